package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardevan.leadretrieval.configuration.Constants;
import com.gardevan.leadretrieval.view.activity.CompanyCodeActivity;
import com.gardevan.leadretrieval.view.activity.GdprFormActivity;
import com.gardevan.leadretrieval.view.activity.LoginActivity;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.NewTagActivity;
import com.gardevan.leadretrieval.view.activity.NoteActivity;
import com.gardevan.leadretrieval.view.activity.ScanContactNFCActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.TagsActivity;
import com.gardevan.leadretrieval.view.activity.TutorialActivity;
import com.gardevan.leadretrieval.view.activity.WebViewActivity;
import com.valrivia.leadretrieval.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;

import stubs.server.Store;

/** Jobs on a captured lead: note, tags, tag management and GDPR consent. */
@RunWith(RobolectricTestRunner.class)
public class LeadWorkTest {

    @Test
    public void noteIsSavedAndShownWhenTheLeadIsReopened() {
        String text = "Wants a quote " + System.nanoTime();
        ShortContactDetailActivity card = capture(login("B301"), "LRN26ATTND0000000000005001");
        writeNote(card, text);
        assertTrue(poll(() -> Host.server.comments().stream().anyMatch(c -> text.equals(c.comment)
                && "LRN26ATTND0000000000005001".equals(c.key) && "301".equals(c.scannerId))
                && "true".equals(value("select SYNC from TB_LR_NOTES where ID=? and CONTENT=?", "LRN26ATTND0000000000005001", text))));

        card.findViewById(R.id.btn_done).performClick();
        capture(Host.runUntil(MainMenuActivity.class), "LRN26ATTND0000000000005001").findViewById(R.id.btn_notes).performClick();
        assertEquals(text, ((EditText) Host.runUntil(NoteActivity.class).findViewById(R.id.txt_note)).getText().toString());
    }

    @Test
    public void noteSavedOfflineIsKeptUnsynced() {
        String text = "Call back " + System.nanoTime();
        ShortContactDetailActivity card = capture(login("B301"), "LRN26ATTND0000000000005002");
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        writeNote(card, text);
        Host.runUntil(ShortContactDetailActivity.class);
        assertEquals("false", value("select SYNC from TB_LR_NOTES where ID=? and CONTENT=?", "LRN26ATTND0000000000005002", text));
        assertFalse(Host.server.comments().stream().anyMatch(c -> text.equals(c.comment)));
    }

    @Test
    public void tagsChosenForALeadAreSavedAndShownAgain() {
        ShortContactDetailActivity card = capture(login("B301"), "LRN26ATTND0000000000005002");
        View dialog = tagsDialog(card);
        click(dialog, "Hot");
        click(dialog, "Robots");
        click(dialog, "Save");
        long visitId = Long.parseLong(card.myContact.getVisitId());
        assertTrue(poll(() -> Host.server.visitTags(visitId).size() == 2
                && value("select CONTENT from TB_LR_TAGS where ID=? and SYNC=?", "LRN26ATTND0000000000005002", "true") != null));
        String stored = value("select CONTENT from TB_LR_TAGS where ID=?", "LRN26ATTND0000000000005002");
        assertTrue(stored, stored.contains("\"id\":\"11\"") && stored.contains("\"id\":\"14\""));

        dialog = tagsDialog(card);
        assertTrue(((CheckBox) row(dialog, "Hot").findViewById(R.id.check)).isChecked());
        assertFalse(((CheckBox) row(dialog, "Warm").findViewById(R.id.check)).isChecked());
    }

    @Test
    public void adminCreatesATagThatLeadsCanGetAndDeletesIt() {
        MainMenuActivity menu = login("B301");
        Menu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        assertTrue(options.findItem(R.id.action_tags).isVisible());
        shadowOf(menu).clickMenuItem(R.id.action_tags);
        shadowOf(Host.runUntil(TagsActivity.class)).clickMenuItem(R.id.action_add);
        NewTagActivity newTag = Host.runUntil(NewTagActivity.class);
        ((EditText) newTag.findViewById(R.id.txt_tag_name)).setText("Drones");
        ((Spinner) newTag.findViewById(R.id.spinner_tag_category)).setSelection(1);
        shadowOf(newTag).clickMenuItem(R.id.action_save);
        TagsActivity tags = Host.runUntil(TagsActivity.class);
        assertNotNull(find(tags.getWindow().getDecorView(), "Drones"));
        Store.Tag created = Host.server.tags().stream().filter(t -> "Drones".equals(t.name)).findFirst().get();
        assertEquals("Product/201", created.categoryName + "/" + created.groupId);

        tags.onBackPressed();
        ShortContactDetailActivity card = capture(Host.runUntil(MainMenuActivity.class), "LRN26ATTND0000000000005003");
        View dialog = tagsDialog(card);
        assertNotNull(find(dialog, "Drones"));
        click(dialog, "Discard");
        card.findViewById(R.id.btn_done).performClick();

        shadowOf(Host.runUntil(MainMenuActivity.class)).clickMenuItem(R.id.action_tags);
        tags = Host.runUntil(TagsActivity.class);
        click(tags.getWindow().getDecorView(), "Drones");
        tags.findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View list = tags.getWindow().getDecorView();
        assertTrue(poll(() -> Host.server.tags().stream().noneMatch(t -> t.id == created.id) && find(list, "Drones") == null));
    }

