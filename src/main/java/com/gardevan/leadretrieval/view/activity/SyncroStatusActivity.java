/*
 * Shows the login layout with the standard action-bar menu; createControls is empty, so this
 * screen adds no controls of its own.
 */
package com.gardevan.leadretrieval.view.activity;

import android.os.Bundle;

import com.valrivia.leadretrieval.R;

public class SyncroStatusActivity extends LeadRetrievalGenericProfileExchangeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_login, -1);
        setMenuConfig(R.menu.actionbar_menu);

        super.onCreate(savedInstanceState);
        this.createControls();
    }

    private void createControls() {

    }
}
