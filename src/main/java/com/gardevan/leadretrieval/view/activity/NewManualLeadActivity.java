package com.gardevan.leadretrieval.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.managers.ManualLeadManager;
import com.gardevan.leadretrieval.model.contact.Contact;

/**
 * Form for a lead entered by hand. ManualLeadManager sends it, shows the outcome, and on success
 * closes this screen and opens the new lead's short detail.
 */
public class NewManualLeadActivity extends LeadRetrievalActivity {

    /**
     * buildIntent and onCreate both use these keys, so a key changed here changes both sides
     * together.
     */
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_SURNAME = "extra_surname";
    private static final String EXTRA_EMAIL = "extra_email";
    private static final String EXTRA_PHONE = "extra_phone";
    private static final String EXTRA_COMPANY = "extra_company";

    private EditText txtName, txtSurname, txtEmail, txtPhone, txtCompany, txtObservations;
    private ProgressDialog progressDialog;

    /**
     * Opens the form prefilled with the contact's data, e.g. from a badge of another event.
     */
    public static Intent buildIntent(Context context, Contact contact) {
        Intent intent = new Intent(context, NewManualLeadActivity.class);
        intent.putExtra(EXTRA_NAME, contact.getName());
        intent.putExtra(EXTRA_SURNAME, contact.getSurname());
        intent.putExtra(EXTRA_EMAIL, contact.getEmail());
        intent.putExtra(EXTRA_PHONE, contact.getPhonenumber());
        intent.putExtra(EXTRA_COMPANY, contact.getCompany());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_new_manual_lead, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_send_email);
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        txtName = (EditText) findViewById(R.id.txt_name);
        txtSurname = (EditText) findViewById(R.id.txt_surname);
        txtEmail = (EditText) findViewById(R.id.txt_email);
        txtPhone = (EditText) findViewById(R.id.txt_phone);
        txtCompany = (EditText) findViewById(R.id.txt_company);
        txtObservations = (EditText) findViewById(R.id.txt_observations);

        // Missing extras leave the fields empty, as when the form is opened from the scan screen.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            txtName.setText(intent.getStringExtra(EXTRA_NAME));
            txtSurname.setText(intent.getStringExtra(EXTRA_SURNAME));
            txtEmail.setText(intent.getStringExtra(EXTRA_EMAIL));
            txtPhone.setText(intent.getStringExtra(EXTRA_PHONE));
            txtCompany.setText(intent.getStringExtra(EXTRA_COMPANY));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                sendManualLead();
                return true;
            case R.id.action_discard:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendManualLead() {
        new ManualLeadManager(getApplicationContext()).sendManualLead(getTicket(),
                txtName.getText().toString().trim(),
                txtSurname.getText().toString().trim(),
                txtEmail.getText().toString().trim(),
                txtPhone.getText().toString().trim(),
                txtCompany.getText().toString().trim(),
                txtObservations.getText().toString().trim(),
                progressDialog, this);
    }
}
