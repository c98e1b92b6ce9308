package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gardevan.leadretrieval.view.activity.CompanyCodeActivity;
import com.gardevan.leadretrieval.view.activity.LoginActivity;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.TutorialActivity;
import com.valrivia.leadretrieval.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GettingInTest {

    @Test
    public void firstRunGoesThroughTutorialAndCompanyCodeToLogin() {
        Host.launch();
        TutorialActivity tutorial = Host.runUntil(TutorialActivity.class);
        tutorial.findViewById(R.id.SkipButton).performClick();
        CompanyCodeActivity companyCode = Host.runUntil(CompanyCodeActivity.class);
        ((EditText) companyCode.findViewById(R.id.txt_userType_company_code)).setText("ACME-NFC");
        companyCode.findViewById(R.id.btn_validate).performClick();
        LoginActivity login = Host.runUntil(LoginActivity.class);
        login.findViewById(R.id.anonymous_login).performClick();
        Host.runUntil(MainMenuActivity.class);
        System.out.println(Host.screen());
    }
}
