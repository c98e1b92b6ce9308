package com.gardevan.leadretrieval.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.WeakCallback;
import com.gardevan.leadretrieval.managers.NoteManager;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSComment;
import com.gardevan.leadretrieval.utils.ConnectionUtils;
import com.gardevan.leadretrieval.wrappers.NoteWrapper;
import com.google.gson.Gson;

/**
 * Screen for writing the note of a lead. A synced contact's note is sent to the server when there
 * is a connection; in every case it is kept locally through NoteManager, marked as unsynced when it
 * was not sent, so the synchronizer sends it later. NoteManager then routes back to the caller
 * named in the "FROM" extra.
 */
public class NoteActivity extends LeadRetrievalActivity {

    private EditText txtNote;
    private ProgressDialog progress;

    private String from;
    private String strLocatorId;
    private String strId;
    private Contact myContact;
    private boolean sync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_note, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_send_email);
        super.onCreate(savedInstanceState);

        progress = new ProgressDialog(this);
        txtNote = (EditText) findViewById(R.id.txt_note);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("FROM");
            strLocatorId = extras.getString("CONTACT_ID_LOCATOR");
            strId = extras.getString("CONTACT_ID");
            // CONTACT_SYNC is only put, as true, when the caller has the contact's JSON.
            sync = extras.getBoolean("CONTACT_SYNC", false);
            if (sync) {
                myContact = new Gson().fromJson(extras.getString("CONTACT"), Contact.class);
            }
            // The text is only set on a fresh start, so a recreated screen keeps what was typed.
            if (savedInstanceState == null) {
                txtNote.setText(extras.getString("NOTE"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                saveNote();
                return true;
            case R.id.action_discard:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty note is sent and stored like any other, so clearing a note also clears the copy
     * that NoteManager falls back to when the server has no comment.
     */
    private void saveNote() {
        final String noteStr = txtNote.getText().toString();
        final NoteManager noteManager = new NoteManager(getApplicationContext());

        if (!sync || !ConnectionUtils.isConnected(getApplicationContext())) {
            noteManager.saveNoteData(strLocatorId, strId, noteStr, myContact, from, this, false);
            return;
        }

        // Comments are keyed on the server the same way as the local note: by locator, or by id
        // when there is no locator.
        String noteId = TextUtils.isEmpty(strLocatorId) ? strId : strLocatorId;
        progress.setMessage(getString(R.string.saving_note));
        progress.show();
        NoteWrapper.updateComment(getTicket(), noteId, noteStr, new WeakCallback<>(new ApiListener<WSComment>() {
            @Override
            public void onResponse(WSComment response) {
                progress.hide();
                // As in the synchronizer, only a non-null reply counts as sent.
                noteManager.saveNoteData(strLocatorId, strId, noteStr, myContact, from, NoteActivity.this, response != null);
            }

            @Override
            public void onFailed(String message, int code) {
                progress.hide();
                noteManager.manageApiError(message, code);
                noteManager.saveNoteData(strLocatorId, strId, noteStr, myContact, from, NoteActivity.this, false);
            }
        }, this));
    }
}
