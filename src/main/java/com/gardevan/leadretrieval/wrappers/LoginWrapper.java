/*
 * Starts a login session or ends one through the API singleton; login picks one of three login
 * modes from the identifiers it is given.
 */
package com.gardevan.leadretrieval.wrappers;

import android.text.TextUtils;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSLogout;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSession;

public class LoginWrapper
{
    public static void login(String companyCode, String badge, String barcode, ApiListener<WSSession> listener){
        // Badge wins over barcode: with both set, only the badge is used. A null or empty badge
        // and barcode fall back to anonymous login with just the company code.
        if(!TextUtils.isEmpty(badge))
        {
            LeadRetrievalApi.getInstance().loginBadgeId(companyCode, badge, listener);
        }
        else if(!TextUtils.isEmpty(barcode))
        {
            LeadRetrievalApi.getInstance().loginBarcode(companyCode, barcode, listener);
        }
        else
        {
            LeadRetrievalApi.getInstance().loginAnonymous(companyCode, listener);
        }
    }

    public static void logout(String ticket, ApiListener<WSLogout> listener)
    {
        LeadRetrievalApi.getInstance().logout(ticket, listener);
    }
}
