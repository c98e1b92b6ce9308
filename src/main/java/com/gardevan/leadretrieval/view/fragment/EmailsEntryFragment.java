/*
 * Dialog that collects one or more email addresses separated by semicolons, prefilled with an
 * optional address. Send checks each trimmed part and, only if all of them pass, hands the whole
 * typed text to the listener and closes the dialog. An empty field or any invalid part shows a
 * toast and keeps the dialog open. Cancel closes the dialog, and the info icon opens a help
 * dialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.interfaces.IOperationListener;

public class EmailsEntryFragment extends DialogFragment {

    EditText txt_emails;
    Button btn_cancel;
    Button btn_send;
     ImageView email_info;
    private Context context;

    private SharedPreferences prefs=null;
    String eventCode=null;
    String eventEdition =null;
  IOperationListener operationListener;
    String email;
    public EmailsEntryFragment(){
    }

    /**
     * Holds the listener that receives the accepted text and the address used to prefill the
     * field. The no-argument constructor leaves both null, so the field starts empty and Send only
     * closes the dialog.
     */
    public EmailsEntryFragment(IOperationListener op,String email){
        operationListener=op;
        this.email=email;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getIntent().getExtras();

        View view=inflater.inflate(R.layout.fragment_emails_entry, container, false);
        context=view.getContext();

        prepareFragment(view);

        return view;
    }

    private void prepareFragment(View view){

        getDialog().setTitle(context.getString(R.string.EMAIL));

         txt_emails= view.findViewById(R.id.txt_emails);
         btn_cancel=view.findViewById(R.id.btn_cancel);
         btn_send=view.findViewById(R.id.btn_send);
       email_info=(ImageView)view.findViewById(R.id.emails_info);


        // The field is prefilled only when an address was given.
        if(!TextUtils.isEmpty(email)){
            txt_emails.setText(email);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getDialog().dismiss();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              CheckValidEmails();

            }
        });
        email_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email_info_click(v);

            }
        });

    }
    private void CheckValidEmails(){

        String emails=txt_emails.getText().toString();
        String[] emails_split;

        if(TextUtils.isEmpty(emails)){
            Toast.makeText(getActivity().getApplicationContext(),getActivity().getApplicationContext().getString(R.string.no_email),Toast.LENGTH_SHORT).show();
            return ;
        }

        emails_split=emails.split(";");

        for (String s:emails_split) {
            if(isEmailValid(s.trim())==false){
                Toast.makeText(getActivity().getApplicationContext(),getActivity().getApplicationContext().getString(R.string.email_not_valid),Toast.LENGTH_SHORT).show();
                return ;
            }
        }
       if (operationListener!=null){
           operationListener.onSuccess(emails);
       }

        getDialog().dismiss();




    }
    /**
     * null fails. Any other value must match Android's standard email address pattern as a whole.
     */
    public boolean isEmailValid(String email)
    {
        if (email == null)
        {
            return false;
        }
        else
        {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }


    /**
     * Shows the help text in an alert whose OK button just cancels it.
     */
    public void email_info_click(View view){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.emails_entry_info))
                .setTitle(getResources().getString(R.string.HELP))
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
