package com.gardevan.leadretrieval.helpers;

import android.content.Intent;
import android.net.Uri;

/**
 * ACTION_VIEW intents. Callers start them from an application context, so both carry
 * FLAG_ACTIVITY_NEW_TASK.
 */
public class IntentHelper {

	public static Intent OpenURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * uri is a FileProvider content:// uri, so the viewer gets a read grant on it.
	 */
	public static Intent getViewFileIntent(Uri uri, String mime) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mime);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
