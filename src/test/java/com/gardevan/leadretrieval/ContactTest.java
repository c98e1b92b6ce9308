/*
 * Robolectric tests for the contact list, the short card and the full contact screen, the insert
 * into phone contacts, the report pages and the terms text. Leads are created by capturing badges
 * through the Steps helpers; badges the server does not know become temporary contacts. The list
 * is read back as one comma-joined string of header letters and contact titles, so each assertion
 * checks order, grouping and filtering together. Several steps run the looper for a fixed time or
 * poll, because sorting, filtering, syncing and loading finish after the triggering call returns.
 */
package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gardevan.leadretrieval.adapters.ContactListAdapter;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactInterface;
import com.gardevan.leadretrieval.model.contact.ContactListHeader;
import com.gardevan.leadretrieval.view.activity.ContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.ContactListActivity;
import com.gardevan.leadretrieval.view.activity.DashBoardActivity;
import com.gardevan.leadretrieval.view.activity.DocumentsActivity;
import com.gardevan.leadretrieval.view.activity.GdprFormActivity;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.NoteActivity;
import com.gardevan.leadretrieval.view.activity.ScanContactNFCActivity;
import com.gardevan.leadretrieval.view.activity.SendEmailActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.SurveyDetailActivity;
import com.gardevan.leadretrieval.view.activity.SurveyListActivity;
import com.gardevan.leadretrieval.view.activity.TermsActivity;
import com.google.gson.Gson;
import com.valrivia.leadretrieval.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** Contact list, short card, full contact, phone contacts, reports and terms. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /** Captures and closes the card with Done, back on the main menu. */
    private static void lead(String badge) {
        // Pressing Done on the card and waiting for the menu means the next capture starts from
        // the menu.
        Steps.capture(badge).findViewById(R.id.btn_done).performClick();
        Host.runUntil(MainMenuActivity.class);
    }

    /** A badge the server does not know: kept as a temporary (unsynced) contact. */
    private static void unknownLead(String badge) {
        // Resetting first makes shownToastCount count only the toasts from this capture.
        ShadowToast.reset();
        ScanContactNFCActivity scan = Steps.typeBadge(badge);
        String kept = scan.getString(R.string.scanContactNFC_user_not_found_temporaly);
        // Waits up to 10 s of wall-clock time, ending early once two toasts are shown; if the
        // toast saying the contact was kept never came, the assertion fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() < 2 && System.currentTimeMillis() < end) {
            Host.run(50);
        }
        assertTrue(ShadowToast.showedToast(kept));
        scan.onBackPressed();
        Host.runUntil(MainMenuActivity.class);
    }

    private static ContactListActivity openLeads() {
        Host.current().findViewById(R.id.option_leads).performClick();
        return Host.runUntil(ContactListActivity.class);
    }

    /** The list rows in order: header letters and contact titles. */
    private static String rows(ContactListActivity list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.list_contactList)).getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            ContactInterface c = (ContactInterface) adapter.getItem(i);
            // Headers give their letter and contacts give getNameOrIdLocator, so an unsynced
            // contact shows its locator, for example "R9999".
            b.append(i > 0 ? "," : "").append(c.isSection() ? ((ContactListHeader) c).getText() : ((Contact) c).getNameOrIdLocator());
        }
        return b.toString();
    }

    private static String sortBy(ContactListActivity list, int footerId) {
        list.findViewById(footerId).performClick();
        // Gives the re-sort a slice of the looper before the rows are read.
        Host.run(100);
        return rows(list);
    }

    private static String search(ContactListActivity list, String query) {
        ((SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        Host.run(300);
        return rows(list);
    }

    /** A finger on the index bar (right edge of the list) at the given letter, "#" being 0. */
    private static void touchIndexBar(ListView list, int section) {
        // Converts dp to pixels so the touch lands in the same place on any density.
        float dp = list.getResources().getDisplayMetrics().density;
        float x = list.getWidth() - 14 * dp;
        // The bar is the list height less 4 dp at top and bottom, split into 27 slots ("#" and 26
        // letters), and y is the slot's middle. Example: at density 1 and height 808 px, a slot is
        // 800/27 ≈ 29.63 px, so section 12 gives 4 + 12.5 × 29.63 ≈ 374.4 px.
        float y = 4 * dp + (section + 0.5f) * (list.getHeight() - 8 * dp) / 27;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and then an UP 10 ms later at the same point make a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(200);
    }

    private static ContactDetailActivity openFromList(ContactListActivity list, String title) {
        ListView lv = list.findViewById(R.id.list_contactList);
        // The row position is the title's index in the rows string; a title not in the list gives
        // -1.
        lv.performItemClick(null, Arrays.asList(rows(list).split(",")).indexOf(title), 0);
        return Host.runUntil(ContactDetailActivity.class);
    }

    private static void back(Class<? extends Activity> to) {
        Host.current().onBackPressed();
        Host.runUntil(to);
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void contactListShowsSyncedAndUnsyncedLeadsWithSearchAndIndexBar() {
        Steps.login("ACME-NFC", "B301");
        lead("R5001");
        lead("R5002");
        unknownLead("R9999");
        ContactListActivity list = openLeads();
        // Only the one unknown badge counts toward the banner.
        assertEquals("1 contact not synchronised yet", ((TextView) list.findViewById(R.id.txtContactSync)).getText().toString());
        // The default order matches the time sort: synced leads with the latest capture first,
        // then the unsynced ones.
        assertEquals("Jordi,Laura,R9999", rows(list));
        assertTrue(Host.screen().contains("Laura Martin | Nordic Foods | Buyer"));

        // Search matches part of a name regardless of case, and part of a locator.
        assertEquals("Laura", search(list, "lau"));
        assertEquals("R9999", search(list, "99"));
        assertEquals("Jordi,Laura,R9999", search(list, ""));

        // The alphabetic sort puts a header letter before each group.
        assertEquals("J,Jordi,L,Laura,R,R9999", sortBy(list, R.id.lay_footerContactList_alphabetic));
        ListView lv = list.findViewById(R.id.list_contactList);
        touchIndexBar(lv, 0);
        assertEquals(0, lv.getFirstVisiblePosition());
        // Section 0 ("#") keeps the list at the top, while section 12 (L) scrolls it to row 2, the
        // L header.
        touchIndexBar(lv, 12);
        assertEquals(2, lv.getFirstVisiblePosition());
        assertTrue(Host.screen().contains("| L | Laura Martin"));
    }

    @Test
    public void indexBarAndSearchPassOverAContactWithoutNameOrLocator() {
        Contact laura = new Contact();
        laura.setName("Laura");
        ContactListAdapter adapter = new ContactListAdapter(Host.app(), R.layout.listitem_contactlist, new ArrayList<>(Arrays.asList(
                new ContactListHeader("L"), laura, new Contact("5009", null), new Contact("5010", ""))), new ArrayList<>());
        assertEquals(0, adapter.getPositionForSection(0));
        // Section lookups must not fail on the nameless contacts; here both the first and the last
        // section resolve to row 0.
        assertEquals(0, adapter.getPositionForSection(26));
        boolean[] done = {false};
        // Filtering runs off the calling thread, and the listener sets the flag once the results
        // are published.
        adapter.getFilter().filter("lau", count -> done[0] = true);
        Steps.until(() -> done[0]);
        // Two rows, the header and the match: the nameless contacts are dropped without error.
        assertEquals(2, adapter.getCount());
        assertSame(laura, adapter.getItem(1));
    }

    @Test
    public void sortOrdersAndUnsyncedBannerCount() {
        Steps.login("ACME-NFC", "B301");
        lead("R5001");
        lead("R5002");
        lead("R5003");
        unknownLead("R9998");
        unknownLead("R9999");
        ContactListActivity list = openLeads();
        // Two unknown badges make the banner text plural.
        assertEquals("2 contacts not synchronised yet", ((TextView) list.findViewById(R.id.txtContactSync)).getText().toString());
        assertEquals("Mei,Jordi,Laura,R9998,R9999", rows(list));
        assertEquals("J,Jordi,L,Laura,M,Mei,R,R9998,R9999", sortBy(list, R.id.lay_footerContactList_alphabetic));
        // The company and position sorts put contacts without that field first, then group the
        // rest under the field's first letter, so these headers differ from the name sort.
        assertEquals("R9998,R9999,L,Mei,N,Laura,P,Jordi", sortBy(list, R.id.lay_footerContactList_company));
        assertEquals("R9998,R9999,B,Laura,E,Mei,P,Jordi", sortBy(list, R.id.lay_footerContactList_position));
        // Choosing the time sort brings back the default order.
        assertEquals("Mei,Jordi,Laura,R9998,R9999", sortBy(list, R.id.lay_footerContactList_time));
    }

    @Test
    public void shortCardShowsTheLeadAndItsButtonsOpenTheirScreens() {
        Steps.login("ACME-NFC", "B301");
        ShortContactDetailActivity card = Steps.capture("R5001");
        assertTrue(Host.screen().contains("Laura | Martin | Buyer | Nordic Foods"));
        int[] buttons = {R.id.btn_make_survey, R.id.btn_send_documents, R.id.btn_notes, R.id.btn_view_contact_details, R.id.btn_send_email};
        Class<?>[] screens = {SurveyListActivity.class, DocumentsActivity.class, NoteActivity.class, ContactDetailActivity.class, SendEmailActivity.class};
        // Parallel arrays: button i opens screen i, and shows[i] is text that screen must show;
        // null means only the screen is checked.
        String[] shows = {null, null, null, "Laura | Martin", "laura.martin@nordicfoods.example"};
        for (int i = 0; i < buttons.length; i++) {
            card.findViewById(buttons[i]).performClick();
            Host.runUntil(screens[i].asSubclass(Activity.class));
            assertTrue(Host.screen(), shows[i] == null || Host.screen().contains(shows[i]));
            // Going back to the card each time lets the same card instance's buttons be used for
            // the next round.
            back(ShortContactDetailActivity.class);
        }
        card.findViewById(R.id.btn_tags).performClick();
        // Tags opens a fragment through the framework FragmentManager rather than an activity, and
        // the pending commit must run before the tag lookup can find it.
        card.getFragmentManager().executePendingTransactions();
        assertNotNull(card.getFragmentManager().findFragmentByTag("tags_fragment"));
        card.findViewById(R.id.btn_launch_gdpr).performClick();
        Host.runUntil(GdprFormActivity.class);
    }

    @Test
    public void shortCardKeepsTheLeadWhenRecreated() {
        MainMenuActivity menu = Steps.login("BETA-QR", "B311");
        menu.findViewById(R.id.camera_tap_layout).performClick();
        ((ZBarScannerView) ((ViewGroup) menu.findViewById(R.id.camera_layout)).getChildAt(0)).onCodeDecoded("LRQ26ATTND0000000000005013");
        Host.runUntil(GdprFormActivity.class).findViewById(R.id.gdpr_submit_btn).performClick();
        // The visit id is read before recreation, so the consent record sent later can be matched
        // to it.
        long visitId = Long.parseLong(Host.runUntil(ShortContactDetailActivity.class).myContact.getVisitId());
        // Recreating the activity checks that the card restores its lead instead of starting over.
        ShortContactDetailActivity card = (ShortContactDetailActivity) Host.recreate();
        Host.run(300);
        // The card shows its lead again and does not send the user back to the consent form.
        assertTrue(Host.screen(), Host.screen().startsWith("ShortContactDetailActivity") && Host.screen().contains("Sara | Lind"));

        card.findViewById(R.id.btn_launch_gdpr).performClick();
        GdprFormActivity form = Host.runUntil(GdprFormActivity.class);
        form.findViewById(R.id.gdpr_checkbox_one).performClick();
        form.findViewById(R.id.gdpr_submit_btn).performClick();
        Host.runUntil(ShortContactDetailActivity.class);
        // The consent sent after recreation is recorded against the same visit, with the first
        // checkbox ticked.
        assertTrue(Host.server.gdpr().stream().anyMatch(g -> g.visitId == visitId && g.checkboxOneChecked));
        card.findViewById(R.id.btn_view_contact_details).performClick();
        Host.runUntil(ContactDetailActivity.class);
        assertTrue(Host.screen(), Host.screen().contains("Sara | Lind"));
    }

    @Test
    public void fullContactShowsDetailsDemographicsAndSurveyHistory() {
        Steps.login("ACME-NFC", "B301");
        lead("R5001");
        ContactDetailActivity detail = openFromList(openLeads(), "Laura");
        String screen = Host.screen();
        assertTrue(screen.contains("Laura | Martin | Buyer | Nordic Foods"));
        assertTrue(screen.contains("Spain | +34 600 000 001 | laura.martin@nordicfoods.example | Sector: Retail | Visit reason: Suppliers"));
        assertTrue(screen.contains("Company activity: Retail | Area of responsibility: Purchasing | Job function: Procurement | Company size: 50-249"));

        // Counting first lets exactly one new server survey be detected, whatever other tests left
        // there.
        int surveys = Host.server.surveys().size();
        ((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Host.run(300);
        // Clicks every touchable in the window with the new survey button's id.
        for (View v : detail.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.bttn_new_survey) {
                v.performClick();
            }
        }
        SurveyDetailActivity survey = Host.runUntil(SurveyDetailActivity.class);
        for (View v : survey.getWindow().getDecorView().getTouchables()) {
            // Selects each radio button labelled High.
            if (v instanceof RadioButton && "High".equals(((RadioButton) v).getText().toString())) {
                v.performClick();
            }
        }
        survey.findViewById(R.id.bttn_accept).performClick();
        detail = Host.runUntil(ContactDetailActivity.class);
        assertEquals(surveys + 1, Host.server.surveys().size());
        ((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The history line must show today's local date, a two-digit hh:mm time and the surveyor
        // name; " +" allows any spacing between date and time.
        Pattern history = Pattern.compile(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + " +\\d\\d:\\d\\d - Ana Admin");
        // The history is shown after a load, so the test polls until it matches.
        Steps.until(() -> history.matcher(Host.screen()).find());
    }

    @Test
    public void fullContactOpensWithoutASelectedEvent() {
        Host.launch();
        Steps.skipTutorial();
        Contact laura = new Contact("5001", "LRN26ATTND0000000000005001");
        laura.setName("Laura");
        // The contact goes in as JSON under the "CONTACT" extra, with no login beforehand, so no
        // event is selected.
        Host.start(new Intent(Host.app(), ContactDetailActivity.class).putExtra("CONTACT", new Gson().toJson(laura)));
        Host.run(300);
        assertTrue(Host.screen(), Host.screen().startsWith("ContactDetailActivity") && Host.screen().contains("| Laura |"));
        // Finishing and running the looper lets the screen's teardown also run inside the test.
        Host.current().finish();
        Host.run(200);
    }

    @Test
    public void addToPhoneContactsSendsTheLeadsFields() {
        Steps.login("ACME-NFC", "B301");
        Steps.capture("R5001").findViewById(R.id.btn_view_contact_details).performClick();
        Host.runUntil(ContactDetailActivity.class).findViewById(R.id.lay_footer_add_contact).performClick();
        Host.run(100);
        // Host.external records intents sent outside the app; the latest is the phone contacts
        // insert.
        Intent insert = Host.external.get(Host.external.size() - 1);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        assertEquals("Laura Martin", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Nordic Foods", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("laura.martin@nordicfoods.example", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("+34 600 000 001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Buyer", insert.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
    }

    @Test
    public void reportsLoadTheServerPagesThatShowTheLead() throws Exception {
        Steps.login("ACME-NFC", "B301");
        lead("R5001");
        Host.current().findViewById(R.id.option_reporting).performClick();
        DashBoardActivity dash = Host.runUntil(DashBoardActivity.class);
        WebView web = dash.findViewById(R.id.webView1);
        // The server base URL comes from a system property and must end in "/", since "reports/"
        // is appended straight after it.
        String reports = System.getProperty("leadretrieval.server") + "reports/";
        String today = shadowOf(web).getLastLoadedUrl();
        // The token is one or more word characters, and lang comes from the device language.
        assertTrue(today, today.matches(reports + "today\\?token=\\w+&lang=en"));
        assertTrue(fetch(today).contains("Laura Martin"));
        // The token from the first URL is kept to check that each other report URL reuses it.
        String token = today.replaceAll(".*token=(\\w+).*", "$1");

        dash.findViewById(R.id.ImageViewDaily).performClick();
        String daily = shadowOf(web).getLastLoadedUrl();
        // The daily report takes today's local date as yyyyMMdd.
        assertEquals(reports + "daily?token=" + token + "&date=" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "&lang=en", daily);
        assertTrue(fetch(daily).contains("Laura Martin"));
        dash.findViewById(R.id.ImageViewTop).performClick();
        assertEquals(reports + "top?token=" + token + "&lang=en", shadowOf(web).getLastLoadedUrl());
        // Each URL is also fetched from the server to check that the page shows the expected
        // content.
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("Ana Admin"));
        dash.findViewById(R.id.ImageViewTags).performClick();
        assertEquals(reports + "tags?token=" + token + "&lang=en", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("Leads by tag"));
    }

    @Test
    public void termsFollowTheLanguage() {
        MainMenuActivity menu = Steps.login("ACME-NFC", "B301");
        shadowOf(menu).clickMenuItem(R.id.action_conditions);
        TermsActivity terms = Host.runUntil(TermsActivity.class);
        assertTrue(((TextView) terms.findViewById(R.id.txt_terms_use)).getText().toString().startsWith("TERMS OF USE"));
        back(MainMenuActivity.class);
        // The device language is set to Spanish.
        RuntimeEnvironment.setQualifiers("es");
        // After going back, the activity in front is the main menu, whose options menu holds the
        // conditions item.
        shadowOf((Activity) Host.current()).clickMenuItem(R.id.action_conditions);
        terms = Host.runUntil(TermsActivity.class);
        assertTrue(((TextView) terms.findViewById(R.id.txt_terms_use)).getText().toString().startsWith("CONDICIONES DE USO"));
    }
}
