/*
 * Lists the tag groups held in DataSingleton and deletes the tags the user has selected, after a
 * confirmation dialog. Views are injected by ButterKnife.bind in onCreate, and the list is rebuilt
 * in every onResume, so returning from NewTagActivity shows the current tags. The delete handler
 * reads selected_tags from the current adapter, sends the ids to TagsManager.Delete with the
 * session ticket and a progress dialog, and on success rebuilds the list from DataSingleton.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.adapters.TagGroupsAdapter;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.interfaces.IOperationListener;
import com.gardevan.leadretrieval.managers.TagsManager;
import com.gardevan.leadretrieval.model.Tag;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.AlertsUtils;

import java.util.ArrayList;
import java.util.List;

public class TagsActivity extends LeadRetrievalActivity {

    @BindView(R.id.tagsList)
    ListView tagsList;
    @BindView(R.id.deleteButton)
    Button deleteButton;
    @BindView(R.id.no_tags)
    TextView no_tags;

    SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private TagGroupsAdapter tag_groups_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_tags, R.layout.actionbar_main);
        setMenuConfig(R.menu.actionbar_add);

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate; the bound fields stay null until this call, and onResume's
        // showTagsOnScreen depends on them.
        ButterKnife.bind(this);
        prepareActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list whenever the screen returns to the foreground, including after the add
        // screen closes.
        showTagsOnScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The add action opens NewTagActivity, and this screen is refreshed through onResume when
        // it closes.
        if(id == R.id.action_add) {
            Intent intent = new Intent(this, NewTagActivity.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void prepareActivity() {
        progressDialog = new ProgressDialog(this);


        setTitle(R.string.Tags_management);
    }

    private void showTagsOnScreen() {
        // A new adapter is made on each refresh, so a selection held by an earlier adapter is not
        // carried over to the next delete.
        tag_groups_adapter = new TagGroupsAdapter(getApplicationContext(), DataSingleton.getTags(),null);
        tagsList.setAdapter(tag_groups_adapter);

        // The empty-state label shows only when DataSingleton holds no tags.
        if(DataSingleton.getTags().size()==0)
            no_tags.setVisibility(View.VISIBLE);
        else
            no_tags.setVisibility(View.GONE);
    }

    @OnClick(R.id.deleteButton)
    public void deleteButton_click(View view)
    {
        // With nothing selected, a toast is shown and no dialog opens.
        if(tag_groups_adapter.selected_tags.size()<=0)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.select_tag_to_delete), Toast.LENGTH_SHORT).show();

            return;
        }

        AlertsUtils.showDialog(getString(R.string.Attention), getString(R.string.are_u_sure_delete_tags), this,
                getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the ids of the selected tags are sent for deletion.
                        List<String> tag_ids = new ArrayList<>();

                        for(Tag tag:tag_groups_adapter.selected_tags)
                        {
                            tag_ids.add(tag.getId());
                        }

                        // The dialog is shown before the call and hidden in both callbacks. It is
                        // also handed to Delete.
                        progressDialog.setMessage(getString(R.string.saving_tags));
                        progressDialog.show();
                        TagsManager tagsManager = new TagsManager(getApplicationContext());
                        tagsManager.Delete(getTicket(), tag_ids, progressDialog, TagsActivity.this,
                                new IOperationListener() {
                                    @Override
                                    public void onFail(Exception ex) {
                                        progressDialog.hide();
                                        // The list is left as it was, and an error toast is shown.
                                        Utils.showToastShort(getApplicationContext(), R.string.error_getting_tags);
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        progressDialog.hide();
                                        // Redraws the list from DataSingleton after the delete
                                        // succeeds.
                                        showTagsOnScreen();
                                    }
                                });
                    }
                },
                getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }
}
