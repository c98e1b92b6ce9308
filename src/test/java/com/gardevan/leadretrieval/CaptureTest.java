/*
 * Robolectric tests that drive lead capture through the Steps and Host helpers: log in, switch
 * scan mode, tap or type a badge, and run the main looper in slices. Each outcome is checked on
 * two sides: the local database, read through the controller's DB manager with the user and event
 * ids held in DataSingleton, and the visits or manual leads recorded by Host.server. Every test
 * logs in before capturing. Storing and syncing happen after the capture call returns, so results
 * are awaited with Steps.until rather than read straight away.
 */
package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.*;
import com.valrivia.leadretrieval.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import me.dm7.barcodescanner.zbar.ZBarScannerView;
import stubs.server.Store;

/** Capturing leads: scan modes, NFC and QR badges, typed badge number, manual lead. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    /** An NFC badge held to the activity in front (foreground dispatch reaches onNewIntent). */
    private static void tapBadge(Activity a, String registrationId, String edition) {
        // The badge payload is newline-separated key=value pairs, and only the registration id and
        // edition change per call. The fixed name and email are what the manual lead form shows
        // when the edition does not match.
        Steps.holdBadge(a, "registrationId=" + registrationId
                + "\nname=Otto\nsurname=Other\nemail=otto@other.example\nedition=" + edition);
    }

    private static Contact contact(String attendeeId) {
        // Looks up by attendee id, scoped to whoever is logged in now and the current event, so a
        // lead stored for another user is not found here. It returns null until the lead is
        // stored.
        return LeadRetrievalController.getInstance(Host.app()).getDbManager()
                .findContact(attendeeId, DataSingleton.getUserId(), DataSingleton.getEventId());
    }

    private static Object tempContact(String idLocator) {
        // Temporary contacts are looked up by the badge locator as typed or tapped, such as
        // "R9999", not by attendee id.
        return LeadRetrievalController.getInstance(Host.app()).getDbManager()
                .findTempContact(idLocator, DataSingleton.getUserId(), DataSingleton.getEventId());
    }

    /** The attendee is stored as a contact whose visit id is a server visit of that attendee. */
    private static void awaitLead(String attendeeId) {
        // The contact is written after the capture returns, so poll first; calling getVisitId on a
        // contact not yet stored would throw a NullPointerException.
        Steps.until(() -> contact(attendeeId) != null);
        String visitId = contact(attendeeId).getVisitId();
        // Compares as strings because the contact keeps its visit id as a String while the server
        // visit holds numeric ids.
        assertTrue(Host.server.visits().stream().anyMatch(v -> String.valueOf(v.id).equals(visitId)
                && String.valueOf(v.attendeeId).equals(attendeeId)));
    }

    /** The alpha values the view shows while the app runs for about 1.2 s (a waiting cycle). */
    private static Set<Float> alphas(View v) {
        // The set collapses repeats: one value means the view was not animating during the window,
        // and more than one means it was.
        Set<Float> seen = new HashSet<>();
        // 12 slices of 100 ms give the 1.2 s window.
        for (int i = 0; i < 12; i++) {
            Host.run(100);
            seen.add(v.getAlpha());
        }
        return seen;
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meetingModeIsKeptAcrossStartsAndSentWithTheVisit() throws Exception {
        MainMenuActivity menu = Steps.login("ACME-NFC", null);
        // The nanoTime suffix makes the meeting name unique, so the server lookup cannot match a
        // visit left by another test.
        String room = "Room " + System.nanoTime();
        menu.findViewById(R.id.btn_mode_meeting).performClick();
        ((EditText) menu.findViewById(R.id.et_meeting_name)).setText(room);
        menu.findViewById(R.id.toogle_out).performClick();
        // Finishing the menu and then starting a new process and relaunching checks that the mode,
        // name and toggle were persisted, not just held in memory.
        menu.finish();
        Host.run(200);
        Host.newProcess(false);
        Host.relaunch();
        menu = Host.runUntil(MainMenuActivity.class);
        assertTrue(checked(menu, R.id.btn_mode_meeting) && checked(menu, R.id.toogle_out));
        assertEquals(room, text(menu, R.id.et_meeting_name));

        tapBadge(menu, "R5002", "NEX26");
        // Integer.valueOf(2).equals compares visitType without unboxing, so a visit whose type is
        // null just fails to match instead of throwing.
        Steps.until(() -> Host.server.visits().stream().anyMatch(v -> room.equals(v.meetingName)
                && Integer.valueOf(2).equals(v.visitType) && v.attendeeId == 5002));
        // In meeting mode the capture leaves the user on the menu.
        assertTrue(Host.current() instanceof MainMenuActivity);
    }

    @Test
    public void fastModeIsRefusedWhereTheWorkgroupForbidsIt() {
        // With this workgroup and badge, choosing fast mode is refused with a toast, and advanced
        // mode stays checked.
        MainMenuActivity menu = Steps.login("ACME-NFC", "B302");
        menu.findViewById(R.id.btn_mode_fast).performClick();
        assertEquals(menu.getString(R.string.no_fast_scan_mode), ShadowToast.getTextOfLatestToast());
        assertFalse(checked(menu, R.id.btn_mode_fast));
        assertTrue(checked(menu, R.id.btn_mode_advanced));
    }

    @Test
    public void nfcBadgeOpensTheLeadAndABadgeOfAnotherEventGoesToTheManualLeadForm() throws Exception {
        MainMenuActivity menu = Steps.login("ACME-NFC", null);
        tapBadge(menu, "R5001", "NEX26");
        // The card opens at once; the stored lead and its server visit are checked afterwards.
        ShortContactDetailActivity card = Host.runUntil(ShortContactDetailActivity.class);
        awaitLead("5001");

        card.finish();
        // A badge of a different edition opens the manual lead form with the badge's fields filled
        // in, and nothing is kept as a temporary contact.
        tapBadge(Host.runUntil(MainMenuActivity.class), "R5091", "OEX26");
        NewManualLeadActivity form = Host.runUntil(NewManualLeadActivity.class);
        assertEquals("Otto", text(form, R.id.txt_name));
        assertEquals("otto@other.example", text(form, R.id.txt_email));
        assertNull(tempContact("R5091"));
    }

    @Test
    public void qrBadgeInFastModeRecordsTheLeadAndFlashes() {
        MainMenuActivity menu = Steps.login("BETA-QR", "B312");
        menu.findViewById(R.id.btn_mode_fast).performClick();
        // No background before the capture, so the ColorDrawable found afterwards shows that the
        // capture flashed the scan area.
        assertNull(menu.findViewById(R.id.lay_scan_container).getBackground());
        // The scanner view is the first child of the camera layout. Calling onCodeDecoded on it
        // stands in for a camera read and returns true when the code is accepted.
        ZBarScannerView camera = (ZBarScannerView) ((ViewGroup) menu.findViewById(R.id.camera_layout)).getChildAt(0);
        assertTrue(camera.onCodeDecoded("LRQ26ATTND0000000000005012"));
        awaitLead("5012");
        assertTrue(menu.findViewById(R.id.lay_scan_container).getBackground() instanceof ColorDrawable);
        assertTrue(Host.current() instanceof MainMenuActivity);
    }

    @Test
    public void leadNotFoundOrOfflineIsKeptAsTemporaryContactAndSentByTheNextSync() throws Exception {
        MainMenuActivity menu = Steps.login("ACME-NFC", null);
        // The server does not know this registration id: the card still opens, and the badge is
        // kept as a temporary contact.
        tapBadge(menu, "R9999", "NEX26");
        Host.runUntil(ShortContactDetailActivity.class).finish();
        Steps.until(() -> tempContact("R9999") != null);

        menu = Host.runUntil(MainMenuActivity.class);
        Steps.online(false);
        // Offline, the capture is kept as a temporary contact straight away and a toast says it
        // was saved but not synced.
        tapBadge(menu, "R5003", "NEX26");
        assertNotNull(tempContact("R5003"));
        assertEquals(menu.getString(R.string.Contact_saved_but_not_synced_internet), ShadowToast.getTextOfLatestToast());

        Steps.online(true);
        // Back online, a fresh process syncs on start: R5003 becomes a stored contact and leaves
        // the temporary list, while R9999 stays temporary because the server still does not know
        // it.
        Host.newProcess(false);
        Host.relaunch();
        Host.runUntil(MainMenuActivity.class);
        Steps.until(() -> tempContact("R5003") == null && contact("5003") != null);
        assertNotNull(tempContact("R9999"));
    }

    @Test
    public void typedBadgeNumberRecordsTheLeadAndRefusesEmptyOrOwnBadge() {
        Steps.login("ACME-NFC", "B301").findViewById(R.id.btn_manual_entry).performClick();
        ScanContactNFCActivity scan = Host.runUntil(ScanContactNFCActivity.class);
        EditText number = (EditText) scan.findViewById(R.id.txt_scanContact_idlocator);
        // Pressing scan with the number field empty gives the locator error toast.
        scan.findViewById(R.id.bttn_scanContactNFC_scan).performClick();
        assertEquals(scan.getString(R.string.scanContactNFC_idlocator_error), ShadowToast.getTextOfLatestToast());
        number.setText("LRN26STAFF0000000000000301");
        scan.findViewById(R.id.bttn_scanContactNFC_scan).performClick();
        assertEquals(scan.getString(R.string.scanContactNFC_unsupported), ShadowToast.getTextOfLatestToast());
        // This number is refused as unsupported. Host.run returns the activity in front, which
        // after 300 ms is still the scan screen.
        assertTrue(Host.run(300) instanceof ScanContactNFCActivity);

        number.setText("LRN26ATTND0000000000005002");
        scan.findViewById(R.id.bttn_scanContactNFC_scan).performClick();
        Host.runUntil(ShortContactDetailActivity.class);
        awaitLead("5002");
    }

    @Test
    public void leadCapturedByTwoUsersOfTheDeviceIsKeptForEach() {
        Steps.login("ACME-NFC", "B302");
        // The first user captures and backs out of the card; the same badge is then captured again
        // under a second login on the same device.
        Steps.capture("R5001").onBackPressed();
        awaitLead("5001");
        Steps.loginFrom(Steps.logout(Host.runUntil(MainMenuActivity.class)), "ACME-NFC", "B301");
        Steps.capture("R5001");
        awaitLead("5001");
        // Queried with the first user's ids written out, because DataSingleton now holds the
        // second user's ids and contact() would look up the wrong scope.
        Contact first = LeadRetrievalController.getInstance(Host.app()).getDbManager().findContact("5001", "302", "101");
        assertNotNull(first);
        // The first user's stored visit is a server visit made by scanner "302", so the second
        // capture did not replace it.
        assertTrue(Host.server.visits().stream().anyMatch(v -> String.valueOf(v.id).equals(first.getVisitId()) && v.scannerId.equals("302")));
    }

    @Test
    public void manualLeadIsSentAndStored() {
        Steps.login("ACME-NFC", null).findViewById(R.id.btn_manual_entry).performClick();
        Host.runUntil(ScanContactNFCActivity.class).findViewById(R.id.btn_mew_manual_lead).performClick();
        NewManualLeadActivity form = Host.runUntil(NewManualLeadActivity.class);
        // A unique first name lets the server's manual leads be searched without matching leads
        // from other tests.
        String name = "Zoe" + System.nanoTime();
        ((EditText) form.findViewById(R.id.txt_name)).setText(name);
        ((EditText) form.findViewById(R.id.txt_company)).setText("Zeta Ltd");
        // Save is an options menu item, so it is clicked through the Robolectric activity shadow.
        shadowOf(form).clickMenuItem(R.id.action_save);
        Host.runUntil(ShortContactDetailActivity.class);
        // get() throws if the server never received the lead, which fails the test.
        Store.ManualLead lead = Host.server.manualLeads().stream().filter(l -> name.equals(l.firstname)).findFirst().get();
        assertEquals("Zeta Ltd", lead.company);
        // The server assigns the attendee and visit ids, and the stored contact keeps that visit
        // id.
        assertEquals(String.valueOf(lead.visitId), contact(String.valueOf(lead.attendeeId)).getVisitId());
    }

    @Test
    public void waitingAnimationsStopWhenTheirScreenCloses() {
        // Goes through three screens with a waiting animation: login, main menu, and the scan
        // screen reached from the NFC checker. Each time, the view taken from a screen must change
        // while that screen is in front and hold a single alpha once the user has moved on.
        Host.launch();
        LoginActivity login = Steps.companyCode(Steps.skipTutorial(), "ACME-NFC");
        View waiting = login.findViewById(R.id.scanWaitingLeft);
        assertTrue(alphas(waiting).size() > 1);
        MainMenuActivity menu = Steps.typeLoginBadge(login, "B301");
        // The login view is still referenced after the menu opens; its animation must have
        // stopped.
        assertEquals(1, alphas(waiting).size());

        waiting = menu.findViewById(R.id.scanWaitingLeft);
        assertTrue(alphas(waiting).size() > 1);
        menu.findViewById(R.id.option_leads).performClick();
        Host.runUntil(ContactListActivity.class).onBackPressed();
        // Here the view read from the menu before the list was opened must stop changing.
        assertEquals(1, alphas(waiting).size());

        shadowOf(Host.runUntil(MainMenuActivity.class)).clickMenuItem(R.id.action_settings);
        NFCCheckerActivity checker = Host.runUntil(NFCCheckerActivity.class);
        checker.findViewById(R.id.bttn_check_compatibility).performClick();
        checker.findViewById(R.id.bttn_check_test).performClick();
        ScanContactNFCActivity scan = Host.runUntil(ScanContactNFCActivity.class);
        waiting = scan.findViewById(R.id.scanWaitingLeft);
        assertTrue(alphas(waiting).size() > 1);
        scan.onBackPressed();
        Host.runUntil(MainMenuActivity.class);
        // The scan screen's view must stop changing after back returns to the menu.
        assertEquals(1, alphas(waiting).size());
    }
}
