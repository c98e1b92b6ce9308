/*
 * Lists a contact's company activity, area of responsibility, job function and company size as
 * icon rows. onCreateView decodes the contact from the host activity's "CONTACT" extra. It tries
 * plain JSON first and, on failure, an escaped and quoted JSON string. Each non-null field becomes
 * a labelled row under the detail layout; with no such field, or no contact, a no-details message
 * appears instead. getFieldLayout builds a single row whose text is plain, clickable or parsed
 * HTML.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.model.DemographicField;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ContactDemographicFragment extends Fragment {

    public ContactDemographicFragment() {

    };

    /**
     * These fields are reused across loop iterations, so each one holds only the last row built.
     */
    private ImageView imgEntry;

    private TextView txtMessage = null;
    private TextView txtEntry = null;
    private LinearLayout layEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Contact c = null;
        // Reads the extras of the hosting activity's intent, so the fragment must be attached to
        // an activity that was started with the contact JSON.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            Gson gson = new GsonBuilder().create();
            String contactJson = extras.getString("CONTACT");
            if (!TextUtils.isEmpty(contactJson)) {
                try {
                    // A parse failure of any kind here goes to the fallback below.
                    c = gson.fromJson(contactJson, Contact.class);
                } catch (Exception e) {
                    try {
                        // retry with the escaped, quoted JSON form
                        contactJson = contactJson.replaceAll("[\\\\]", "");
                        contactJson = contactJson.substring(1,
                                contactJson.length() - 1);
                        c = new Gson().fromJson(contactJson, Contact.class);
                    } catch (Throwable t) {
                        c = null;
                    }
                }
            }
        }

        final View view = inflater.inflate(
                R.layout.fragment_contactdetails_details, container, false);

        LinearLayout layMessage = (LinearLayout) view
                .findViewById(R.id.lay_fragment_contactDetail_detail);

        txtMessage = (TextView) view.findViewById(R.id.txt_message_list);

        if (c != null) {
            // loading message
            txtMessage
                    .setText(getResources().getString(
                            R.string.contactDetail_demo_loading_message));

            SharedPreferences pref = getActivity().getSharedPreferences(
                    "com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
            String key = MultiUserUtils.getPreferenceName(
                    "pref_ticket", pref);
            pref.getString(key, "");

            // Build demographic list
            List<DemographicField> demoList = new ArrayList<>();
            // Rows follow this fixed order. A null field is skipped, but an empty string still
            // produces a row ending in ": ".
            if (c.getCompanyactivity() != null) {
                DemographicField item = new DemographicField();
                item.setName(getString(R.string.companyactivity) + ": " + c.getCompanyactivity());
                demoList.add(item);
            }
            if (c.getAreaofresponsability() != null) {
                DemographicField item = new DemographicField();
                item.setName(getString(R.string.areaofresponsability) + ": " + c.getAreaofresponsability());
                demoList.add(item);
            }
            if (c.getJobfunction() != null) {
                DemographicField item = new DemographicField();
                item.setName(getString(R.string.jobfunction) + ": " + c.getJobfunction());
                demoList.add(item);
            }
            if (c.getCompanysize() != null) {
                DemographicField item = new DemographicField();
                item.setName(getString(R.string.companysize) + ": " + c.getCompanysize());
                demoList.add(item);
            }

            // With at least one row, the loading message is hidden and the rows are appended to
            // the detail layout.
            if (demoList.size() > 0) {
                // add one entry row per demographic field
                txtMessage.setVisibility(View.GONE);

                for (DemographicField demo : demoList) {
                    layEntry = (LinearLayout) inflater.inflate(R.layout.lay_contactdetail_entry,
                            null, false);
                    // Every row gets this same id, so a lookup by lay_demographics_entry finds
                    // only one of them.
                    layEntry.setId(R.id.lay_demographics_entry);
                    txtEntry = (TextView) layEntry
                            .findViewById(R.id.lbl_contactDetail_entry);
                    txtEntry.setText(demo.getName());
                    imgEntry = (ImageView) layEntry
                            .findViewById(R.id.img_contactDetail_entry);
                    // All rows share the location icon, whatever the field.
                    imgEntry.setImageResource(R.drawable.ic_loc_white);
                    layMessage.addView(layEntry);
                }
            } else {
                // display no job demographics
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(getResources().getString(R.string.no_job_details_contact));
            }
        }
        else {
            // display no job demographics
            txtMessage.setText(getResources().getString(R.string.no_job_details_contact));
        }
        return view;
    }

    /**
     * Builds one entry row. If a click listener is given, the plain text is set and made
     * clickable. Otherwise an HTML anchor with an http, https or mailto target is rendered as a
     * tappable link, and anything else falls back to the plain text; for example, an ftp anchor
     * shows text unchanged.
     */
    private LinearLayout getFieldLayout(int id, String text, int img,
                                        LayoutInflater inflater, View.OnClickListener click, String link) {

        LinearLayout entry = (LinearLayout) inflater.inflate(
                R.layout.lay_contactdetail_entry, null, false);
        entry.setId(id);
        TextView txtentry = (TextView) entry
                .findViewById(R.id.lbl_contactDetail_entry);
        ImageView imgentry = (ImageView) entry
                .findViewById(R.id.img_contactDetail_entry);
        // The listener takes precedence, so link is ignored whenever click is non-null.
        if (click != null) {
            txtentry.setText(text);
            txtentry.setOnClickListener(click);
        } else {
            if (!TextUtils.isEmpty(link)) {
                if (link.contains("<a href=\"http://")
                        || link.contains("<a href=\"https://")
                        || link.contains("<a href=\"mailto:")) {
                    txtentry.setText(Html.fromHtml(link));
                    txtentry.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    txtentry.setText(text);
                }
            } else {
                txtentry.setText(text);
            }
        }
        imgentry.setImageResource(img);
        return entry;
    }
}
