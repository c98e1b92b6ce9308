/*
 * Shows a contact's address, country, phone, email, social links and event-specific fields as icon
 * rows under the detail layout. onCreate loads the shared preferences that onCreateView later
 * reads. onCreateView decodes the contact from the host activity's "CONTACT" extra, with an
 * unescaping retry, then appends one row for each non-empty field in a fixed order. Links become
 * HTML-escaped anchors that getFieldLayout renders as clickable, and eventfields is parsed as a
 * JSON object whose members each become a row. Without a decodable contact, only an error message
 * is shown.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.view.activity.ContactDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

public class ContactDetailsFragment extends Fragment {

    public ContactDetailsFragment() {

    };

    /**
     * Because this field is never reset, it keeps any contact set by an earlier onCreateView when
     * a later decode fails.
     */
    private Contact c = null;
    private SharedPreferences pref = null;
    public ContactDetailActivity mActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate, which runs before onCreateView reads it.
        pref = getActivity().getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
    }
    AdapterView.OnItemClickListener clickListener;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The contact comes from the hosting activity's intent extras.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            Gson gson = new GsonBuilder().create();
            String contactJson = extras.getString("CONTACT");
            if (!TextUtils.isEmpty(contactJson)) {
                try {
                    c = gson.fromJson(contactJson, Contact.class);
                } catch (Exception e) {
                    try {
                        // retry with the escaped, quoted JSON form
                        contactJson = contactJson.replaceAll("[\\\\]", "");
                        contactJson = contactJson.substring(1, contactJson.length()-1);
                        c = new Gson().fromJson(contactJson, Contact.class);
                    } catch (Throwable t) {
                        Log.d("ERROR", "Error parsing contact:" + t.getMessage());
                    }
                }
            }
        }

        final View view = inflater.inflate(R.layout.fragment_contactdetails_details, container, false);

        LinearLayout layMessage = (LinearLayout) view.findViewById(R.id.lay_fragment_contactDetail_detail);
		TextView lblMessage = (TextView) view.findViewById(R.id.txt_message_list);

        if (c != null) {
            // Once a contact exists, the message label is hidden even if no field ends up
            // producing a row.
            lblMessage.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(c.getAddress())) {

                // only show the address when an activation code is stored
                if (!pref.getString(MultiUserUtils.getPreferenceName("pref_activation_code", pref), "").equals("")) {
                    // City and postal code are joined without checks, so a null one appears as
                    // "null" in the text, e.g. "Main St 1, null, 12345".
                    String address = c.getAddress() + ", " + c.getCity() + ", " + c.getPostalcode();
                    LinearLayout lay = getFieldLayout(R.id.lay_contactDetail_companyAddress,
                            address,
                            R.drawable.ic_loc_white,
                            inflater, null, null);
                    layMessage.addView(lay);
                }
            }

            if (!TextUtils.isEmpty(c.getCountry())) {
                LinearLayout lay = getFieldLayout(R.id.lay_contactDetail_country, c.getCountry(), R.drawable.ic_world_white, inflater, null, null);
                layMessage.addView(lay);
            }
            if (!TextUtils.isEmpty(c.getPhonenumber())) {
                String number = c.getPhonenumber();

                // A non-null listener sends getFieldLayout down its click branch, so the number is
                // set as plain text and this listener is attached to the row's text.
                View.OnClickListener phoneClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                LinearLayout lay = getFieldLayout(R.id.lay_contactDetail_phoneNumber, number,
                        R.drawable.ic_mobile_white, inflater, phoneClick, null);
                layMessage.addView(lay);
            }
            if (!TextUtils.isEmpty(c.getEmail())) {
                // The address is HTML-escaped both in the href and in the link text, so & becomes
                // &amp; and a quote becomes &quot;. The mailto prefix makes getFieldLayout render
                // it as a link.
                String mail = "<a href=\"mailto:" + TextUtils.htmlEncode(c.getEmail()) + "\">"
                        + TextUtils.htmlEncode(c.getEmail()) + "</a>";

                LinearLayout lay = getFieldLayout(R.id.lay_contactDetail_email, c.getEmail(), R.drawable.ic_email_white, inflater, null, mail);
                layMessage.addView(lay);
            }
            if (!TextUtils.isEmpty(c.getLinkedin())) {
                String link_linkedin = "<a href=\"" + TextUtils.htmlEncode(c.getLinkedin()) + "\">" + TextUtils.htmlEncode(c.getLinkedin()) + "</a>";

                LinearLayout lay = getFieldLayout(R.id.lay_contactDetail_linkedin, c.getLinkedin(), R.drawable.ic_linkedin, inflater, null, link_linkedin);
                layMessage.addView(lay);
            }
            if (!TextUtils.isEmpty(c.getTwitter())) {
                String link_twitter = "<a href=\"" + TextUtils.htmlEncode(c.getTwitter()) + "\">" + TextUtils.htmlEncode(c.getTwitter()) + "</a>";
                LinearLayout lay = getFieldLayout(R.id.lay_contactDetail_twitter, c.getTwitter(), R.drawable.ic_twitter, inflater, null, link_twitter);
                layMessage.addView(lay);
            }
            if (!TextUtils.isEmpty(c.getFacebook())) {
                String link_facebook = "<a href=\"" + TextUtils.htmlEncode(c.getFacebook()) + "\">" + TextUtils.htmlEncode(c.getFacebook()) + "</a>";
                LinearLayout lay = getFieldLayout(R.id.lay_contactDetail_facebook, c.getFacebook(), R.drawable.ic_facebook, inflater, null, link_facebook);
                layMessage.addView(lay);
            }
            if (!TextUtils.isEmpty(c.getEventfields())) {
                String eventfields = c.getEventfields();
                try {
                    JsonParser parser = new JsonParser();
                    // Malformed text, or JSON that is not an object (such as an array), throws
                    // here. The catch below logs it, and rows already added stay in place.
                    JsonObject json = parser.parse(eventfields).getAsJsonObject();
                    Set<Map.Entry<String,JsonElement>> entries = json.entrySet();//members of the object
                    // Members appear in the object's order, one info row each, and all share the
                    // id lay_contactDetail_info.
                    for (Map.Entry<String,JsonElement> entry: entries) {
                        String rowText = entry.getKey();
                        // JSON null is skipped. A nested object or array is shown as its JSON text.
                        String detail = entry.getValue().isJsonNull() ? null : entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString();
                        if (!TextUtils.isEmpty(detail)) {
                            // For {"Booth":"A12","Notes":null}, only "Booth: A12" is added.
                            rowText = rowText + ": " + detail;
                            LinearLayout lay = getFieldLayout(R.id.lay_contactDetail_info, rowText, R.drawable.ic_info, inflater, null, null);
                            layMessage.addView(lay);
                        }
                    }
                } catch (Exception e) {
                    Log.d("ERROR", "Error rendering eventfields:" + e.getMessage());
                }
             }
        } else {
            // Reached when there were no extras, no CONTACT string, or both parse attempts failed
            // and no earlier contact was kept.
            lblMessage.setText(getResources().getString(R.string.contactDetail_detail_no_detail_error));
        }



        return view;
    }
    /**
     * Builds one icon row whose id is set to the given id. Its text is plain with the given
     * listener, a tappable HTML link when link is an http, https or mailto anchor, or the plain
     * text otherwise.
     */
    private LinearLayout getFieldLayout(int id, String text,
                                        int img, LayoutInflater inflater,
                                        View.OnClickListener click, String link) {

        LinearLayout entry = (LinearLayout) inflater.inflate(
                R.layout.lay_contactdetail_entry, null, false);
        entry.setId(id);
        TextView txtentry = (TextView) entry
                .findViewById(R.id.lbl_contactDetail_entry);
        ImageView imgentry = (ImageView) entry
                .findViewById(R.id.img_contactDetail_entry);
        if (click != null) {
            txtentry.setText(text);
            txtentry.setOnClickListener(click);
        } else {
            if (!TextUtils.isEmpty(link)) {
                // Html.fromHtml turns the anchor into a URLSpan, and LinkMovementMethod lets a tap
                // on it open the target.
                if (link.contains("<a href=\"http://") || link.contains("<a href=\"https://") || link.contains("<a href=\"mailto:")) {
                    txtentry.setText(Html.fromHtml(link));
                    txtentry.setMovementMethod(LinkMovementMethod.getInstance());
                } else
                    txtentry.setText(text);
            } else
                txtentry.setText(text);
        }
        imgentry.setImageResource(img);
        return entry;
    }
}
