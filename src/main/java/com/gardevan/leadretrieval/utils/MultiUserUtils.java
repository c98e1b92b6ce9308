/*
 * Manages per-user preference keys and cleanup of the stored session. getPreferenceName builds
 * keys suffixed with the stored username and event code. Both full clean methods remove each
 * per-user key alongside its plain key in one commit, then pass null to DataSingleton.setTicket.
 * cleanPreferencesInvalidTicketIntent additionally starts LoginActivity and finishes the calling
 * activity, while cleanPreferencesInvalidTicket drops only the two ticket keys.
 */
package com.gardevan.leadretrieval.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.LoginActivity;

public class MultiUserUtils {

    /**
     * Get preference name for current user
     * @param name
     * @return custom pref name
     */
    public static String getPreferenceName(String name, SharedPreferences sharedPref){
        // Missing values become empty strings: name "pref_ticket" with username "u1" and event
        // code "E2" gives "pref_ticket_u1_E2", and with neither stored it gives "pref_ticket__".
        return name + "_" + sharedPref.getString("pref_username", "") + "_" + sharedPref.getString("pref_eventcode", "");
    }

    /**
     * Clean user current preferences
     * @param sharedPref
     */
    static public void cleanPreferences(SharedPreferences sharedPref){
        SharedPreferences.Editor editor = sharedPref.edit();

        // These keys must be built before the plain pref_username and pref_eventcode are removed.
        // Edits are not applied until commit, so getPreferenceName still reads the current values
        // here.
        editor.remove(MultiUserUtils.getPreferenceName("pref_activation_code", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_ticket", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_event_edition", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_eventcode", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_username", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_survey_category_id", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_survey_id", sharedPref));

        editor.remove("pref_activation_code");
        editor.remove("pref_ticket");
        editor.remove("pref_event_edition");
        editor.remove("pref_eventcode");
        editor.remove("pref_username");
        editor.remove("pref_survey_category_id");
        editor.remove("pref_survey_id");
        // commit writes synchronously, so the removals reach storage before this method returns.
        editor.commit();

        DataSingleton.setTicket(null);
    }

    /**
     * Clean only ticket if is invalid
     * @param sharedPref
     */
    static public void cleanPreferencesInvalidTicket(SharedPreferences sharedPref){
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.remove(MultiUserUtils.getPreferenceName("pref_ticket", sharedPref));
        editor.remove("pref_ticket");

        editor.commit();
    }

    /**
     * Clean preferences and launch login activity
     * @param sharedPref
     * @param activity
     */
    static public void cleanPreferencesInvalidTicketIntent( SharedPreferences sharedPref, Activity activity){
        SharedPreferences.Editor editor = sharedPref.edit();

        // Unlike cleanPreferences, this method leaves the survey category and survey id keys in
        // place.
        editor.remove(MultiUserUtils.getPreferenceName("pref_activation_code", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_ticket", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_event_edition", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_eventcode", sharedPref));
        editor.remove(MultiUserUtils.getPreferenceName("pref_username", sharedPref));

        editor.remove("pref_activation_code");
        editor.remove("pref_ticket");
        editor.remove("pref_event_edition");
        editor.remove("pref_eventcode");
        editor.remove("pref_username");
        editor.commit();

        DataSingleton.setTicket(null);

        Intent intent = new Intent(activity, LoginActivity.class);
        // The login screen is started as a new task, and finishing the caller removes it from the
        // back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
