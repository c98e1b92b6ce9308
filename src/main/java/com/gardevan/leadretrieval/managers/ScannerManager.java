/*
 * Saves the scanner returned by the server. It becomes the current scanner in DataSingleton and is
 * inserted or updated in the database by id. Its name and role go to shared preferences, and its
 * role also goes to DataSingleton.
 */
package com.gardevan.leadretrieval.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.Scanner;
import com.gardevan.leadretrieval.singleton.DataSingleton;

public class ScannerManager {

    private android.content.Context context;

    public ScannerManager(Context context) {
        this.context = context;
    }

    public void updateScannerInfo(Scanner scanner) {

        DataSingleton.setScanner(scanner);

        LeadRetrievalController lrc = LeadRetrievalController.getInstance(context.getApplicationContext());

        // Looked up by id: a scanner not yet stored is inserted, and one already stored is
        // updated.
        if(lrc.getDbManager().findScanner(DataSingleton.getScanner().getId()) == null){
            lrc.getDbManager().insertScanner(DataSingleton.getScanner());
        }else{
            lrc.getDbManager().updateScanner(DataSingleton.getScanner());
        }

        SharedPreferences prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("pref_name", scanner.getScannername());
        editor.putString("pref_role", scanner.getRole());
        // commit writes synchronously, so both values are on disk before the role is set below.
        editor.commit();

        DataSingleton.setRole(scanner.getRole());

    }
}
