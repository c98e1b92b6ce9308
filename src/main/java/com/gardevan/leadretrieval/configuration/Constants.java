package com.gardevan.leadretrieval.configuration;

import android.content.Context;

import com.gardevan.leadretrieval.LeadRetrievalApplication;
import com.valrivia.leadretrieval.BuildConfig;

/**
 * App-wide values. DB_PATH and FILES_PATH are read from the running application the first time
 * either is used, so they name the same folders as SQLiteOpenHelper and Context.getFilesDir, wherever
 * the platform keeps the app's data. Both end with '/'.
 */
public final class Constants {

    public static final String DB_PATH = appDir(true);

    public static final String FILES_PATH = appDir(false);

    /**
     * Scanner id that may export every contact, with a scanner-id column, from NFCCheckerActivity.
     */
    public static final String SUPER_USER = "SUPER_USER_PLACEHOLDER";

    // The real keys are not part of the sources. AES keys and the IV must be 16 bytes long.
    public static final String CIPHER_KEY_BUSINESS = "BIZ_PLACEHOLDER_";
    public static final String CIPHER_KEY_FIRA = "FIRA_PLACEHOLDER";
    public static final String CIPHER_IV = "IV_PLACEHOLDER__";

    private Constants() {
    }

    /**
     * Before the application exists, falls back to the usual device path for this app id.
     */
    private static String appDir(boolean databases) {
        Context context = LeadRetrievalApplication.getApplication();
        if (context == null) {
            return "/data/data/" + BuildConfig.APPLICATION_ID + (databases ? "/databases/" : "/files/");
        }
        if (databases) {
            return context.getDatabasePath("x").getParent() + "/";
        }
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
