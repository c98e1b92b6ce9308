/*
 * Runs a device readiness screen for lead scanning, with four jobs: linking to the terms screen,
 * checking the hardware behind each scan mode the selected event requires, starting an NFC test
 * scan, and exporting contacts to a shared CSV file. The compatibility button stores its overall
 * verdict in a preference whose name is derived through MultiUserUtils. The continue button later
 * re-reads that preference, together with the terms flag read at creation, to decide whether the
 * user may leave. The test button depends on fields set by the compatibility button, so the check
 * must run first. Intent extras decide whether settings mode applies and whether a previous test
 * result is shown.
 */
package com.gardevan.leadretrieval.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.configuration.Constants;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.Event;
import com.gardevan.leadretrieval.model.Pair;
import com.gardevan.leadretrieval.model.TempContact;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactDemographic;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.nfc.NfcUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NFCCheckerActivity extends LeadRetrievalActivity
{
	/**
	 * Starts false and becomes true only when the compatibility check finds an NFC adapter while
	 * NFC is required; the test button reads it together with scanNFC.
	 */
	private boolean nfcOK;
	private boolean rfidOK = false;
	private boolean barcodeOK = false;
	private boolean rfidRequired = false;
	private boolean nfcRequired = false;
	private boolean barcodeRequired = false;
	private boolean checkCompatibility = false;
	private boolean termsAccepted = false;
	private boolean fromSettings = false;
	/**
	 * Result of a previous test scan passed in by intent: -1 shows nothing, 1 shows the success
	 * alert, and any other non-negative value shows the error alert.
	 */
	private int scanCorrect = -1;
	/**
	 * Stays 0 until the compatibility check runs with NFC required, then becomes 1 whatever the
	 * outcome, so the test button can tell "not checked yet" apart from "checked and failed".
	 */
	private int scanNFC = 0;
	private LeadRetrievalController lrc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		setLayouts(R.layout.activity_nfcchecker,R.layout.actionbar_logo);
		setMenuConfig(R.menu.actionbar_logout);
		super.onCreate(savedInstanceState);
		// The controller must exist before createControls, because the export button's visibility
		// depends on counts from its database manager.
		lrc = LeadRetrievalController.getInstance(getApplicationContext());
		createControls(savedInstanceState);
	}

	private void createControls(Bundle savedInstanceState) 
	{
		// In settings mode the terms row is hidden, the continue button closes the screen, and the
		// test scan receives fromSection 2 instead of 0.
		fromSettings = getIntent().getBooleanExtra("fromSettings", false);
		scanCorrect = getIntent().getIntExtra("scanCorrect",-1);	
		final SharedPreferences settings = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
		
		// Both flags use names resolved by MultiUserUtils.getPreferenceName, the same resolution
		// the compatibility button uses when it writes the flag.
		termsAccepted = settings.getBoolean(MultiUserUtils.getPreferenceName("pref_terms_accept",settings), false);
		checkCompatibility = settings.getBoolean(MultiUserUtils.getPreferenceName("pref_nfc_checked",settings), false);
		
		if (!fromSettings)
		{
			// Accepted terms only change the info text; the button stays visible, so the terms can
			// be opened again.
			TextView infoTerms = (TextView)findViewById(R.id.txt_check_terms);
			if (termsAccepted)			
				infoTerms.setText(getResources().getString(R.string.nfcChecker_info_accepted));
			Button bttnTerms = (Button)findViewById(R.id.bttn_check_terms);
			bttnTerms.setOnClickListener(new OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(NFCCheckerActivity.this,TermsActivity.class);
					intent.putExtra("parent","NFCCheckerActivity");
					startActivity(intent);
					// This screen finishes when the terms open and passes its name as "parent" to
					// TermsActivity.
					finish();
				}
			});	
		}
		else
		{
			findViewById(R.id.txt_check_terms).setVisibility(View.GONE);
			findViewById(R.id.bttn_check_terms).setVisibility(View.GONE);
		}
		
		
		// Maps scan mode codes "1", "2" and "3" to RFID, NFC and barcode and ignores any other
		// code; without extended event data all three are required. Example: modes "2" and "3"
		// make NFC and barcode required, so the RFID row never becomes visible.
		Event event = DataSingleton.getEventSelected();
		if (event!=null && event.getEventExtended()!=null && event.getEventExtended().isExtended())
		{
			List<Pair> scanMode = event.getEventExtended().getScanMode();
			for (int i = 0; i < scanMode.size(); i++)
			{
				Pair mode = scanMode.get(i);
				if ("1".equals(mode.getCode()))
					rfidRequired = true;
				else if ("2".equals(mode.getCode()))
					nfcRequired = true;
				else if ("3".equals(mode.getCode()))
					barcodeRequired = true;
			}
		}
		else
		{
			rfidRequired = true;
			nfcRequired = true;
			barcodeRequired = true;
		}		
		
		Button bttnCheckCompatibility = (Button) findViewById(R.id.bttn_check_compatibility);	
		bttnCheckCompatibility.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				if (rfidRequired)
				{
					// The RFID row and the NFC row both use the same NfcUtils adapter lookup, so
					// they pass or fail together.
					ImageView imgCheckRFID = (ImageView)findViewById(R.id.img_rfid);
					NfcAdapter mAdapterRFID = NfcUtils.getNfcAdapter(getApplicationContext());
					if(mAdapterRFID != null)
					{
						rfidOK = true;
						imgCheckRFID.setImageResource(R.drawable.ic_accept_green);
					}
					else
					{
						imgCheckRFID.setImageResource(R.drawable.ic_warning_red);
					}
					findViewById(R.id.layoutCheckRfid).setVisibility(View.VISIBLE);
				}
				
				if (nfcRequired)
				{
					ImageView imgCheckNFC = (ImageView) findViewById(R.id.img_nfc);				
					NfcAdapter mAdapterNFC = NfcUtils.getNfcAdapter(getApplicationContext());
					if(mAdapterNFC != null  )
					{
						nfcOK = true;
						scanNFC=1;
						imgCheckNFC.setImageResource(R.drawable.ic_accept_green);					
					}
					else
					{
						// scanNFC is set in this branch as well, which lets the test button report
						// "not compatible" instead of asking for a check.
						scanNFC=1;
						imgCheckNFC.setImageResource(R.drawable.ic_warning_red);
					}
					findViewById(R.id.layoutCheckNfc).setVisibility(View.VISIBLE);
				}
				
				if (barcodeRequired)
				{
					ImageView imgCheckBarcode = (ImageView)findViewById(R.id.img_barcode);
					// Barcode support is judged only by whether the device reports a camera
					// feature.
					if(getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
					{
						barcodeOK=true;
						imgCheckBarcode.setImageResource(R.drawable.ic_accept_green);	
					}
					else
					{
						imgCheckBarcode.setImageResource(R.drawable.ic_warning_red);
					}
					findViewById(R.id.layoutCheckBarcode).setVisibility(View.VISIBLE);
				}
				
				findViewById(R.id.layoutCompatibility).setVisibility(View.VISIBLE);				
				SharedPreferences.Editor editor = settings.edit();
				// If NFC is required, the stored verdict is nfcOK alone. Otherwise each required
				// mode must have passed. Example: NFC not required, RFID passed, barcode required
				// but no camera gives false. An extended event that lists no modes stores true.
				editor.putBoolean(MultiUserUtils.getPreferenceName("pref_nfc_checked",settings), nfcRequired ? nfcOK : (!rfidRequired || rfidOK) && (!barcodeRequired || barcodeOK));
				// commit writes synchronously, so the continue button's later re-read sees this
				// value.
				editor.commit();
			}
		});	
		
		Button bttnCheckTest = (Button) findViewById(R.id.bttn_check_test);
		bttnCheckTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are three outcomes: no check yet gives the "please test" toast, a passed
				// check opens the scan, and a failed check gives the "not compatible" toast. When
				// NFC is not required, scanNFC stays 0, so the button always asks for a test.
				if(!nfcOK && scanNFC==0)
				{				
					Toast.makeText(NFCCheckerActivity.this, getResources().getString(R.string.nfcChecker_please_test), Toast.LENGTH_SHORT).show();
				}				
				if (nfcOK && scanNFC==1)					
				{
					Intent intent = new Intent(NFCCheckerActivity.this,ScanContactNFCActivity.class);
					// The scan is started with type 1 and the settings flag, and this screen
					// finishes.
					intent.putExtra("scanType", 1);
					intent.putExtra("fromSettings", fromSettings);
					if (fromSettings)
						intent.putExtra("fromSection", 2);
					else
						intent.putExtra("fromSection", 0);
					startActivity(intent);
					finish();	
				}
				else
					if(!nfcOK && scanNFC==1)
					{
						Toast.makeText(NFCCheckerActivity.this, getResources().getString(R.string.nfcChecker_not_compatible), Toast.LENGTH_SHORT).show();
					}
			}
		});	
		
		Button bttnCheckExcel = (Button) findViewById(R.id.bttn_export_excel);
		// The export button is shown only when the current user and event have leads or temporary
		// contacts, or when the user is the super user.
		int countContacts = lrc.getDbManager().getCountLeads(DataSingleton.getUserId(), DataSingleton.getEventId()) + lrc.getDbManager().getCountTempContacts(DataSingleton.getUserId(), DataSingleton.getEventId());
		final boolean superUser = DataSingleton.getUserId().equals(Constants.SUPER_USER);
		if (countContacts > 0 || superUser) {
			bttnCheckExcel.setVisibility(View.VISIBLE);
			bttnCheckExcel.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					try {
						String[] header;
						if (superUser) {
							// The super user header has an extra leading identity column, which
							// matches the scanner id written at the start of each super user row.
							header = new String[]{
									getResources().getString(R.string.identity)
									,getResources().getString(R.string.title)
									,getResources().getString(R.string.name)
									,getResources().getString(R.string.surname)
									,getResources().getString(R.string.company)
									,getResources().getString(R.string.jobtitle)
									,getResources().getString(R.string.email)
									,getResources().getString(R.string.mobile)
									,getResources().getString(R.string.address)
									,getResources().getString(R.string.city)
									,getResources().getString(R.string.postalcode)
									,getResources().getString(R.string.country)
									,getResources().getString(R.string.state)
									,getResources().getString(R.string.facebook)
									,getResources().getString(R.string.twitter)
									,getResources().getString(R.string.linkedin)
									,getResources().getString(R.string.company_name)
									,getResources().getString(R.string.area_responsability)
									,getResources().getString(R.string.job_function)
									,getResources().getString(R.string.company_size)
							};
						} else {
							header = new String[]{
									getResources().getString(R.string.title)
									,getResources().getString(R.string.name)
									,getResources().getString(R.string.surname)
									,getResources().getString(R.string.company)
									,getResources().getString(R.string.jobtitle)
									,getResources().getString(R.string.email)
									,getResources().getString(R.string.mobile)
									,getResources().getString(R.string.address)
									,getResources().getString(R.string.city)
									,getResources().getString(R.string.postalcode)
									,getResources().getString(R.string.country)
									,getResources().getString(R.string.state)
									,getResources().getString(R.string.facebook)
									,getResources().getString(R.string.twitter)
									,getResources().getString(R.string.linkedin)
									,getResources().getString(R.string.company_name)
									,getResources().getString(R.string.area_responsability)
									,getResources().getString(R.string.job_function)
									,getResources().getString(R.string.company_size)
							};
						}
						
						// The whole CSV is built in one string: a line with the quoted scanner
						// name and timestamp, a blank line, then the header row. Every field is
						// quoted and fields are separated by semicolons.
						String data = "\"" + DataSingleton.getScanner().getScannername() + "\";\"" + dateFormat() + "\"\n\n";
						
						for (int i = 0; i < header.length; i++)
							if (i == (header.length - 1)) {
								data += "\"" + header[i] + "\"\n";
							} else {
								data += "\"" + header[i] + "\"" + ";";
							}
						
						// Temporary contacts always come from the current user and event. The
						// super user gets every stored contact; other users get only their user
						// and event list.
						List<TempContact> tmpConList = lrc.getDbManager().getTempContactList(DataSingleton.getUserId(), DataSingleton.getEventId());
						List<Contact> conList;
						if (DataSingleton.getUserId().equals(Constants.SUPER_USER)) {
							conList = (List) lrc.getDbManager().findAllContacts();
						} else {
							conList = (List) lrc.getDbManager().getContactList(DataSingleton.getUserId(), DataSingleton.getEventId());
						}
						List<Contact> finalList = new ArrayList<>();
						
						// Null results become empty lists so that temporary contacts can be
						// appended below.
						if (conList == null)
							conList = new ArrayList<>();
						if (tmpConList == null)
							tmpConList = new ArrayList<>();
						{
							if (tmpConList != null) {
								for (int i = 0; i < tmpConList.size(); i++){
									TempContact tc = tmpConList.get(i);
									//Si no tiene data se guarda el id
									if (!TextUtils.isEmpty(tc.getData())){
										// Temporary data is parsed as Contact JSON with Gson. Type
										// "U" puts the external id into the first constructor
										// argument and type "E" puts it into the digital pass; any
										// other type leaves both empty.
										Contact tmpC = new Gson().fromJson(tc.getData(), Contact.class);
										String externalId = "";
										if ("U".equals(tc.getType()))
											externalId = tc.getExternalId();
										String digitalPass = "";
										if ("E".equals(tc.getType()))
											digitalPass = tc.getExternalId();
										
										Contact c = new Contact(externalId, digitalPass, tmpC.getEmail(), tmpC.getName(), tmpC.getSurname(), tmpC.getPhonenumber(), tmpC.getMobile(),tmpC.getCountry(), tmpC.getCompany(), tmpC.getPostalcode(), tmpC.getPasstype(), tmpC.getEventfields());
										conList.add(c);
									} else {
										String externalId = "";
										if ("U".equals(tc.getType()))
											externalId = tc.getExternalId();
										String digitalPass = "";
										if ("E".equals(tc.getType()))
											digitalPass = tc.getExternalId();
										conList.add(new Contact(externalId, digitalPass));
									}
								}
							}
							
							// The super user's combined list is handed to parseAllContacts. For
							// other users each contact is looked up by id, user and event, and the
							// in-memory contact is kept whenever that lookup returns null.
							if (superUser) {
								finalList = lrc.getDbManager().parseAllContacts((List) conList);
							} else {
								for (int i = 0; i < conList.size(); i++){
									Contact con = new Contact();
									con = lrc.getDbManager().findContact(conList.get(i).getId(),DataSingleton.getUserId(),DataSingleton.getEventId());
									finalList.add(con != null ? con : conList.get(i));
								}
							}
						}
						
						// Each row holds the optional scanner id and nineteen contact fields, each
						// followed by a semicolon. When a demographic exists for the contact and
						// event, four more values follow, each taken from the text after ": ", so
						// "Size: 50-100" yields "50-100".
						for (int i = 0; i < finalList.size(); i++){
							ContactDemographic cd = new ContactDemographic();
							cd = lrc.getDbManager().findDemographic(finalList.get(i).getId(), DataSingleton.getEventId());
							if (superUser)
								data += "\"" + finalList.get(i).getScannerid() + "\";";
							data += "\"" + finalList.get(i).getTitle() +
									"\";\"" + finalList.get(i).getName() + 
									"\";\"" + finalList.get(i).getSurname() + 
									"\";\"" + finalList.get(i).getCompany() + 
									"\";\"" + finalList.get(i).getJobtitle() + 
									"\";\"" + finalList.get(i).getEmail() + 
									"\";\"" + finalList.get(i).getMobile() + 
									"\";\"" + finalList.get(i).getAddress() + 
									"\";\"" + finalList.get(i).getCity() + 
									"\";\"" + finalList.get(i).getPostalcode() + 
									"\";\"" + finalList.get(i).getCountry() + 
									"\";\"" + finalList.get(i).getState() +
									"\";\"" + finalList.get(i).getFacebook() +
									"\";\"" + finalList.get(i).getTwitter() +
									"\";\"" + finalList.get(i).getLinkedin() + 
									"\";\"" + finalList.get(i).getCompanyactivity() +
									"\";\"" + finalList.get(i).getAreaofresponsability() + 
									"\";\"" + finalList.get(i).getJobfunction() +
									"\";\"" + finalList.get(i).getCompanysize() + "\";";
							if (cd != null) {
								data += "\"" + cd.getCompanyMainActivity().split(": ")[1] + 
										"\";\"" + cd.getAreaResponsability().split(": ")[1] + 
										"\";\"" + cd.getJobFunction().split(": ")[1] + 
										"\";\"" + cd.getCompanySize().split(": ")[1] + "\";";
							}	
							data += "\n";
						}
						
						// The file is written to PersonData/Contacts.csv under the external
						// storage root only when that root is writable; otherwise the long error
						// toast appears. Each export replaces the previous file.
						File root = Environment.getExternalStorageDirectory();
						if (root.canWrite()){
					        File dir = new File(root.getAbsolutePath()+"/PersonData");
					        dir.mkdirs();
					        File csvFile = new File(dir, "Contacts.csv");
					        FileOutputStream out = null;
							
							try {
								out = new FileOutputStream(csvFile);
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
					        try {
								out.write(data.getBytes());
							} catch (IOException e) {
								e.printStackTrace();
								// On a write failure the stream is closed and the exception is
								// rethrown to the outer catch, which shows the error toast.
								out.close();
								throw e;
							}
					        try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					        
					        // The file Uri is shared through an ACTION_SEND chooser as text/plain,
					        // with subject and body taken from resources and request code 1.
					        Uri uri = Uri.fromFile(csvFile);
					        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.excel_intent_subjecct));
			                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.excel_intent_text));
					        intent.putExtra(Intent.EXTRA_STREAM, uri);
					        intent.setType("text/plain");
					        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.send_email)), 1);
						} else {
							Toast.makeText(NFCCheckerActivity.this, R.string.excel_create_error, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(NFCCheckerActivity.this, getResources().getString(R.string.error_creating_excel), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			bttnCheckExcel.setVisibility(View.GONE);
		}
		
		Button bttn_nfcchecker_continue = (Button)findViewById(R.id.bttn_nfcchecker_continue);
		if (fromSettings)
			bttn_nfcchecker_continue.setText(getResources().getString(R.string.nfcChecker_close));
		bttn_nfcchecker_continue.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The flag is re-read because the compatibility button may have changed it after
				// creation. termsAccepted is not re-read, because the terms button finishes this
				// screen.
				checkCompatibility = settings.getBoolean(MultiUserUtils.getPreferenceName("pref_nfc_checked",settings), false);
				if (termsAccepted && checkCompatibility && !fromSettings)
				{
					finish();
				}
				else
				{
					if (fromSettings)
						finish();
					else
					{
						// The toast names what is still missing: both steps, only the terms, or
						// only the compatibility check.
						if (!checkCompatibility && !termsAccepted)
							Toast.makeText(NFCCheckerActivity.this, R.string.nfcChecker_terms_and_compatibility_before, Toast.LENGTH_SHORT).show();
						else if (checkCompatibility)
						{
							Toast.makeText(NFCCheckerActivity.this, R.string.nfcChecker_terms_before, Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(NFCCheckerActivity.this, R.string.nfcChecker_compatibility_before, Toast.LENGTH_SHORT).show();
					}
						
				}
			}
		});
		// The result alert is shown only after all the buttons are wired, and only when a previous
		// scan passed a result.
		if (this.scanCorrect > -1)
		{
			if (this.scanCorrect == 1)
				alert(getResources().getString(R.string.nfcChecker_check_test_ok));
			else
				alert(getResources().getString(R.string.nfcChecker_check_test_error));
		}
	}
	
	public String dateFormat(){
        Date dia = new Date(); 
        // Formats the current time in the default locale as day name, day, month, a comma and two
        // spaces, year, then the time of day in 24-hour form; the CSV's first line uses this
        // string.
        return new SimpleDateFormat("EEE dd MMM,  yyyy - HH:mm:ss").format(dia);
    }
}
