/*
 * Drives the app's first steps end to end under Robolectric: the tutorial, the company code, login
 * by typed badge, NFC badge or QR code, and resuming or losing a stored session on a later start.
 * Each test begins from a new install through Host.launch or firstRun. It then moves between
 * screens with Host.runUntil, which steps the main looper until the wanted activity is in front,
 * and with helpers from Steps. Restarts use Host.newProcess(false) and then Host.relaunch, so
 * static state is dropped but the database and saved data stay, which lets later starts skip the
 * tutorial or resume a session. Checks read views, toasts, dialogs, DataSingleton, shared
 * preferences and the logouts the replacement server records.
 */
package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.helpers.InstallationHelper;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.model.Event;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.view.activity.CompanyCodeActivity;
import com.gardevan.leadretrieval.view.activity.LoginActivity;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.TutorialActivity;
import com.gardevan.leadretrieval.view.fragment.Tutorial1Fragment;
import com.gardevan.leadretrieval.view.fragment.Tutorial2Fragment;
import com.gardevan.leadretrieval.view.fragment.Tutorial4Fragment;
import com.valrivia.leadretrieval.R;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class GettingInTest {

    @Test
    public void tutorialDontShowAgainAndFromMenu() {
        // Host.launch deletes the database and the saved singleton file first, so the app starts
        // as newly installed and shows the tutorial.
        Host.launch();
        TutorialActivity tutorial = Host.runUntil(TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // The pager holds four pages, so position 3 below is the last one.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // About 200 ms of looper time lets the page change settle before its views are clicked.
        Host.run(200);
        tutorial.findViewById(R.id.check_dont_show_tutorial).performClick();
        Host.run(100);
        tutorial.findViewById(R.id.ContinueButton).performClick();
        // Continue must lead to the company code screen; runUntil fails after twenty seconds
        // otherwise.
        Host.runUntil(CompanyCodeActivity.class);

        // The next start goes straight to the company code; the tutorial is still in the menu.
        Host.newProcess(false);
        Host.relaunch();
        MainMenuActivity menu = Steps.loginFrom(Host.runUntil(CompanyCodeActivity.class), "ACME-NFC", null);
        // The options menu's tutorial item reopens the tutorial, and Skip must return to the main
        // menu, which the following runUntil confirms.
        shadowOf(menu).clickMenuItem(R.id.action_tutorial);
        Host.runUntil(TutorialActivity.class).findViewById(R.id.SkipButton).performClick();
        Host.runUntil(MainMenuActivity.class);
    }

    @Test
    public void tutorialPagesComeInOrderAndTheLastSurvivesRotation() {
        Host.launch();
        TutorialActivity tutorial = Host.runUntil(TutorialActivity.class);
        // Pages are looked up by their pager tag, so the first two pages must already be added as
        // soon as the tutorial shows.
        assertTrue(page(tutorial, 0) instanceof Tutorial1Fragment);
        assertTrue(page(tutorial, 1) instanceof Tutorial2Fragment);
        ((ViewPager) tutorial.findViewById(R.id.pager)).setCurrentItem(3);
        Host.run(200);
        // recreate pauses, stops, saves state and destroys the tutorial, then builds a new one
        // from that state, as on rotation; the reference is replaced by the new instance.
        tutorial = (TutorialActivity) Host.recreate();
        Host.run(200);
        // After the rebuild the pager must still show the last page, and its Continue button must
        // still move on.
        assertTrue(page(tutorial, 3) instanceof Tutorial4Fragment);
        tutorial.findViewById(R.id.ContinueButton).performClick();
        Host.runUntil(CompanyCodeActivity.class);
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNothing() {
        // Back on the splash, before its delay has passed: no tutorial opens afterwards.
        Host.launch().onBackPressed();
        // run returns the activity in front; null means the splash finished and left the stack,
        // and nothing was started after it within 2.5 seconds.
        assertNull(Host.run(2500));
    }

    @Test
    public void companyCodeRefusalsHelpAndValidation() {
        // An empty field gives the mandatory-code toast, and an unknown code gives the server's
        // refusal text while the screen stays in front.
        CompanyCodeActivity companyCode = firstRun();
        assertEquals(companyCode.getString(R.string.userType_code_mandatory), toastAfterClick(companyCode, R.id.btn_validate));
        type(companyCode, R.id.txt_userType_company_code, "NOPE-123");
        assertEquals("Company code not found", toastAfterClick(companyCode, R.id.btn_validate));
        assertTrue(Host.current() instanceof CompanyCodeActivity);

        // The info icon opens an alert with the help text; it is dismissed so later dialog checks
        // see only newer ones.
        companyCode.findViewById(R.id.company_code_info).performClick();
        assertEquals(companyCode.getString(R.string.company_code_help_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        Steps.companyCode(companyCode, "BETA-QR");
        // A valid code fills DataSingleton with the event and group ids the server returns for
        // that code.
        assertEquals("102", DataSingleton.getEventId());
        assertEquals("202", DataSingleton.getGroup().id);
    }

    @Test
    public void logoTapsShowDeviceIdsThenLogInByTypedBadge() {
        LoginActivity login = Steps.companyCode(firstRun(), "ACME-NFC");
        // The latest dialog before the taps is kept so that assertSame can prove three taps open
        // nothing new.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 3; i++) {
            login.findViewById(R.id.logoFira).performClick();
        }
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // The fourth tap opens a dialog whose message must include this installation's id from
        // InstallationHelper.
        login.findViewById(R.id.logoFira).performClick();
        String ids = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(ids, ids.contains(InstallationHelper.id(Host.app())));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Typing a badge number logs in, and the main menu's text then includes the user's name.
        Steps.typeLoginBadge(login, "B301");
        assertTrue(Host.screen().contains("Ana Admin"));
    }

    @Test
    public void logInByNfcBadge() {
        LoginActivity login = Steps.companyCode(firstRun(), "ACME-NFC");
        // The NFC payload is given as key=value lines, and the login must land on the main menu
        // showing the badge holder's name.
        Steps.holdBadge(login, "registrationId=B302\nname=Nils\nsurname=Floor\nedition=NEX26");
        Host.runUntil(MainMenuActivity.class);
        assertTrue(Host.screen().contains("Nils Floor"));
    }

    @Test
    public void qrEventRefusesAnonymousAndLogsInByBadgeQr() {
        LoginActivity login = Steps.companyCode(firstRun(), "BETA-QR");
        // On a QR event the anonymous button is hidden, yet clicking it still brings the refusal
        // toast, because performClick runs the listener whatever the visibility.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.anonymous_login).getVisibility());
        assertEquals(login.getString(R.string.no_anonym_login), toastAfterClick(login, R.id.anonymous_login));
        // The scanner is the first child of the camera layout, and codes are handed straight to it
        // instead of coming through a camera.
        ZBarScannerView scanner = (ZBarScannerView) ((ViewGroup) login.findViewById(R.id.camera_layout)).getChildAt(0);
        // Only a 26-character code is a badge QR: a shorter one is dropped and the camera resumes.
        assertTrue(scanner.onCodeDecoded("B311"));
        boolean taken = false;
        // After the short code, the long one is offered about every 100 ms, up to 100 times, until
        // the scanner accepts it; meanwhile the screen must stay on login.
        for (int i = 0; i < 100 && !taken; i++) {
            Host.run(100);
            assertTrue(Host.current() instanceof LoginActivity);
            taken = scanner.onCodeDecoded("LRQ26STAFF0000000000000311");
        }
        assertTrue(taken);
        Host.runUntil(MainMenuActivity.class);
        assertTrue(Host.screen().contains("Quinn Admin"));
    }

    @Test
    public void loginScreenOpensWithoutASelectedEvent() {
        // After the company code step no event is selected, and starting LoginActivity directly
        // must still show manual login with anonymous login hidden.
        firstRun();
        assertNull(DataSingleton.getEventSelected());
        Activity login = Host.start(new Intent(Host.app(), LoginActivity.class));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.anonymous_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.manual_login).getVisibility());
    }

    @Test
    public void storedSessionResumesWithFreshSessionData() {
        // Logs in with a badge so that a ticket and an event are stored for the next start.
        Steps.loginFrom(firstRun(), "ACME-NFC", "B302");
        // Only GET session brings the workgroup back.
        DataSingleton.setWorkgroup(null);
        // A restart of the same install: the stored session makes the launch go to the main menu
        // instead of the company code.
        Host.newProcess(false);
        Host.relaunch();
        Host.runUntil(MainMenuActivity.class);
        assertTrue(Host.screen().contains("Nils Floor"));
        assertEquals("401", DataSingleton.getWorkgroup().getId());
    }

    @Test
    public void expiredEventLogsOutOnResume() throws Exception {
        Steps.loginFrom(firstRun(), "ACME-NFC", "B301");
        // The ticket is kept so the check can show that the server got a logout for exactly it.
        String ticket = DataSingleton.getTicket();
        // The event's end field is private, so reflection sets it 60 below the current timestamp,
        // which puts the end in the past.
        Field end = Event.class.getDeclaredField("toDateMobile");
        end.setAccessible(true);
        end.setLong(DataSingleton.getEventSelected(), Utils.getCurrentTimestamp() - 60);
        // Persisting writes the changed event out, so the restarted process, whose statics are
        // wiped, reads the expired end.
        DataSingleton.persist();
        Host.newProcess(false);
        Host.relaunch();
        Host.runUntil(CompanyCodeActivity.class);
        assertEquals("Event date expired", ShadowToast.getTextOfLatestToast());
        assertLoggedOut(ticket);
    }

    @Test
    public void invalidSessionLogsOut() throws Exception {
        Steps.loginFrom(firstRun(), "ACME-NFC", "B301");
        String ticket = DataSingleton.getTicket();
        // The session ends on the server (logged out elsewhere); the next start gets code 20.
        LeadRetrievalApi.getInstance().logout(ticket);
        Host.newProcess(false);
        Host.relaunch();
        Host.runUntil(CompanyCodeActivity.class);
        assertEquals(Host.app().getString(R.string.scanContactNFC_invalid_session), ShadowToast.getTextOfLatestToast());
        assertLoggedOut(ticket);
    }

    private static void assertLoggedOut(String ticket) {
        // Reads the app's preferences file by name; MultiUserUtils derives the ticket key, and the
        // empty default lets a removed entry pass as well as a cleared one.
        SharedPreferences prefs = Host.app().getSharedPreferences("com.gardevan.leadretireval_preferences", 0);
        assertEquals("", prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), ""));
        assertNull(DataSingleton.getEventSelected());
        boolean sent = false;
        // The server is started once and shared by all tests, so its logouts come from many runs;
        // |= keeps sent true once any of them carries this ticket.
        for (Store.Logout l : Host.server.logouts()) {
            sent |= ticket.equals(l.token);
        }
        assertTrue(sent);
    }

    /** The fragment the tutorial's pager shows at this position. */
    private static Fragment page(TutorialActivity tutorial, int position) {
        // The tag is built from the pager's view id and the position; a page whose fragment has
        // not been added yields null.
        return tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static CompanyCodeActivity firstRun() {
        Host.launch();
        // Skips the tutorial through Steps and returns the company code screen.
        return Steps.skipTutorial();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the text of the toast that follows. */
    private static String toastAfterClick(Activity activity, int id) {
        // The count taken before the click lets the loop tell a new toast from older ones.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // Waits up to 100 rounds of about 50 ms for the count to grow, then reads the latest
        // toast.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            Host.run(50);
        }
        assertNotNull(ShadowToast.getLatestToast());
        return ShadowToast.getTextOfLatestToast();
    }
}
