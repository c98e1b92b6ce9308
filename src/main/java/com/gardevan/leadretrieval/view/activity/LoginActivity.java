package com.gardevan.leadretrieval.view.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.helpers.DeviceHelper;
import com.gardevan.leadretrieval.helpers.InstallationHelper;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.managers.LoginManager;
import com.gardevan.leadretrieval.model.AttendeeQRMWC;
import com.gardevan.leadretrieval.model.Event;
import com.gardevan.leadretrieval.model.EventType;
import com.gardevan.leadretrieval.nfc.AttendeeData;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.ConnectionUtils;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.gardevan.leadretrieval.view.fragment.ManualAccessFragment;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class LoginActivity extends LeadRetrievalGenericProfileExchangeActivity implements ZBarScannerView.ResultHandler{

	/**
	 * The logo needs this many counted taps before the next tap shows the device info.
	 */
	private static final int max_number_of_clicks = 3;
	private FragmentManager fragmentManager;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	ProgressDialog progress = null;
	String eventCode = null;
	String eventEdition = null;
	int number_of_welcome_clicks = 0;
    ViewGroup CameraLayout;
	ImageView imageScanLeft;
	ImageView imageScanRight;
	ImageView logoFira;

    private ZBarScannerView mScannerView = null;

    /**
     * The layouts and menu must be set before super.onCreate, because the parent builds the action
     * bar from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        //inicialitzem els layouts de la activity
        setLayouts(R.layout.activity_login, R.layout.actionbar_main);

        //inicialitzem el contingut del menu
        setMenuConfig(R.menu.actionbar_menu);

        //NOTA/WARNING: sempre s'ha de posar despres de setLayouts i setMenuConfig perque el super crea l'actionbar i la inicialitza amb els parametres de menu i layouts
        super.onCreate(savedInstanceState);

        //load appropriate config for NFC controls or QR Camera
        Event eventSelected = DataSingleton.getEventSelected();
        // QR events use the camera scanner and turn off the badge reader. Every other event,
        // including when no event is selected, uses NFC.
        if(eventSelected != null && eventSelected.isQRBarcodeEvent()){
            loadQRCamera();
            enableBageReader = false;
        } else {
            loadNFCControls();
        }

        //carreguem el botons del layout i les seves accions
        createControls();
    }

    private void loadNFCControls() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if ( nfcAdapter != null){
            // A null callback means this activity offers no NDEF push message.
            nfcAdapter.setNdefPushMessageCallback(null, this);
        }
        // SINGLE_TOP makes a tag dispatched by foreground dispatch reach this same instance
        // instead of stacking a new LoginActivity.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    private void loadQRCamera() {
        CameraLayout = (ViewGroup) findViewById(R.id.camera_layout);
        mScannerView = new ZBarScannerView(this);
        if(CameraLayout != null){
            CameraLayout.removeAllViews();
            CameraLayout.addView(mScannerView);
        }
    }

	@Override
	protected void onResume() {
		try {		
			// nfcAdapter stays null in QR mode or when the device has no NFC. Dispatch errors are
			// only logged, so the screen still opens.
			if(nfcAdapter != null){
				nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);	
			}		
		} catch (Exception e) {
			Log.v("LoginActivity", "NFC MiFare ERROR: " + e.getMessage());
		}
		super.onResume();

        //carreguem la camara pero nomes si el event actual te configurada la lectura de QR
        if(mScannerView != null){
            // The result handler is registered before startCamera, so the first decode already has
            // a receiver.
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();          // Start camera on resume
        }

	}

	@Override
	protected void onPause() {
		super.onPause();

        if(mScannerView != null){
            // The camera is stopped on every pause so the device camera is not held while the
            // screen is in the background.
            mScannerView.stopCamera();           // Stop camera on pause
        }
		
	}

	/**
	 * progress is only created in createControls, so calling this before onCreate finishes throws.
	 * hide keeps the dialog so it can be shown again.
	 */
	public void ShowProgress(boolean show){
		if (show){
			progress.show();
		}else{
			progress.hide();
		}		
	}

	/**
	 * Carga les controls de la pantalla 
	 */
	private void createControls() {
		imageScanLeft = (ImageView) findViewById(R.id.scanWaitingLeft);
		imageScanRight = (ImageView) findViewById(R.id.scanWaitingRight);
		logoFira = (ImageView) findViewById(R.id.logoFira);

		//animem el logotip del telefon
		if (imageScanLeft != null) animate(imageScanLeft);
		if (imageScanRight != null) animate (imageScanRight);
		
		configureDoubleTapForCheckWIFIMACAndIMEI();

		//barra de carrega(progressDialog)
		progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.login_loading_message));

		//miramos datos de preferencias
		SharedPreferences preferences = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
		preferences.getString(MultiUserUtils.getPreferenceName("pref_username", preferences), "");
		preferences.getString(MultiUserUtils.getPreferenceName("pref_name", preferences), "");
		preferences.getString(MultiUserUtils.getPreferenceName("pref_ticket", preferences), "");

		//definimos onClick del boton del acceso manual 
		Button buttonManual = (Button) findViewById(R.id.manual_login);
		buttonManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//tracking
				GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.LOGIN, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.MANUAL);
				fragmentManager = getFragmentManager();
				new ManualAccessFragment().show(fragmentManager, "tagAlerta");
			}
		});
		final Button anonymousLoginBtn = (Button) findViewById(R.id.anonymous_login);
		anonymousLoginBtn.setOnClickListener(new View.OnClickListener() {    
			@Override
			public void onClick(View v) {
				if (DataSingleton.getEventSelected() == null || !DataSingleton.getEventSelected().getAnonymous()) {
					Toast.makeText(getApplicationContext(), getString(R.string.no_anonym_login), Toast.LENGTH_LONG).show();
					return;
				}
				//tracking
				GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.LOGIN, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.ANONYMOUS);

				//login anonim, sense codi de badge ni codi manual
				runLoginTask(null, null);
			}
		});
		// INVISIBLE keeps the button's space in the layout. The click handler above repeats the
		// same check. With no event selected there is no anonymous access either.
		if (DataSingleton.getEventSelected() == null || !DataSingleton.getEventSelected().getAnonymous()) {
			anonymousLoginBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * With a limit of 3, taps one to three raise the counter to 3. The fourth tap shows the dialog
	 * and resets the counter to 0, so it shows on every fourth tap.
	 */
	private void configureDoubleTapForCheckWIFIMACAndIMEI() {
		if (logoFira == null) return;
		
        logoFira.setOnClickListener( new View.OnClickListener()
        {	
        	public void onClick(View source)
        	{   
        		//controlamos si miramos o no el IMEI
        		if (number_of_welcome_clicks >= max_number_of_clicks)
                {
    				String imei = DeviceHelper.getIMEI( getApplicationContext() );
    				String wifiMAC = DeviceHelper.getWifiMACAddress( getApplicationContext() );
    				String installationID = InstallationHelper.id(getApplicationContext());  
    				
    				// A null IMEI or MAC becomes an empty string so the formatted message does not
    				// contain "null".
    				imei = (imei==null?"":imei);
    				wifiMAC = (wifiMAC==null?"":wifiMAC);
    				
    				String deviceInfo = getString(R.string.imei_xxx_wifi_mac_xxx, imei, wifiMAC, installationID);
	        		
	        		Utils.showInformationDialog(
	        				getString(R.string.Important), 
	        				deviceInfo, 
	        				LoginActivity.this, 
	        				getString(R.string.OK), 
	        				new DialogInterface.OnClickListener() {
	        		    		@Override
	        		    		public void onClick(DialogInterface dialog, int whichButton) {
	        		    			dialog.dismiss();
	        		    		}
	        	        	}, false);
	        		
	        		//reiniciamos el contador
	        		number_of_welcome_clicks = 0;
                }
                else
                {
                	number_of_welcome_clicks++;
                }
        	}
        });		 
	}

	/**
     * Fa el login amb el codi de badge o el codi manual
     */
    public void runLoginTask(String codiBadge, String codeManual){
        //comprovem si hi ha connexio a la xarxa
        boolean isConnected = ConnectionUtils.isConnected(getApplicationContext());
        
        // Without a connection no login is attempted and only an alert is shown.
        if (isConnected){
    		SharedPreferences preferences = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
    		
    		//miramos las preferenciares del evento seleccionado
    		eventCode = preferences.getString(MultiUserUtils.getPreferenceName("pref_eventcode",preferences), DataSingleton.getEventSelected().getCode());
    		eventEdition = preferences.getString(MultiUserUtils.getPreferenceName("pref_event_edition",preferences), DataSingleton.getEventSelected().getEdition());
    		
    		String imei  = DeviceHelper.getIMEI(getApplicationContext());
    		String wifiMAC = DeviceHelper.getWifiMACAddress(getApplicationContext());
		
    		//obtain installationID
    		String installationID = InstallationHelper.id(getApplicationContext());
    		
    		//inicializamos el loginManager y hacemos el login
    		LoginManager loginManager = new LoginManager(getApplicationContext(), this, progress);
    		// LoginManager gets the progress dialog, so it decides when the dialog shows or hides.
    		loginManager.performLogin(DataSingleton.getCompanyCode(), codiBadge, codeManual, eventCode, eventEdition);
        } else {       	
     	   alert(getResources().getString(R.string.connection_error));
        }
    }
	
	@Override
	public void onBackPressed() {		
		finish();
	}

	@Override
	public void onAttendeeReceived(AttendeeData attendee) {
        // A null attendee or an empty registration id is ignored, with no tracking and no login.
        if(attendee != null && attendee.getRegistrationId() != null && attendee.getRegistrationId().length() > 0) {
		    GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.LOGIN, GoogleAnalyticsHelper.ACTIONS.SCAN, GoogleAnalyticsHelper.LABELS.BADGE, attendee.getRegistrationId());
            runLoginTask(attendee.getRegistrationId(), null);
        }
	}
	
	/**
	 * Animacion
	 */
	private void animate(ImageView imagView) {
		final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.nfc_waiting);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Restarting the set when it ends makes the waiting animation loop for as long as
				// the activity runs.
				animation.start();				
			}			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		set.setTarget(imagView);
		set.start();
		waitingAnimations.add(set);
	}
	
	/**
	 * Si hay usuario y ticket guardados, va a la pantalla de codigo de empresa
	 */
	private void checkRedirect(){
		//miramos las preferencias para comprobar los usuarios 
		SharedPreferences preferences = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
		//miramos las preferenciares del evento seleccionado
		eventCode = preferences.getString(MultiUserUtils.getPreferenceName("pref_eventcode",preferences), DataSingleton.getEventSelected().getCode());
		eventEdition = preferences.getString(MultiUserUtils.getPreferenceName("pref_event_edition",preferences), DataSingleton.getEventSelected().getEdition());
		String pref_user = preferences.getString(MultiUserUtils.getPreferenceName("pref_username", preferences), "");
		String pref_user_name = preferences.getString(MultiUserUtils.getPreferenceName("pref_name", preferences), "");
		String pref_user_ticket = preferences.getString(MultiUserUtils.getPreferenceName("pref_ticket", preferences), "");
		if (!TextUtils.isEmpty(pref_user) && !TextUtils.isEmpty(pref_user_ticket) && !TextUtils.isEmpty(DataSingleton.getTicket())){
			//definimos el intento con el paquete y el activityname de la clase de destino
			Intent i = new Intent (this,CompanyCodeActivity.class);
			//pasamos al nuevo intento parsed de que a pantalla venimos
			i.putExtra("parent", "LoginActivity");
			//iniciamos la actividad que le damos
			startActivity(i);
			//eliminamos esta actividad
			finish();
		}
	}

    @Override
    public void handleResult(Result rawResult) {
        String barcode = rawResult.getContents();

        Log.d("SCAN", "*********************************************");
        Log.d("SCAN", "Barcode scanned: " + barcode);
        Log.d("SCAN", "*********************************************");

		// For MWC QR events the scanned text is parsed. Its registration number becomes the login
		// code.
		if(DataSingleton.getEventSelected().getType() == EventType.MWC && DataSingleton.getEventSelected().isQRBarcodeEvent()){
            AttendeeQRMWC attendeeQRMWC = AttendeeQRMWC.getFromQr(barcode);

            // An unparseable QR shows a read error and scanning resumes without a login.
            if(attendeeQRMWC == null) {
                Toast.makeText(this, getResources().getString(R.string.scanContactNFC_read_error), Toast.LENGTH_LONG).show();
                resumeCamera();
                return;
            }

            barcode = attendeeQRMWC.getRegistrationNumber();
        }else if (barcode.length() != 26) {
            resumeCamera();
			return;
		}

        // The scanned code goes in as the manual code, not the badge code.
        runLoginTask(null, barcode);

        resumeCamera();
    }

    private void resumeCamera(){
        // ZBarScannerView pauses its preview after each result. The 2000 ms delay keeps the same
        // code from being read again at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Wait 2 seconds to resume the preview.
                mScannerView.resumeCameraPreview(LoginActivity.this);
            }
        }, 2000);
    }
}
