/*
 * Returns the device's default NFC adapter, or null where the device lacks NFC.
 */
package com.gardevan.leadretrieval.utils.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

public class NfcUtils {

	public static NfcAdapter getNfcAdapter(Context ctx){
		return NfcAdapter.getDefaultAdapter(ctx);
	}
	
}
