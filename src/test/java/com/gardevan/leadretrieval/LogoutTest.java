package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.CompanyCodeActivity;
import com.gardevan.leadretrieval.view.activity.ContactListActivity;
import com.gardevan.leadretrieval.view.activity.LoginActivity;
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
        MainMenuActivity menu = login();
        String ticket = DataSingleton.getTicket();
        menu.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runUntil(CompanyCodeActivity.class);
        assertTrue(loggedOut(ticket));
        assertNull(DataSingleton.getTicket());
    }

    @Test
    public void offlineLogOutFromActionBarIsSentByNextSync() {
        MainMenuActivity menu = login();
        String ticket = DataSingleton.getTicket();
        menu.findViewById(R.id.option_leads).performClick();
        ContactListActivity list = Host.runUntil(ContactListActivity.class);
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(list).clickMenuItem(R.id.action_logout);
        Host.runUntil(CompanyCodeActivity.class);
        assertFalse(loggedOut(ticket));
        assertEquals(1, LeadRetrievalController.getInstance(Host.app()).getDbManager().getSessionList().size());

        // Back online, the next start syncs the queued logout.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        Host.newProcess(false);
        Host.relaunch();
        Host.runUntil(TutorialActivity.class);
        for (int i = 0; i < 100 && !loggedOut(ticket); i++) {
            Host.run(50);
        }
        assertTrue(loggedOut(ticket));
    }

    private static boolean loggedOut(String ticket) {
        for (Store.Logout l : Host.server.logouts()) {
            if (l.token.equals(ticket)) {
                return true;
            }
        }
        return false;
    }

    private static MainMenuActivity login() {
        Host.launch();
        Host.runUntil(TutorialActivity.class).findViewById(R.id.SkipButton).performClick();
        CompanyCodeActivity companyCode = Host.runUntil(CompanyCodeActivity.class);
        ((EditText) companyCode.findViewById(R.id.txt_userType_company_code)).setText("ACME-NFC");
        companyCode.findViewById(R.id.btn_validate).performClick();
        Host.runUntil(LoginActivity.class).findViewById(R.id.anonymous_login).performClick();
        return Host.runUntil(MainMenuActivity.class);
    }
}
