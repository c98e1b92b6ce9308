/*
 * Settings screen that shows the active language and lets the user pick another one from a
 * radio-list dialog. onCreate sets the layouts before the superclass runs, binds the views, then
 * has configView fill in the label. Choosing a language stores its code through LocaleManager and
 * recreates the activity. Back always opens the main menu as a fresh task.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.utils.LocaleManager;
import com.gardevan.leadretrieval.utils.TextRadioAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class UserSettingsActivity extends LeadRetrievalActivity {

    @BindView(R.id.tv_active_language)
    TextView tvActiveLanguage;

    public UserSettingsActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setLayouts(R.layout.activity_user_settings, R.layout.actionbar_main);
        super.onCreate(savedInstanceState);
        // Binding comes after super.onCreate, so tvActiveLanguage is assigned before configView
        // reads it.
        ButterKnife.bind(this);

        configView();

    }

    private void configView() {

        if (getActionBar() != null) {
            setTitle(R.string.title_user_settings);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
        }

        // A stored language code takes precedence; without one, the system locale names the
        // language. Either way the name is given in the default locale's wording.
        String currentLang;
        if (LocaleManager.getLanguage(this) != null) {
            currentLang = (new Locale(LocaleManager.getLanguage(this)).getDisplayLanguage());
        } else {
            currentLang = (Resources.getSystem().getConfiguration().locale.getDisplayLanguage());
        }
        // Capitalises the first letter, e.g. "français" becomes "Français".
        currentLang = currentLang.substring(0,1).toUpperCase() + currentLang.substring(1);
        tvActiveLanguage.setText(currentLang);
    }

    @OnClick(R.id.layout_config_language)
    public void languageItemClicked() {
        showLanguageDialog();
    }

    private void showLanguageDialog() {

        String currentLang = LocaleManager.getLanguage(this);

        final ArrayList<Locale> availableLocales = LocaleManager.getAvailableLocales();

        String[] strings = new String[availableLocales.size()];


        // Stays 0 when no available locale matches the stored code, so the first entry is
        // preselected. If several locales share a language, the last match wins.
        int selectedItem = 0;

        for(int i = 0; i< availableLocales.size(); i++) {
            Locale locale = availableLocales.get(i);
            // Entries use the full display name, which may include the country, capitalised the
            // same way as the label.
            strings[i] = locale.getDisplayName()
                    .substring(0,1).toUpperCase() + locale.getDisplayName().substring(1);
            if(locale.getLanguage().equalsIgnoreCase(currentLang)) {
                selectedItem = i;
            }
        }

        TextRadioAdapter adapter = new TextRadioAdapter(this, strings, selectedItem);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_select_lang)
                .setAdapter(adapter, null)
                .create();

        // Selecting a row updates the label, saves the language code, closes the dialog and
        // recreates the activity so the screen reloads under the new locale.
        adapter.setOnSectionSelectedListener(new TextRadioAdapter.OnSectionSelectedListener() {
            @Override
            public void onSectionSelected(int position) {

                Locale locale = availableLocales.get(position);

                tvActiveLanguage.setText(locale.getDisplayLanguage());

                LocaleManager.setNewLocale(getApplicationContext(),locale.getLanguage());
                dialog.dismiss();
                recreate();

            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Start the main menu in a fresh task, clearing the back stack
        Intent intent = new Intent(UserSettingsActivity.this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
