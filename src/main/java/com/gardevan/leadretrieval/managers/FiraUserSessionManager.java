/*
 * Keeps a session token and the second at which it was saved, cached in memory and persisted in a
 * private preference file. A single lazily built instance loads both values when it is
 * constructed. getToken and the timestamp loader refill the cache from preferences only while the
 * field is null. isTokenValid is true when the token is non-empty and no older than
 * ConstantsAPI.TOKEN_REFRESH_TIME seconds; setToken replaces both values and writes them
 * synchronously.
 */
package com.gardevan.leadretrieval.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardevan.leadretrieval.LeadRetrievalApplication;
import com.gardevan.leadretrieval.api.ConstantsAPI;

public class FiraUserSessionManager {

    private static final String PREF_FILENAME = "fira_session_preferences";
    private static final String TOKEN = "token";
    private static final String LAST_UPDATE_TOKEN = "lastupdate_token";

    private String token;
    private Long lastUpdateToken;

    private SharedPreferences preferences;

    private static FiraUserSessionManager myInstance;

    public static FiraUserSessionManager getInstance() {
        if (myInstance == null) {
            myInstance = new FiraUserSessionManager();
        }
        return myInstance;
    }

    private FiraUserSessionManager() {

        preferences = LeadRetrievalApplication.getApplication().getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        getToken();
        getLastUpdateToken();
    }

    public String getToken() {

        if (token == null) {
            // If the stored token is null the field stays null, so later calls read preferences
            // again.
            token = preferences.getString(TOKEN, null);
        }
        return token;
    }

    private void getLastUpdateToken() {

        if (lastUpdateToken == null) {
            lastUpdateToken = preferences.getLong(LAST_UPDATE_TOKEN, -1);
            // -1 is the default returned for a missing key; it is turned back into null so that
            // tokenNeedsRefresh treats the token as stale.
            if (lastUpdateToken == -1) {
                lastUpdateToken = null;
            }
        }
    }

    public boolean isTokenValid() {

        if (token == null) {
            getToken();
        }

        if (lastUpdateToken == null) {
            getLastUpdateToken();
        }

        return (!TextUtils.isEmpty(token) && !tokenNeedsRefresh());
    }

    /**
     * Example: a token saved at second 5000 becomes stale once the current second exceeds 5000
     * plus TOKEN_REFRESH_TIME. A missing timestamp always needs a refresh.
     */
    private boolean tokenNeedsRefresh() {

        // The token is refreshed after 12 hours (in seconds)
        return (lastUpdateToken == null
                || (lastUpdateToken + ConstantsAPI.TOKEN_REFRESH_TIME < (System.currentTimeMillis()/1000)));
    }

    public void setToken(String newToken) {

        token = newToken;
        // Stored in seconds to match the comparison in tokenNeedsRefresh.
        lastUpdateToken = System.currentTimeMillis()/1000;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TOKEN, token);
        editor.putLong(LAST_UPDATE_TOKEN, lastUpdateToken);
        // commit writes synchronously, so both values are on disk before setToken returns.
        editor.commit();
    }
}
