package com.gardevan.leadretrieval.nfc;

import android.animation.Animator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.gardevan.leadretrieval.utils.LocaleManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity for the screens that read NFC badges. While the screen is in front and
 * enableBageReader is set, every tag is dispatched to it, read, and handed to onAttendeeReceived.
 *
 * Badge layout: the tag's NDEF message (NfcAdapter.EXTRA_NDEF_MESSAGES of the dispatched intent)
 * holds an NFC Forum Text record (TNF_WELL_KNOWN, type "T", as NdefRecord.createTextRecord
 * writes it). Its text has one field per line in the form key=value, UTF-8, for example:
 *
 *   registrationId=A1B2C3
 *   name=Ana
 *   surname=Puig
 *   email=ana@example.com
 *   company=Example SL
 *   country=ES
 *   mobilePhone=+34600000000
 *   passType=EXHIBITOR
 *   edition=EV24
 *
 * Keys are case-sensitive and values are trimmed. Missing keys give null fields. A tag without
 * such a record, or whose record has no registrationId line, is not a badge: onAttendeeReceived
 * gets null.
 *
 * The tag arrives through onNewIntent with action ACTION_TAG_DISCOVERED (foreground dispatch with
 * no filters), ACTION_TECH_DISCOVERED or ACTION_NDEF_DISCOVERED. Other intents are not read.
 */
public abstract class BadgeReaderActivity extends Activity {

    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_NAME = "name";
    private static final String KEY_SURNAME = "surname";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_MOBILE_PHONE = "mobilePhone";
    private static final String KEY_PASS_TYPE = "passType";
    private static final String KEY_EDITION = "edition";

    /**
     * Cleared by QR-camera events. It is read at resume and at tag time, so a subclass may change
     * it before or after super.onCreate.
     */
    protected boolean enableBageReader = true;

    /** The screen's looping waiting animations, stopped at onDestroy. */
    protected final List<Animator> waitingAnimations = new ArrayList<>();

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    /**
     * Called with the badge read from a tag, or null when the tag holds no badge.
     */
    public abstract void onAttendeeReceived(AttendeeData attendeeData);

    @Override
    protected void attachBaseContext(Context context) {
        // Same locale wrapping as BaseActivity, so these screens follow the app language.
        super.attachBaseContext(LocaleManager.getContextLocale(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on hardware without NFC.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP brings the dispatched tag back to this instance through onNewIntent.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null && enableBageReader) {
            try {
                // Null filters and tech lists: every tag goes to this activity while it is in front.
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            } catch (Exception e) {
                Log.v("BadgeReaderActivity", "NFC MiFare ERROR: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception e) {
                Log.v("BadgeReaderActivity", "NFC MiFare ERROR: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Without their listener the animations no longer restart themselves when cancelled.
        for (Animator set : waitingAnimations) {
            set.removeAllListeners();
            set.cancel();
        }
        super.onDestroy();
    }

    /**
     * The activity's own intent is not replaced, because subclasses keep reading their start
     * extras from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (enableBageReader && (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))) {
            onAttendeeReceived(readBadge(intent));
        }
    }

    /**
     * Returns the badge in the first Text record of the tag's NDEF messages, or null.
     */
    private AttendeeData readBadge(Intent intent) {
        try {
            Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (messages == null) {
                return null;
            }
            for (Parcelable message : messages) {
                for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                    if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                            && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                        return parseBadge(readText(record.getPayload()));
                    }
                }
            }
        } catch (Exception e) {
            Log.v("BadgeReaderActivity", "NFC MiFare ERROR: " + e.getMessage());
        }
        return null;
    }

    /**
     * Text record payload: a status byte (bit 7 set for UTF-16, bits 5..0 the length of the
     * language code), the language code, then the text.
     */
    private static String readText(byte[] payload) {
        int languageLength = payload[0] & 0x3F;
        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
    }

    private static AttendeeData parseBadge(String text) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String line : text.split("\n")) {
            int separator = line.indexOf('=');
            if (separator > 0) {
                fields.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
            }
        }
        if (!fields.containsKey(KEY_REGISTRATION_ID)) {
            return null;
        }
        return new AttendeeData(fields.get(KEY_REGISTRATION_ID), fields.get(KEY_NAME),
                fields.get(KEY_SURNAME), fields.get(KEY_EMAIL), fields.get(KEY_COMPANY),
                fields.get(KEY_COUNTRY), fields.get(KEY_MOBILE_PHONE), fields.get(KEY_PASS_TYPE),
                fields.get(KEY_EDITION));
    }
}