    @Test
    public void tagManagementIsHiddenFromNonAdmins() {
        MainMenuActivity menu = login("B302");
        Menu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        assertFalse(options.findItem(R.id.action_tags).isVisible());
    }

    @Test
    public void gdprConsentIsSubmittedStoredAndMailed() {
        ShortContactDetailActivity card = capture(login("B301"), "LRN26ATTND0000000000005003");
        long visitId = Long.parseLong(card.myContact.getVisitId());
        card.findViewById(R.id.btn_launch_gdpr).performClick();
        GdprFormActivity form = Host.runUntil(GdprFormActivity.class);
        form.findViewById(R.id.gdpr_url).performClick();
        WebViewActivity web = Host.runUntil(WebViewActivity.class);
        assertEquals("https://acme.example/privacy", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.onBackPressed();
        Host.runUntil(GdprFormActivity.class);

        long mails = Host.server.outbox().stream().filter(m -> "gdpr".equals(m.kind)).count();
        form.findViewById(R.id.btn_send_gdpr_by_email).performClick();
        form.getFragmentManager().executePendingTransactions();
        DialogFragment emails = (DialogFragment) form.getFragmentManager().findFragmentByTag("tagAlerta");
        assertEquals("mei.chen@lotus.example", ((EditText) emails.getDialog().findViewById(R.id.txt_emails)).getText().toString());
        emails.getDialog().findViewById(R.id.btn_send).performClick();
        assertTrue(poll(() -> Host.server.outbox().stream().filter(m -> "gdpr".equals(m.kind)
                && "mei.chen@lotus.example".equals(m.destination)).count() > mails));

        form.findViewById(R.id.gdpr_checkbox_one).performClick();
        form.findViewById(R.id.gdpr_checkbox_three).performClick();
        form.findViewById(R.id.gdpr_submit_btn).performClick();
        Host.runUntil(ShortContactDetailActivity.class);
        Store.GdprVisit sent = Host.server.gdpr().stream().filter(g -> g.visitId == visitId).findFirst().get();
        assertTrue(sent.checkboxOneChecked && !sent.checkboxTwoChecked && sent.checkboxThreeChecked && !sent.checkboxFourChecked);
        assertEquals(sent.id, value("select REMOTEGDPRVISITID from TB_LR_GDPR_VISIT where VISITID=? and CHECKBOXONECHECKED=1"
                + " and CHECKBOXTWOCHECKED=0 and CHECKBOXTHREECHECKED=1", String.valueOf(visitId)));
    }

    /** New install, tutorial skipped, company code ACME-NFC, login by the badge id typed in the dialog. */
    private static MainMenuActivity login(String badge) {
        Host.launch();
        Host.runUntil(TutorialActivity.class).findViewById(R.id.SkipButton).performClick();
        CompanyCodeActivity companyCode = Host.runUntil(CompanyCodeActivity.class);
        ((EditText) companyCode.findViewById(R.id.txt_userType_company_code)).setText("ACME-NFC");
        companyCode.findViewById(R.id.btn_validate).performClick();
        LoginActivity login = Host.runUntil(LoginActivity.class);
        login.findViewById(R.id.manual_login).performClick();
        login.getFragmentManager().executePendingTransactions();
        DialogFragment access = (DialogFragment) login.getFragmentManager().findFragmentByTag("tagAlerta");
        ((EditText) access.getDialog().findViewById(R.id.badge_id)).setText(badge);
        access.getDialog().findViewById(R.id.btn_badge_login).performClick();
        return Host.runUntil(MainMenuActivity.class);
    }

    /** A lead by the badge number typed on the scan screen. */
    private static ShortContactDetailActivity capture(MainMenuActivity menu, String locator) {
        menu.findViewById(R.id.btn_manual_entry).performClick();
        ScanContactNFCActivity scan = Host.runUntil(ScanContactNFCActivity.class);
        ((EditText) scan.findViewById(R.id.txt_scanContact_idlocator)).setText(locator);
        scan.findViewById(R.id.bttn_scanContactNFC_scan).performClick();
        return Host.runUntil(ShortContactDetailActivity.class);
    }

    private static void writeNote(ShortContactDetailActivity card, String text) {
        card.findViewById(R.id.btn_notes).performClick();
        NoteActivity note = Host.runUntil(NoteActivity.class);
        ((EditText) note.findViewById(R.id.txt_note)).setText(text);
        shadowOf(note).clickMenuItem(R.id.action_save);
    }

    /** Opens the lead's tag dialog and waits until its list is filled and laid out. */
    private static View tagsDialog(Activity card) {
        card.findViewById(R.id.btn_tags).performClick();
        card.getFragmentManager().executePendingTransactions();
        View root = ((DialogFragment) card.getFragmentManager().findFragmentByTag("tags_fragment")).getDialog().getWindow().getDecorView();
        assertTrue(poll(() -> ((ListView) root.findViewById(R.id.tag_list)).getChildCount() > 0));
        return root;
    }

    private static View row(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void click(View root, String text) {
        row(root, text).performClick();
        Host.run(200);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the app until the condition holds, for at most ten seconds. */
    private static boolean poll(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            Host.run(100);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The first column of the first row in the app's database, or null. */
    private static String value(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Constants.DB_PATH, "LeadRetrievalDB.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
