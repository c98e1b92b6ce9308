package com.gardevan.leadretrieval.view.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;

/**
 * Minimal activity base that gives subclasses NFC foreground dispatch, aimed back at the same
 * activity class, and turns off NDEF push; it has none of the layout or menu handling of the other
 * bases.
 */
public abstract class LeadRetrievalDisableNFCActivity extends Activity {

	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//NFC
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	    // If it's available in this hardware, some extra code...
		if (nfcAdapter != null) {
			// A null callback means this activity offers no NDEF push message, and devices without
			// NFC skip the call.
			nfcAdapter.setNdefPushMessageCallback(null, this);
		}
	    
	    //create the pending intent
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).
					addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		
	}
	
	@Override
	protected void onResume() {
		try{
		    // Sends NFC tag intents to this activity while it is visible, through the single-top
		    // pending intent made in onCreate; an exception is logged and resume continues.
		    nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		  }catch(Exception e){
			  Log.v("NFC MiFare ERROR: ", e.getMessage());
		  }
		super.onResume();

	}
	
}
