package com.gardevan.leadretrieval;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevan.leadretrieval.view.activity.CompanyCodeActivity;
import com.gardevan.leadretrieval.view.activity.LoginActivity;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.ScanContactNFCActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.TutorialActivity;
import com.valrivia.leadretrieval.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** What a user does with the app, shared by the tests. */
public final class Steps {

    private Steps() {
    }

    /** New install: company code, then the badge typed in the manual access dialog, or anonymous when badge is null. */
    static MainMenuActivity login(String code, String badge) {
        Host.launch();
        return signIn(code, badge);
    }

    /** From the first-run tutorial of a started app to the main menu, as login does. */
    static MainMenuActivity signIn(String code, String badge) {
        return loginFrom(skipTutorial(), code, badge);
    }

    /** Skips the first-run tutorial, landing on the company code screen. */
    static CompanyCodeActivity skipTutorial() {
        Host.runUntil(TutorialActivity.class).findViewById(R.id.SkipButton).performClick();
        return Host.runUntil(CompanyCodeActivity.class);
    }

    /** Types and validates the company code, landing on the login screen. */
    static LoginActivity companyCode(CompanyCodeActivity companyCode, String code) {
        ((EditText) companyCode.findViewById(R.id.txt_userType_company_code)).setText(code);
        companyCode.findViewById(R.id.btn_validate).performClick();
        return Host.runUntil(LoginActivity.class);
    }

    /** From the company code screen to the main menu, by typed badge or anonymously when badge is null. */
    static MainMenuActivity loginFrom(CompanyCodeActivity companyCode, String code, String badge) {
        LoginActivity login = companyCode(companyCode, code);
        if (badge == null) {
            login.findViewById(R.id.anonymous_login).performClick();
            return Host.runUntil(MainMenuActivity.class);
        }
        return typeLoginBadge(login, badge);
    }

    /** Types the badge id in the manual access dialog ("tagAlerta") of the login screen and logs in. */
    static MainMenuActivity typeLoginBadge(LoginActivity login, String badge) {
        login.findViewById(R.id.manual_login).performClick();
        login.getFragmentManager().executePendingTransactions();
        DialogFragment manual = (DialogFragment) login.getFragmentManager().findFragmentByTag("tagAlerta");
        ((EditText) manual.getDialog().findViewById(R.id.badge_id)).setText(badge);
        manual.getDialog().findViewById(R.id.btn_badge_login).performClick();
        return Host.runUntil(MainMenuActivity.class);
    }

    /** Logs out from the main menu, confirming the dialog, landing on the company code screen. */
    static CompanyCodeActivity logout(MainMenuActivity menu) {
        menu.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Host.runUntil(CompanyCodeActivity.class);
    }

    /** Types a badge number on the scan screen opened from the main menu in front, and scans it. */
    static ScanContactNFCActivity typeBadge(String badge) {
        Host.current().findViewById(R.id.btn_manual_entry).performClick();
        ScanContactNFCActivity scan = Host.runUntil(ScanContactNFCActivity.class);
        ((EditText) scan.findViewById(R.id.txt_scanContact_idlocator)).setText(badge);
        scan.findViewById(R.id.bttn_scanContactNFC_scan).performClick();
        return scan;
    }

    /** A lead the server knows, captured by its typed badge number: its short card. */
    static ShortContactDetailActivity capture(String badge) {
        typeBadge(badge);
        return Host.runUntil(ShortContactDetailActivity.class);
    }

    /** An NFC badge with this NDEF text held to the activity (foreground dispatch reaches onNewIntent). */
    static void holdBadge(Activity activity, String text) {
        Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", text))});
        try {
            Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
            onNewIntent.setAccessible(true);
            onNewIntent.invoke(activity, tag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Mobile data on or off; the device has no Wi-Fi connection. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        }
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the app at least once and until the condition holds, for at most ten seconds; fails showing the screen. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            Host.run(100);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue(Host.screen(), condition.getAsBoolean());
    }

    /** Runs the app at least once and until what is awaited holds, for at most ms; fails naming it and showing the screen. */
    static void until(String what, long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        do {
            Host.run(100);
        } while (!done.getAsBoolean() && System.currentTimeMillis() <= end);
        if (!done.getAsBoolean()) {
            throw new AssertionError("Timed out waiting for " + what + ": " + Host.screen());
        }
    }

    /** The shown view under root with exactly this text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The clickable view holding the shown text under root (the text itself or a row around it), or null. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks what shows this text under root and lets the app answer. */
    static void click(View root, String text) {
        row(root, text).performClick();
        Host.run(200);
    }
}
