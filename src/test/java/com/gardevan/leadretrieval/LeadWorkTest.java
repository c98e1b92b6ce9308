/*
 * Exercises work on a captured lead through the app's screens: notes, tag choices, tag management
 * by an admin, and GDPR consent. Each test logs in and captures a lead through Steps and acts on
 * views. It then checks two sides: the records the replacement server keeps in Host.server, and
 * the rows in the app's own SQLite database, read through value. The server is started once and
 * shared by all tests, so its records pile up. Tests therefore use unique texts, filter by visit
 * id, or compare counts taken before the action. Effects on the server and the database are
 * awaited with Steps.until rather than asserted at once.
 */
package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.configuration.Constants;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.CompanyCodeActivity;
import com.gardevan.leadretrieval.view.activity.GdprFormActivity;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.NewTagActivity;
import com.gardevan.leadretrieval.view.activity.NoteActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.TagsActivity;
import com.gardevan.leadretrieval.view.activity.WebViewActivity;
import com.valrivia.leadretrieval.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.server.Store;

/** Jobs on a captured lead: note, tags, tag management and GDPR consent. */
@RunWith(RobolectricTestRunner.class)
public class LeadWorkTest {

    @Test
    public void noteIsSavedAndShownWhenTheLeadIsReopened() {
        // nanoTime makes the text unique, so lookups by content on the server and in the database
        // cannot match a note left by an earlier test.
        String text = "Wants a quote " + System.nanoTime();
        Steps.login("ACME-NFC", "B301");
        ShortContactDetailActivity card = Steps.capture("LRN26ATTND0000000000005001");
        writeNote(card, text);
        // Waits for both sides: the server holds a comment with this text, lead key and scanner
        // id, and the local note row with the text is marked synced.
        Steps.until(() -> Host.server.comments().stream().anyMatch(c -> text.equals(c.comment)
                && "LRN26ATTND0000000000005001".equals(c.key) && "301".equals(c.scannerId))
                && "true".equals(value("select SYNC from TB_LR_NOTES where ID=? and CONTENT=?", "LRN26ATTND0000000000005001", text)));

        // Done closes the card; capturing the same key again reopens the lead, and its note screen
        // must load the saved text.
        card.findViewById(R.id.btn_done).performClick();
        Host.runUntil(MainMenuActivity.class);
        Steps.capture("LRN26ATTND0000000000005001").findViewById(R.id.btn_notes).performClick();
        assertEquals(text, ((EditText) Host.runUntil(NoteActivity.class).findViewById(R.id.txt_note)).getText().toString());
    }

    @Test
    public void noteSavedOfflineIsKeptUnsynced() {
        String text = "Call back " + System.nanoTime();
        Steps.login("ACME-NFC", "B301");
        ShortContactDetailActivity card = Steps.capture("LRN26ATTND0000000000005002");
        // Going offline before saving means the note can only reach the local database.
        Steps.online(false);
        writeNote(card, text);
        Host.runUntil(ShortContactDetailActivity.class);
        // The row exists with SYNC false and the server has no comment with the text, so nothing
        // was sent.
        assertEquals("false", value("select SYNC from TB_LR_NOTES where ID=? and CONTENT=?", "LRN26ATTND0000000000005002", text));
        assertFalse(Host.server.comments().stream().anyMatch(c -> text.equals(c.comment)));
    }

    @Test
    public void tagsChosenForALeadAreSavedAndShownAgain() {
        Steps.login("ACME-NFC", "B301");
        ShortContactDetailActivity card = Steps.capture("LRN26ATTND0000000000005002");
        // tagsDialog returns the dialog's root view once its list has rows, so the clicks by label
        // can find them.
        View dialog = tagsDialog(card);
        Steps.click(dialog, "Hot");
        Steps.click(dialog, "Robots");
        Steps.click(dialog, "Save");
        // The visit id of the card's contact keys the server's tag records for this lead.
        long visitId = Long.parseLong(card.myContact.getVisitId());
        // Waits for two tags on the server for the visit and for a local tags row marked synced.
        Steps.until(() -> Host.server.visitTags(visitId).size() == 2
                && value("select CONTENT from TB_LR_TAGS where ID=? and SYNC=?", "LRN26ATTND0000000000005002", "true") != null);
        String stored = value("select CONTENT from TB_LR_TAGS where ID=?", "LRN26ATTND0000000000005002");
        // The stored content is JSON text; both expected id entries must appear in it, and the
        // content is shown if the check fails.
        assertTrue(stored, stored.contains("\"id\":\"11\"") && stored.contains("\"id\":\"14\""));

        // Reopening the dialog must show the saved tags checked and the others unchecked.
        dialog = tagsDialog(card);
        assertTrue(((CheckBox) Steps.row(dialog, "Hot").findViewById(R.id.check)).isChecked());
        assertFalse(((CheckBox) Steps.row(dialog, "Warm").findViewById(R.id.check)).isChecked());
    }

