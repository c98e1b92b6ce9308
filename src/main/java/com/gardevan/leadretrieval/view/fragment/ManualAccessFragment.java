/*
 * Dialog for signing in with a badge number instead of credentials. If the badge field is not
 * empty, a click records an analytics event and asks the hosting LoginActivity to run its login
 * task with the badge id and null. If the field is empty, a toast asks for it. The info icon shows
 * an alert with an example badge image. The host activity must be a LoginActivity, because
 * onCreateView casts it.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.gardevan.leadretrieval.view.activity.ContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.LoginActivity;

public class ManualAccessFragment extends DialogFragment {

    EditText badge_id;
    ImageView badge_number_info;
    Button btn_badge_login;

    private Context context;

    public ContactDetailActivity mActivity;
    private SharedPreferences prefs=null;
    String eventCode=null;
    String eventEdition =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are opened in onCreate, so they are ready before prepareFragment reads them
        // in onCreateView.
        prefs = getActivity().getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
    }

    LoginActivity loginActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getIntent().getExtras();

        View view=inflater.inflate(R.layout.fragment_manual_access, container, false);
        context=view.getContext();
        // The cast throws ClassCastException if the dialog is shown from any activity other than
        // LoginActivity; BadgeLogin relies on this reference.
        loginActivity =(LoginActivity)getActivity();
        prepareFragment(view);

        return view;
    }

    private void prepareFragment(View view){

        getDialog().setTitle(context.getString(R.string.manual_access));

        btn_badge_login=(Button)view.findViewById(R.id.btn_badge_login);
        badge_id=(EditText)view.findViewById(R.id.badge_id);
        badge_number_info=(ImageView)view.findViewById(R.id.badge_number_info);

        btn_badge_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BadgeLogin();
            }
        });

        badge_number_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badge_info_click(v);
            }
        });

        // Event code and edition are read into fields using per-user keys built by MultiUserUtils,
        // and each defaults to an empty string.
        eventCode=prefs.getString(MultiUserUtils.getPreferenceName("pref_eventcode", prefs),"");
        eventEdition =prefs.getString(MultiUserUtils.getPreferenceName("pref_event_edition", prefs),"");
        String user=prefs.getString(MultiUserUtils.getPreferenceName("pref_username", prefs),"");
        String pass= prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");

    }


    AdapterView.OnItemClickListener clickListener;

    /**
     * The badge text is read straight from the field, and the analytics event is sent before the
     * login task starts. Nothing is trimmed, so a field holding only spaces still counts as
     * non-empty.
     */
    private void BadgeLogin(){
        if(!TextUtils.isEmpty(badge_id.getEditableText().toString())){
            GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.LOGIN, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.BADGE);
            loginActivity.runLoginTask(badge_id.getEditableText().toString(),null);}
        else
            Toast.makeText(context,R.string.badge_id_mandatory,Toast.LENGTH_SHORT).show();
    }

    /**
     * null fails. Any other value must match Android's standard email address pattern as a whole.
     */
    public boolean isEmailValid(String email) {
        if (email == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }


    /**
     * Inflates the example badge layout as the alert's content; OK just cancels the alert.
     */
    public void badge_info_click(View view){

        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());

        LayoutInflater inflater =LayoutInflater.from(getActivity());
        View v=inflater.inflate(R.layout.layout_imagebadge, null);

        builder.setView(v);

        builder.setTitle(getResources().getString(R.string.badge_number_example))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();


    }
}
