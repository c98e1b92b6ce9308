/*
 * Shows documents as rows with a type icon, a name, a check box and a preview button. Tapping a
 * row toggles its check box and adds or removes the document id in selected_documents. getView
 * reads that list back when it rebuilds a row, so selections survive scrolling and stay available
 * to callers. Preview opens link documents through an intent and downloads file documents with a
 * stored per-user credential, using the supplied progress dialog.
 */
package com.gardevan.leadretrieval.adapters;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.helpers.IntentHelper;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.model.Document;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.wrappers.DownloadNoManagerWrapper;

import java.util.ArrayList;
import java.util.List;

public class DocumentsAdapter extends ArrayAdapter<Document> {
    /**
     * Ids of checked documents, read by callers; the click handler adds an id only when it is
     * absent, so no id is stored twice.
     */
    public List<String> selected_documents = new ArrayList<>();
    SharedPreferences prefs = null;

    ProgressDialog progressDialog;

    public DocumentsAdapter(Context context, List<Document> values, ProgressDialog progressDialog) {
        super(context, R.layout.document_row, values);

        // Opened once per adapter and read later, when a preview is tapped.
        prefs = getContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        this.progressDialog = progressDialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position, so all its state is set again below.
        View rowView = inflater.inflate(R.layout.document_row, parent, false);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Document attached to the row further down in getView. The row's
                // check box is not clickable, so every tap arrives here and toggles the box.
                Document doc = (Document) v.getTag();
                CheckBox check = (CheckBox) v.findViewById(R.id.check);
                check.setChecked(!check.isChecked());

                if (check.isChecked()) {
                    if (!selected_documents.contains(doc.getId()))
                        selected_documents.add(doc.getId());
                } else {
                    if (selected_documents.contains(doc.getId()))
                        selected_documents.remove(doc.getId());
                }
            }
        });


        Document doc = getItem(position);
        if (doc != null) {
            ImageView btnPreview = (ImageView) rowView.findViewById(R.id.btn_preview);


            TextView txtFilename = (TextView) rowView.findViewById(R.id.filename);
            txtFilename.setTextColor(Color.BLACK);
            ImageView image = (ImageView) rowView.findViewById(R.id.image);
            CheckBox check = (CheckBox) rowView.findViewById(R.id.check);
            check.setClickable(false);

            image.setImageResource(GetResourceFromExtension(doc));
            txtFilename.setText(doc.getName());

            rowView.setTag(doc);
            btnPreview.setTag(doc);


            btnPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Document doc = (Document) v.getTag();
                    // A button without a Document tag shows the cant_preview toast.
                    if (doc == null) Utils.showToastShort(getContext(), R.string.cant_preview);
                    else {
                        // For non-file documents the filename holds the address to open.
                        if (!doc.isFile()) {    //Must open link
                            try {
                                getContext().startActivity(IntentHelper.OpenURL(doc.getFilename()));
                                Utils.showToastShort(getContext(), R.string.previewing_document);
                            } catch (ActivityNotFoundException ex) {
                                Utils.showToastShort(getContext(), R.string.cant_preview);
                            }
                        } else {
                            // The key is made per user by MultiUserUtils; when nothing is stored,
                            // DataSingleton's value is used.
                            String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), DataSingleton.getTicket());
                            DownloadNoManagerWrapper downladNoManagerWrapper = new DownloadNoManagerWrapper(getContext());
                            // The MIME type is worked out from the filename's extension.
                            downladNoManagerWrapper.Download(ticket, doc.getId(), doc.getFilename(), doc.getPublicIdentifier(),
                                    DownloadNoManagerWrapper.getMime(doc.getFilename()), progressDialog);
                        }
                    }
                }
            });

            // Restores the check state from selected_documents, because the row was inflated
            // fresh.
            check.setChecked(selected_documents.contains(doc.getId()));
        }
        return rowView;
    }


    /**
     * Maps a document to an icon, for example "Report.PDF" → "pdf" → R.drawable.pdf. Links get the
     * link icon, unknown or missing extensions get the generic document icon, and any exception
     * while reading the name also falls back to it.
     */
    public int GetResourceFromExtension(Document doc) {
        int res;
        try {
            if (!doc.isFile()) return R.drawable.link;
            else {
                String extension = getFileExtension(doc.getFilename()).toLowerCase();

                if (extension.equals("doc") || extension.equals("docx")) res = R.drawable.doc;
                else if (extension.equals("ppt") || extension.equals("pptx")) res = R.drawable.ppt;
                else if (extension.equals("xls") || extension.equals("xlsx") || extension.equals("csv"))
                    res = R.drawable.xlsx;
                else if (extension.equals("pdf")) res = R.drawable.pdf;
                else if (extension.equals("jpg") || extension.equals("jpeg") ||
                        extension.equals("img") || extension.equals("png") ||
                        extension.equals("tif") || extension.equals("tiff") ||
                        extension.equals("gif")) res = R.drawable.image;
                else if (extension.equals("rar")) res = R.drawable.rar;
                else if (extension.equals("zip")) res = R.drawable.zip;
                else res = R.drawable.document;
            }
        } catch (Exception e) {
            res = R.drawable.document;
        }
        return res;
    }

    private String getFileExtension(String filename) {
        //Function that sends the file extension cuting  the string from the . from the filename

        int pos = filename.lastIndexOf('.');
        String extension = "";

        // The test pos > 0 means a dotless name or a leading dot such as ".config" gives "", which
        // maps to the document icon.
        if (pos > 0) {                                          // extracts the position of the . in the fileaname
            extension = filename.substring(pos + 1);        // gives the file extension
        }
        return extension;
    }

    private boolean isLink(String url) {
        String pre = url.toLowerCase().substring(0, 3);
        return pre.equals("ftp") || pre.equals("htt");
    }
}
