/*
 * Shows a compose screen for emailing a contact and sends the message through EmailWrapper.
 * onCreate reads the intent extras. With CONTACT_SYNC true it parses the CONTACT JSON into a
 * Contact, fills the header and pre-fills the recipient; otherwise it shows only the contact's
 * locator or id. SendEmail, reached from the send button or the save action, checks the recipient
 * and body and picks a ticket from DataSingleton or preferences. It then calls the service with a
 * WeakCallback-wrapped listener: a true response closes the screen, and anything else shows an
 * error toast.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.WeakCallback;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.CircleTransform;
import com.gardevan.leadretrieval.wrappers.EmailWrapper;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class SendEmailActivity extends LeadRetrievalActivity implements View.OnClickListener {

    private LinearLayout btn_discard;
    private LinearLayout btn_send;
    private EditText txtSubject, txtDestination, txtOwnEmail;
    private EditText txtContent;
    ProgressDialog progress;

    String eventId, scannerId;
    String from;
    SharedPreferences prefs;
    private Contact myContact;
    private Bundle extras;
    boolean sync = false;

    String strLocatorId = null;
    String strId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layouts and menu are given to the base class before its onCreate runs.
        setLayouts(R.layout.activity_send_email, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_send_email);
        super.onCreate(savedInstanceState);

        setTitle(R.string.Send_email);

        // One dialog is created here and reused for every send; showProgress only hides it between
        // sends.
        progress = new ProgressDialog(this);

        setActionBar();


        btn_send = (LinearLayout) findViewById(R.id.btn_send);
        btn_discard = (LinearLayout) findViewById(R.id.btn_discard);
        txtContent = (EditText) findViewById(R.id.txt_content);
        txtOwnEmail = (EditText) findViewById(R.id.txtOwnEmail);
        txtDestination = (EditText) findViewById(R.id.txtDestination);
        txtSubject = (EditText) findViewById(R.id.txt_subject);

        btn_send.setOnClickListener(this);
        btn_discard.setOnClickListener(this);

        // Get the shared preferences to store the session parameters
        prefs = getSharedPreferences(
                "com.gardevan.leadretireval_preferences",
                Context.MODE_PRIVATE);
        // When no scanner is set, scannerId is null and the parsed contact carries a null scanner
        // id.
        if (DataSingleton.getScanner() != null) {
            scannerId = DataSingleton.getScanner().getId();
        } else {
            scannerId = null;
        }
        eventId = DataSingleton.getEventId();

        // The intent keeps its extras when the screen is recreated.
        extras = getIntent().getExtras();
        // With no extras, sync keeps its false field default, so the screen falls back to the
        // unsynced header.
        myContact = null;

        if (extras != null) {
            String strContact = extras.getString("CONTACT");
            // The default is true, so an intent that has extras but no CONTACT_SYNC flag is
            // treated as synced and must carry CONTACT.
            sync = extras.getBoolean("CONTACT_SYNC", true);
            strLocatorId = extras.getString("CONTACT_ID_LOCATOR");
            strId = extras.getString("CONTACT_ID");
            from = extras.getString("FROM");

            if (from == null) {
                from = "";
            }

            if (sync) {
                myContact = new Gson().fromJson(strContact, Contact.class);
                // The contact's id is replaced by its email, and its event and scanner are set to
                // the current session.
                myContact.setId(myContact.getEmail());
                myContact.setEventId(eventId);
                myContact.setScannerid(scannerId);
            }
        }

        // sync can only be true here after the extras branch, which is also where myContact is
        // parsed.
        if (sync) {
            inflateHeaderContent();
            txtDestination.setText(myContact.getEmail());
        } else {
            inflateUnsyncHeaderContent();
        }
    }

    private void setActionBar() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayUseLogoEnabled(true);
        }
    }

    /**
     * On hide, the dialog is hidden rather than dismissed, so the same instance can be shown again
     * on the next send; onDestroy dismisses it.
     */
    private void showProgress(boolean show, String message) {
        if (progress != null) {
            if (show) {
                progress.setMessage(message);
                progress.show();
            } else {
                progress.hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here, after hide calls, so it does not outlive the activity.
        progress.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action-bar save item sends, just like the send button.
            case R.id.action_save:
                SendEmail();
                return true;
            case R.id.action_discard:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void inflateHeaderContent() {

        TextView lbl_contactList_contactName = (TextView) findViewById(R.id.lbl_contactList_contactName);
        TextView lbl_contactList_companyName = (TextView) findViewById(R.id.lbl_contactList_companyName);
        TextView lbl_contactList_contactPosition = (TextView) findViewById(R.id.lbl_contactList_contactPosition);
        ImageView img_contactList_contact = (ImageView) findViewById(R.id.img_contactList_contact);

        // If the layout lacks any header view, the header is left as inflated and nothing else is
        // filled.
        if (lbl_contactList_contactPosition == null || lbl_contactList_companyName == null
                || lbl_contactList_contactName == null || img_contactList_contact == null) {
            return;
        }
        lbl_contactList_contactName.setText(myContact.getName());
        lbl_contactList_companyName.setText(myContact.getCompany());
        lbl_contactList_contactPosition.setText(myContact.getContactPosition());
        // Picasso crops the photo to a circle and shows the camera icon while loading and on
        // error; with no photo the image keeps its layout default.
        if (myContact.getPhotoUri() != null && !TextUtils.isEmpty(myContact.getPhotoUri())) {
            Picasso.get().load(myContact.getPhotoUri()).placeholder(R.drawable.ic_camera).transform(new CircleTransform()).error(R.drawable.ic_camera).into(img_contactList_contact);
        }
    }

    private void inflateUnsyncHeaderContent() {

        TextView lbl_contactList_contactName = (TextView) findViewById(R.id.lbl_contactList_contactName);
        TextView lbl_contactList_companyName = (TextView) findViewById(R.id.lbl_contactList_companyName);
        TextView lbl_contactList_contactPosition = (TextView) findViewById(R.id.lbl_contactList_contactPosition);
        ImageView img_contactList_contact = (ImageView) findViewById(R.id.img_contactList_contact);

        if (lbl_contactList_contactPosition == null || lbl_contactList_companyName == null
                || lbl_contactList_contactName == null || img_contactList_contact == null) {
            return;
        }

        // The locator is preferred and the id is the fallback: a locator of "" with an id of "42"
        // shows "42". The other header fields are cleared.
        lbl_contactList_contactName.setText(!TextUtils.isEmpty(strLocatorId) ? strLocatorId : strId);
        lbl_contactList_companyName.setText("");
        lbl_contactList_contactPosition.setText("");
        img_contactList_contact.setImageResource(R.drawable.ic_camera);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                SendEmail();
                break;
            case R.id.btn_discard:
                onBackPressed();
                break;
        }
    }

    private void SendEmail() {

        String destination = txtDestination.getText().toString();
        String sender = txtOwnEmail.getText().toString();
        String subject = txtSubject.getText().toString();
        String content = txtContent.getText().toString();
        String ticket = DataSingleton.getTicket();
        // The fallback reads the plain "pref_ticket" key, which may still yield "".
        if (ticket == null || ticket.length() == 0) {
            ticket = prefs.getString("pref_ticket", "");
        }


        // Trimmed, so whitespace-only input counts as empty. The sender and subject are never
        // checked and may be sent blank.
        if (destination.trim().equals("")) {
            Utils.showToastShort(getApplicationContext(), R.string.email_wrong);
        } else if (content.trim().equals("")) {
            Utils.showToastShort(getApplicationContext(), R.string.email_content_wrong);
        } else {
            showProgress(true, getString(R.string.sending_email));
            // The progress dialog shows until one of the two listener methods hides it.
            EmailWrapper.sendEmail(ticket, destination, sender, subject, content, new WeakCallback<>(new ApiListener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    showProgress(false, null);
                    // Only a non-null true response counts as sent and closes the screen; null or
                    // false shows the failure toast and keeps the draft.
                    if (response != null && response) {
                        Utils.showToastShort(getApplicationContext(), R.string.email_sent_properly);
                        finish();
                    } else {
                        Utils.showToastShort(getApplicationContext(), R.string.cant_send_email);
                    }
                }

                @Override
                public void onFailed(String error, int code) {
                    showProgress(false, null);
                    // A failed call shows the same toast as a false response; the error text and
                    // code are not shown.
                    Utils.showToastShort(getApplicationContext(), R.string.cant_send_email);
                }
            }, this));
        }
    }
}
