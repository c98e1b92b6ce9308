/*
 * Drives logout through the app's screens under Robolectric, then checks the stub server's logout
 * records for the session ticket. One test logs out online from the main menu after a confirmation
 * dialog and expects the ticket to be cleared. The other logs out offline from the action bar, so
 * the logout stays queued in the local database until a later online start sends it. loggedOut
 * matches a ticket against every logout the server recorded.
 */
package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.CompanyCodeActivity;
import com.gardevan.leadretrieval.view.activity.ContactListActivity;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.TutorialActivity;
import com.valrivia.leadretrieval.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logOutFromMainMenu() {
        MainMenuActivity menu = Steps.login("ACME-NFC", null);
        // Read before logging out, because the ticket is later cleared from DataSingleton and the
        // server's records are matched by this value.
        String ticket = DataSingleton.getTicket();
        menu.findViewById(R.id.logout).performClick();
        // The logout button only opens a confirmation; logout happens when its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runUntil(CompanyCodeActivity.class);
        assertTrue(loggedOut(ticket));
        assertNull(DataSingleton.getTicket());
    }

    @Test
    public void offlineLogOutFromActionBarIsSentByNextSync() {
        MainMenuActivity menu = Steps.login("ACME-NFC", null);
        String ticket = DataSingleton.getTicket();
        menu.findViewById(R.id.option_leads).performClick();
        ContactListActivity list = Host.runUntil(ContactListActivity.class);
        // Data goes off only after reaching the list, so login and navigation still had a
        // connection.
        Steps.online(false);
        shadowOf(list).clickMenuItem(R.id.action_logout);
        Host.runUntil(CompanyCodeActivity.class);
        // Offline, the server has no logout for the ticket, and exactly one session row is left in
        // the local database to be synced.
        assertFalse(loggedOut(ticket));
        assertEquals(1, LeadRetrievalController.getInstance(Host.app()).getDbManager().getSessionList().size());

        // Back online, the next start syncs the queued logout.
        Steps.online(true);
        // A new process and relaunch replay a cold start, which passes through the tutorial; the
        // queued logout is sent during that start.
        Host.newProcess(false);
        Host.relaunch();
        Host.runUntil(TutorialActivity.class);
        Steps.until(() -> loggedOut(ticket));
    }

    /**
     * Linear scan that returns true on the first recorded logout whose token equals the ticket;
     * with a null ticket, equals returns false for every record.
     */
    private static boolean loggedOut(String ticket) {
        for (Store.Logout l : Host.server.logouts()) {
            if (l.token.equals(ticket)) {
                return true;
            }
        }
        return false;
    }
}
