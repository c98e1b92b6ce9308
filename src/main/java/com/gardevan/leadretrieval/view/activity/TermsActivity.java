/*
 * Shows the terms-of-use text read from a raw resource chosen by the current app language: the
 * Spanish file when LocaleManager reports "es", the English one for any other language.
 */
package com.gardevan.leadretrieval.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.utils.LocaleManager;
import com.gardevan.leadretrieval.utils.StringUtils;

public class TermsActivity extends LeadRetrievalActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_terms, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_logout);

        super.onCreate(savedInstanceState);
        this.createControls();
    }

    private void createControls() {
        TextView txtTermsUse = this.findViewById(R.id.txt_terms_use);

        String terms_info_ex = "es".equals(LocaleManager.getLanguage(this)) ?
                StringUtils.readRawTextFile(getApplicationContext(), R.raw.terms_info_ex_es) :
                StringUtils.readRawTextFile(getApplicationContext(), R.raw.terms_info_ex_en);

        txtTermsUse.setText(terms_info_ex);

        // Hides the view with id include1 from the terms layout.
        findViewById(R.id.include1).setVisibility(View.GONE);
    }
}