    @Test
    public void tagChoicesHoldThroughRowRebuildLeavingTheAppAndRotation() {
        Steps.login("ACME-NFC", "B301");
        ShortContactDetailActivity card = Steps.capture("LRN26ATTND0000000000005001");
        long visitId = Long.parseLong(card.myContact.getVisitId());
        View dialog = tagsDialog(card);
        Steps.click(dialog, "Warm");
        ((BaseAdapter) ((ListView) dialog.findViewById(R.id.tag_list)).getAdapter()).notifyDataSetChanged();
        Host.run(200);
        assertTrue(((CheckBox) Steps.row(dialog, "Warm").findViewById(R.id.check)).isChecked());
        // Pausing, stopping, restarting and resuming the card must not lose the choice either; the
        // wait lets the list lay out again.
        Host.leaveAndReturn();
        Steps.until(() -> Steps.row(dialog, "Warm") != null);
        assertTrue(((CheckBox) Steps.row(dialog, "Warm").findViewById(R.id.check)).isChecked());

        // After recreate, the dialog fragment is restored under its tag in the new activity, and
        // its list is awaited before clicking.
        Activity rotated = Host.recreate();
        View restored = ((DialogFragment) rotated.getFragmentManager().findFragmentByTag("tags_fragment")).getDialog().getWindow().getDecorView();
        Steps.until(() -> ((ListView) restored.findViewById(R.id.tag_list)).getChildCount() > 0);
        Steps.click(restored, "Cold");
        Steps.click(restored, "Save");
        // The save must end with exactly one tag for the visit on the server.
        Steps.until(() -> Host.server.visitTags(visitId).size() == 1);
    }

    @Test
    public void adminCreatesATagThatLeadsCanGetAndDeletesIt() {
        MainMenuActivity menu = Steps.login("ACME-NFC", "B301");
        // An admin badge sees the tag-management item.
        assertTrue(tagsMenuItem(menu).isVisible());
        NewTagActivity newTag = newTag(menu, "Drones");
        ((Spinner) newTag.findViewById(R.id.spinner_tag_category)).setSelection(1);
        shadowOf(newTag).clickMenuItem(R.id.action_save);
        TagsActivity tags = Host.runUntil(TagsActivity.class);
        assertNotNull(Steps.find(tags.getWindow().getDecorView(), "Drones"));
        // The created tag is found on the server by name, and its category name and group id are
        // compared as one joined string.
        Store.Tag created = Host.server.tags().stream().filter(t -> "Drones".equals(t.name)).findFirst().get();
        assertEquals("Product/201", created.categoryName + "/" + created.groupId);

        // Back at the menu, a new lead's tag dialog must offer the new tag; Discard closes it
        // without saving.
        tags.onBackPressed();
        Host.runUntil(MainMenuActivity.class);
        ShortContactDetailActivity card = Steps.capture("LRN26ATTND0000000000005003");
        View dialog = tagsDialog(card);
        assertNotNull(Steps.find(dialog, "Drones"));
        Steps.click(dialog, "Discard");
        card.findViewById(R.id.btn_done).performClick();

        shadowOf(Host.runUntil(MainMenuActivity.class)).clickMenuItem(R.id.action_tags);
        tags = Host.runUntil(TagsActivity.class);
        // The tag is selected in the list, then deleted after the alert's positive button
        // confirms.
        Steps.click(tags.getWindow().getDecorView(), "Drones");
        tags.findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View list = tags.getWindow().getDecorView();
        // Waits until the server no longer holds the created id and the list no longer shows the
        // name.
        Steps.until(() -> Host.server.tags().stream().noneMatch(t -> t.id == created.id) && Steps.find(list, "Drones") == null);
    }

    @Test
    public void tagCreatedAfterTheSessionEndedLogsOut() throws Exception {
        NewTagActivity newTag = newTag(Steps.login("ACME-NFC", "B301"), "Kiosks");
        // The session is ended on the server before saving, so the save must send the app back to
        // the company code screen.
        LeadRetrievalApi.getInstance().logout(DataSingleton.getTicket());
        shadowOf(newTag).clickMenuItem(R.id.action_save);
        Host.runUntil(CompanyCodeActivity.class);
    }

    @Test
    public void tagManagementIsHiddenFromNonAdmins() {
        // A non-admin badge gets the item hidden.
        assertFalse(tagsMenuItem(Steps.login("ACME-NFC", "B302")).isVisible());
    }

    /** The main menu's tag-management item, as the options menu builds it. */
    private static MenuItem tagsMenuItem(MainMenuActivity menu) {
        // RoboMenu lets onCreateOptionsMenu run off-screen, so the item's visibility as set there
        // can be read.
        Menu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        return options.findItem(R.id.action_tags);
    }

