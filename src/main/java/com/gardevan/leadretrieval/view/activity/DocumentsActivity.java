/*
 * Lists the documents available for the current ticket and lets the user email a selection of
 * them. createControls resolves the ticket, shows a loading dialog and fetches the list, building
 * the adapter when the reply arrives; the send button then reads the adapter's selected_documents.
 * Sending goes through an email-entry dialog and a second request. When the screen was opened from
 * the short contact detail screen, a successful send broadcasts an operation-finished intent and
 * closes it. The loading dialog is shared with the adapter and only dismissed in onDestroy.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.adapters.DocumentsAdapter;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.interfaces.IOperationListener;
import com.gardevan.leadretrieval.model.Document;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSDocument;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.gardevan.leadretrieval.view.fragment.EmailsEntryFragment;
import com.gardevan.leadretrieval.wrappers.DocumentListWrapper;

import java.util.List;

public class DocumentsActivity extends LeadRetrievalActivity {

    ListView document_list;
    Button send;

    List<Document> documents;

    DocumentsAdapter adapter;

    ProgressDialog progress;

    String ticket;
    String userId;
    String eventId;

    String from;
    String email;

    FragmentManager fragmentManager;

    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_documents, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_logout);
        super.onCreate(savedInstanceState);

        // Opened from the application context under a fixed file name, so every screen that uses
        // this name reads the same values.
        prefs = getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        // Runs before FROM and EMAIL are read; this works because from and email are only used
        // after the user taps send.
        createControls(savedInstanceState);

        // When the extra is absent, from stays null and a successful send leaves this screen open.
        if (getIntent().getStringExtra("FROM") != null)
            from = getIntent().getStringExtra("FROM");

        if (getIntent().getStringExtra("EMAIL") != null)
            email = getIntent().getStringExtra("EMAIL");
        else
            email = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progress is always set here, since createControls creates it during onCreate.
        progress.dismiss();
    }

    private void createControls(Bundle savedInstanceState) {
        progress = new ProgressDialog(this);

        progress.setMessage(getString(R.string.loading_documents));
        progress.show();

        document_list = (ListView) findViewById(R.id.document_list);
        send = (Button) findViewById(R.id.send);

        // The ticket key is resolved per user through MultiUserUtils; an empty stored value falls
        // back to the ticket held in DataSingleton.
        String ticketKey = MultiUserUtils.getPreferenceName("pref_ticket", prefs);
        ticket = prefs.getString(ticketKey, "");
        if (TextUtils.isEmpty(ticket)) ticket = DataSingleton.getTicket();

        DocumentListWrapper.getList(ticket, new ApiListener<List<WSDocument>>() {
            @Override
            public void onResponse(List<WSDocument> response) {
                // Hidden, not dismissed: the same dialog object is passed to the adapter below.
                progress.hide();

                documents = WSDocument.toDocuments(response);

                // Until this reply arrives adapter is null, which the send listener checks before
                // reading the selection.
                adapter = new DocumentsAdapter(getApplicationContext(), documents, progress);

                document_list.setAdapter(adapter);
            }

            @Override
            public void onFailed(String error, int errorCode) {
                progress.hide();

                Utils.showToastApiError(error, R.string.error_loading_documents, DocumentsActivity.this);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the list loads, or with nothing selected, only shows the
                // select_document toast.
                if (adapter != null && adapter.selected_documents != null && adapter.selected_documents.size() != 0) {
                    GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.DOCUMENTS, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.SEND);
                    SendDocuments_click(adapter.selected_documents);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_document), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void SendDocuments_click(final List<String> documents) {
        fragmentManager = getFragmentManager();

        // The dialog is prefilled with the email from the intent; its onSuccess response becomes
        // the address through toString, and onFail does nothing, so nothing is sent in that case.
        EmailsEntryFragment dialog = new EmailsEntryFragment(new IOperationListener() {
            @Override
            public void onSuccess(Object response) {
                SendDocuments(response.toString(), documents);
            }

            @Override
            public void onFail(Exception e) {

            }
        }, email);

        dialog.show(fragmentManager, "tagAlerta");

    }

    private void SendDocuments(String email, List<String> documents) {
        // Each send has its own dialog, dismissed when the send ends; the field and the adapter
        // keep the loading dialog, which onDestroy dismisses.
        final ProgressDialog progress = new ProgressDialog(this);

        progress.setMessage(getString(R.string.sending_documents));
        progress.show();

        DocumentListWrapper.sendDocuments(ticket, email, documents, new ApiListener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                progress.dismiss();

                Toast.makeText(getApplicationContext(), getString(R.string.documents_sent), Toast.LENGTH_SHORT).show();

                // Class.toString yields "class " followed by the full class name, so the caller
                // must have put exactly that string in FROM for the broadcast and finish to
                // happen.
                if (ShortContactDetailActivity.class.toString().equals(from)) {
                    Intent finishOperationSendDocumentIntent = new Intent();
                    // Receivers of this action learn which operation finished from the OPERATION
                    // extra.
                    finishOperationSendDocumentIntent.setAction("com.fira.leadretrieval.OPERATION_FINISHED");
                    finishOperationSendDocumentIntent.putExtra("OPERATION", "OPERATION_SEND_DOCUMENT");
                    DocumentsActivity.this.sendBroadcast(finishOperationSendDocumentIntent);

                    finish();
                }
            }

            @Override
            public void onFailed(String error, int errorCode) {
                progress.dismiss();

                // An empty string is passed as the error, so the toast relies on
                // error_sending_documents for its text.
                Utils.showToastApiError("", R.string.error_sending_documents, DocumentsActivity.this);
            }
        });
    }
}
