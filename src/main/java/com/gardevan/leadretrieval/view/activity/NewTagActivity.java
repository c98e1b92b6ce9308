/*
 * Collects a tag name and a category, validates them, and asks TagsManager to create the tag.
 * onCreate fills the category spinner with the category names of the tag groups held in
 * DataSingleton, in their order. The save menu item runs createTag, which checks the trimmed name
 * and the selected category before calling the manager with the session ticket and the progress
 * dialog. The screen closes only when the manager reports success.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.interfaces.IOperationListener;
import com.gardevan.leadretrieval.managers.TagsManager;
import com.gardevan.leadretrieval.model.Tag;
import com.gardevan.leadretrieval.model.TagGroup;
import com.gardevan.leadretrieval.singleton.DataSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for a new tag: a name and one of the categories of the tags held in DataSingleton.
 * TagsManager stores the list the server returns, which TagsActivity shows again on resume.
 */
public class NewTagActivity extends LeadRetrievalActivity {

    private EditText txtTagName;
    private Spinner spinnerCategory;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_new_tag, R.layout.actionbar_main);
        setMenuConfig(R.menu.actionbar_send_email);
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        txtTagName = (EditText) findViewById(R.id.txt_tag_name);
        spinnerCategory = (Spinner) findViewById(R.id.spinner_tag_category);

        // There is one entry per tag group, so two groups with the same category name show twice;
        // with no groups the spinner is empty and has no selection.
        List<String> categories = new ArrayList<>();
        for (TagGroup group : DataSingleton.getTags()) {
            categories.add(group.getCategoryName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                createTag();
                return true;
            case R.id.action_discard:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createTag() {
        String name = txtTagName.getText().toString().trim();
        // getSelectedItem returns null when the spinner has no items, which the second check below
        // catches.
        String category = (String) spinnerCategory.getSelectedItem();

        // Trimming makes a name of only spaces count as empty. The name is checked first, so a
        // form missing both shows only the name message.
        if (name.equals("")) {
            Utils.showToastShort(getApplicationContext(), R.string.new_tag_name_empty);
        } else if (category == null) {
            Utils.showToastShort(getApplicationContext(), R.string.new_tag_no_category);
        } else {
            // The manager shows and hides the dialog, and on failure shows the error itself.
            TagsManager tagsManager = new TagsManager(getApplicationContext());
            tagsManager.createTag(new Tag("", category, name), getTicket(), progressDialog, NewTagActivity.this, new IOperationListener() {
                @Override
                public void onSuccess(Object result) {
                    // Closing only on success keeps the typed name on screen after a failure, so
                    // the user can try again.
                    finish();
                }

                @Override
                public void onFail(Exception e) {
                    Utils.showToastShort(getApplicationContext(), R.string.error_creating_tags);
                }
            });
        }
    }
}
