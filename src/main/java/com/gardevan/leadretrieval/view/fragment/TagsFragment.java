/*
 * Lets the user pick tags for one contact's visit from a list of tag groups and sends the choice
 * to the server. onResume calls prepareFragmentForDialog, which wires the save and discard buttons
 * and fetches the visit's current tags through VisitTagsWrapper. A good response passes their ids
 * to showTagsOnFragment, and a failed one falls back to loadTagsFromDb. The adapter built there
 * over DataSingleton's tags holds the selection that saveTags sends and storeTagsInDb keeps on the
 * device, with a flag for whether the server accepted it. The listener hears onSuccess after an
 * accepted save and onFail on discard or a failed save.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.adapters.TagGroupsAdapter;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.interfaces.IOperationListener;
import com.gardevan.leadretrieval.model.DbTag;
import com.gardevan.leadretrieval.model.Tag;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisitTag;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.wrappers.VisitTagsWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagsFragment extends DialogFragment {

    /**
     * When true, onCreate applies the no-title dialog style, and a finished save, accepted or not,
     * dismisses the fragment; discard dismisses in either case.
     */
    private boolean is_dialog = true;
    /**
     * Set only on the instance by initialize, so a fragment the framework recreates has it null;
     * every call checks for that.
     */
    IOperationListener listener;
    private LinearLayout btn_save;
    private LinearLayout btn_discard;
    private ListView tag_list;
    private TextView no_tags;
    /**
     * Null until showTagsOnFragment finds tags, and while it is null saveTags refuses and each
     * resume fetches again; its selected_tags is what gets sent and stored.
     */
    TagGroupsAdapter tag_groups_adapter;
    private View mView;
    public Context mContext;

    private boolean sync;
    private SharedPreferences prefs = null;
    /**
     * Sent with both the fetch and the save; read in onCreateView.
     */
    String ticket;
    protected ProgressDialog progressDialog;
    Contact contact;
    LeadRetrievalController ctl;

    /**
     * Sets is_dialog, contact and listener directly on the new instance. The contact is also kept
     * in the arguments, so that a fragment the framework recreates still has it.
     */
    public static TagsFragment initialize(
            boolean is_dialog,
            Contact contact,
            IOperationListener listener,
            ProgressDialog pgbar,
            boolean sync
    ) {
        TagsFragment fragment = new TagsFragment();
        fragment.is_dialog = is_dialog;
        fragment.listener = listener;
        fragment.contact = contact;
        Bundle args = new Bundle();
        args.putString("contact", new Gson().toJson(contact));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A freshly built fragment already holds its contact; only one the framework recreated,
        // whose fields start empty, reads it back from the JSON stored by initialize.
        if (contact == null && getArguments() != null) {
            contact = new Gson().fromJson(getArguments().getString("contact"), Contact.class);
        }
        if (is_dialog) {
            setDialogConfiguration();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedstate) {
        super.onActivityCreated(savedstate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        prefs = getActivity().getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        mView = inflater.inflate(R.layout.fragment_tags, container, false);
        mContext = mView.getContext();
        ctl = new LeadRetrievalController(mContext);
        // MultiUserUtils supplies the per-user key for the ticket; an empty stored value falls
        // back to the ticket held in DataSingleton.
        ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");
        if (TextUtils.isEmpty(ticket)) ticket = DataSingleton.getTicket();

        btn_save = mView.findViewById(R.id.btn_save);
        btn_discard = mView.findViewById(R.id.btn_discard);
        tag_list = mView.findViewById(R.id.tag_list);
        no_tags = mView.findViewById(R.id.no_tags);


        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the tags are shown, each resume attaches the click handlers and fetches the tags;
        // after that a resume keeps the list and the user's unsaved choices.
        if (tag_groups_adapter == null) {
            prepareFragmentForDialog();
        }
    }

    /**
     * Shows or hides one shared progress dialog, made on first use and reused after that. The
     * message id is only read when showing, which is why callers pass 0 when hiding, and hiding
     * does nothing unless the dialog exists and is showing.
     */
    public void showLoadingDialog(boolean show, int message) {
        if (show) {

            if (progressDialog == null ){
                progressDialog = new ProgressDialog(mContext);}
            progressDialog.setMessage(getString(message));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }else{
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    private void setDialogConfiguration() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    private void prepareFragmentForDialog() {
        btn_discard.setVisibility(View.VISIBLE);
        // Discard reports onFail and dismisses whatever is_dialog is.
        btn_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onFail(null);
                }
                dismiss();
            }
        });
        btn_save.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTags();

            }
        });

        // Without a visit id nothing can be fetched, so only a toast shows and the adapter stays
        // null, which also makes saveTags refuse.
        if (contact == null || TextUtils.isEmpty(contact.getVisitId())) {
            Toast.makeText(mContext, R.string.cant_tag_this_lead, Toast.LENGTH_SHORT).show();
        }else{

            showLoadingDialog(true,R.string.getting_tags);
            VisitTagsWrapper.getVisitTags(ticket, contact.getVisitId(), new ApiListener<List<WSVisitTag>>() {
                @Override
                public void onResponse(List<WSVisitTag> object) {
                    showLoadingDialog(false,0);
                    // The ids of the tags already on the visit become the ones checked at the
                    // start.
                    showTagsOnFragment(WSVisitTag.toTagIds(object));
                }

                @Override
                public void onFailed(String message, int code)   {
                    showLoadingDialog(false,0);
                    Utils.manageApiResponseError(null, code, R.string.error_getting_tags_for_that_lead,
                            getActivity(), getActivity());
                    // After the error is reported, the selection last stored on this device stands
                    // in so the list still appears.
                    loadTagsFromDb();
                }
            });
        }
    }

    /**
     * Every tag group comes from DataSingleton, and selectedIds only decides which start checked.
     * With no tags loaded, the empty message replaces the list and no adapter is made.
     */
    private void showTagsOnFragment(List<String> selectedIds) {
        if (DataSingleton.getTags() == null || DataSingleton.getTags().size() == 0) {
            no_tags.setVisibility(View.VISIBLE);
            tag_list.setVisibility(View.GONE);
        } else {
            no_tags.setVisibility(View.GONE);
            tag_list.setVisibility(View.VISIBLE);


            tag_groups_adapter = new TagGroupsAdapter(mContext,
                    DataSingleton.getTags(),
                    selectedIds);

            tag_list.setAdapter(tag_groups_adapter);
        }
    }

    private void saveTags() {

        // Needs a built adapter and a contact with a visit id; otherwise only a toast shows and
        // nothing is sent or stored.
        if (tag_groups_adapter == null || contact == null || TextUtils.isEmpty(contact.getVisitId())) {
            Utils.showToastShort(mContext, R.string.cant_save_tags_for_this_lead);
        } else {
            showLoadingDialog(true,R.string.saving_tags);
            VisitTagsWrapper.saveVisitTags(ticket, contact.getVisitId(), tag_groups_adapter.selected_tags, new ApiListener<List<WSVisitTag>>() {
                @Override
                public void onResponse(List<WSVisitTag> object) {
                    // The selection is stored with saved set to true before the toast and the
                    // listener.
                    storeTagsInDb(true);
                    showLoadingDialog(false,0);
                    Utils.showToastShort(mContext, R.string.tags_saved);
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                    if (is_dialog) {
                        dismiss();
                    }
                }

                @Override
                public void onFailed(String message, int code) {

                    // On failure the same selection is still stored, with saved set to false, so
                    // the choice is kept on the device.
                    storeTagsInDb(false);
                    showLoadingDialog(false,0);
                    if (listener != null) {
                        listener.onFail(null);
                    }
                    if (is_dialog) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds JSON from the visit id and the adapter's current selection through VisitTagsWrapper
     * and saves it as a DbTag for the contact's locator id, the current user and event, with the
     * saved flag; needs contact and tag_groups_adapter set.
     */
    public void storeTagsInDb(boolean saved)
    {

        try {
            JSONObject auxWsContent = VisitTagsWrapper.getJsonFromParameters(contact.getVisitId(), tag_groups_adapter.selected_tags);
            DbTag dbTag = new DbTag(contact.getIdLocator(), DataSingleton.getUserId(), auxWsContent.toString(), DataSingleton.getEventId(), saved);
            ctl.getDbManager().saveTag(dbTag);



        }catch (Exception e){

        }

    }


    public void loadTagsFromDb()
    {
        // Any failure, including no stored row, leaves tagIds empty, so the list is still shown with
        // nothing selected.
        List<String> tagIds = new ArrayList<>();
        try {
            // A DbTag holding only locator id, user and event serves as the lookup; the stored
            // content is parsed back into tags and only their ids are kept.
            DbTag dbTag = new DbTag(contact.getIdLocator(), DataSingleton.getUserId(),DataSingleton.getEventId());
            List<Tag> tags = ctl.getDbManager().findTag(dbTag).getTempTagFromContent().data.tags;

            for (Tag t : tags)
            {
                tagIds.add(t.getId());
            }
            showTagsOnFragment(tagIds);

        }catch (Exception e){
            showTagsOnFragment(tagIds);
        }
    }
}
