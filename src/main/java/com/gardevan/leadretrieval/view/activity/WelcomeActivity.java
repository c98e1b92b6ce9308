/*
 * Welcome screen whose info text shows tappable links; back leads to the main menu. onCreate sets
 * the layouts and menu before the superclass runs, then sets the content view and looks up the
 * info text view.
 */
package com.gardevan.leadretrieval.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WelcomeActivity extends LeadRetrievalActivity {

    private TextView info;

    public WelcomeActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_welcome, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_main);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        createControls();

    }

    /**
     * Formats the current time in the default locale: weekday, day, month and year, then the time
     * in 24-hour form.
     */
    public String dateFormat() {
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat(
                "EEE dd MMM,  yyyy - HH:mm:ss");
        return format.format(today);
    }

    private void createControls() {
        info = (TextView) findViewById(R.id.textView3);

        // LinkMovementMethod makes links inside the text respond to taps.
        info.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void start() {
        Intent intent = new Intent(WelcomeActivity.this,
                SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The main menu is started with a "parent" extra, and finish removes this screen so back
        // does not return to it.
        Intent intent = new Intent(WelcomeActivity.this, MainMenuActivity.class);
        intent.putExtra("parent", "LeadCaptureActivity");
        startActivity(intent);
        finish();
    }
}