    @Test
    public void gdprConsentIsSubmittedStoredAndMailed() {
        Steps.login("ACME-NFC", "B301");
        ShortContactDetailActivity card = Steps.capture("LRN26ATTND0000000000005003");
        long visitId = Long.parseLong(card.myContact.getVisitId());
        card.findViewById(R.id.btn_launch_gdpr).performClick();
        GdprFormActivity form = Host.runUntil(GdprFormActivity.class);
        // The policy link opens a web view whose last loaded address must be the configured one;
        // back returns to the form.
        form.findViewById(R.id.gdpr_url).performClick();
        WebViewActivity web = Host.runUntil(WebViewActivity.class);
        assertEquals("https://acme.example/privacy", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.onBackPressed();
        Host.runUntil(GdprFormActivity.class);

        // Mails from earlier tests stay in the outbox, so the count of gdpr mails before sending
        // is the baseline.
        long mails = Host.server.outbox().stream().filter(m -> "gdpr".equals(m.kind)).count();
        form.findViewById(R.id.btn_send_gdpr_by_email).performClick();
        // Pending transactions are run so the email dialog fragment can be found by its tag right
        // away.
        form.getFragmentManager().executePendingTransactions();
        DialogFragment emails = (DialogFragment) form.getFragmentManager().findFragmentByTag("tagAlerta");
        // The address field must come filled with the lead's email.
        assertEquals("mei.chen@lotus.example", ((EditText) emails.getDialog().findViewById(R.id.txt_emails)).getText().toString());
        emails.getDialog().findViewById(R.id.btn_send).performClick();
        Steps.until(() -> Host.server.outbox().stream().filter(m -> "gdpr".equals(m.kind)
                && "mei.chen@lotus.example".equals(m.destination)).count() > mails);

        form.findViewById(R.id.gdpr_checkbox_one).performClick();
        form.findViewById(R.id.gdpr_checkbox_three).performClick();
        form.findViewById(R.id.gdpr_submit_btn).performClick();
        Host.runUntil(ShortContactDetailActivity.class);
        // The first server record for the visit must hold boxes one and three checked and boxes
        // two and four unchecked.
        Store.GdprVisit sent = Host.server.gdpr().stream().filter(g -> g.visitId == visitId).findFirst().get();
        assertTrue(sent.checkboxOneChecked && !sent.checkboxTwoChecked && sent.checkboxThreeChecked && !sent.checkboxFourChecked);
        // The local row with the same boxes must store the server record's id as its remote id.
        assertEquals(sent.id, value("select REMOTEGDPRVISITID from TB_LR_GDPR_VISIT where VISITID=? and CHECKBOXONECHECKED=1"
                + " and CHECKBOXTWOCHECKED=0 and CHECKBOXTHREECHECKED=1", String.valueOf(visitId)));

        // Session data without a GDPR configuration: the form keeps its layout and still takes the answers.
        DataSingleton.setGdpr(null);
        card.findViewById(R.id.btn_launch_gdpr).performClick();
        form = Host.runUntil(GdprFormActivity.class);
        form.findViewById(R.id.gdpr_checkbox_two).performClick();
        form.findViewById(R.id.gdpr_submit_btn).performClick();
        Host.runUntil(ShortContactDetailActivity.class);
        // anyMatch is used because the first submission for the visit is still on the server; this
        // one must have box two only.
        assertTrue(Host.server.gdpr().stream().anyMatch(g -> g.visitId == visitId && !g.checkboxOneChecked && g.checkboxTwoChecked));
    }

    private static void writeNote(ShortContactDetailActivity card, String text) {
        // Opens the note screen from the card, types the text and saves from the options menu; the
        // caller waits for the outcome.
        card.findViewById(R.id.btn_notes).performClick();
        NoteActivity note = Host.runUntil(NoteActivity.class);
        ((EditText) note.findViewById(R.id.txt_note)).setText(text);
        shadowOf(note).clickMenuItem(R.id.action_save);
    }

    /** From the main menu, tag management's new-tag screen with this name typed. */
    private static NewTagActivity newTag(MainMenuActivity menu, String name) {
        shadowOf(menu).clickMenuItem(R.id.action_tags);
        shadowOf(Host.runUntil(TagsActivity.class)).clickMenuItem(R.id.action_add);
        NewTagActivity newTag = Host.runUntil(NewTagActivity.class);
        ((EditText) newTag.findViewById(R.id.txt_tag_name)).setText(name);
        return newTag;
    }

    /** Opens the lead's tag dialog and waits until its list is filled and laid out. */
    private static View tagsDialog(Activity card) {
        card.findViewById(R.id.btn_tags).performClick();
        // Running pending transactions makes the dialog fragment findable by its tag at once.
        card.getFragmentManager().executePendingTransactions();
        View root = ((DialogFragment) card.getFragmentManager().findFragmentByTag("tags_fragment")).getDialog().getWindow().getDecorView();
        // Waits until the list has child views, that is until rows are laid out and can be
        // clicked.
        Steps.until(() -> ((ListView) root.findViewById(R.id.tag_list)).getChildCount() > 0);
        return root;
    }

    /** The first column of the first row in the app's database, or null. */
    private static String value(String sql, String... args) {
        // Opens the database file read-only on its own connection; the cursor closes through
        // try-with-resources and the database in finally.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Constants.DB_PATH, "LeadRetrievalDB.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, args)) {
            // Gives the first row's first column as text, or null when the query finds no row.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
