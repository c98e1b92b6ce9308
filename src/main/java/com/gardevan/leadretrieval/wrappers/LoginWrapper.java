package com.gardevan.leadretrieval.wrappers;

import android.text.TextUtils;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSLogout;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSession;

public class LoginWrapper
{
    /**
     * Badge wins over barcode, and barcode over anonymous login; null and empty strings both count
     * as absent.
     */
    public static void login(String ticket, String badge, String barcode, ApiListener<WSSession> metApiListener){
        if(!TextUtils.isEmpty(badge))
        {
            LeadRetrievalApi.getInstance().loginBadgeId(ticket, badge, metApiListener);
        }
        else if(!TextUtils.isEmpty(barcode))
        {
            LeadRetrievalApi.getInstance().loginBarcode(ticket, barcode, metApiListener);
        }
        else
        {
            LeadRetrievalApi.getInstance().loginAnonymous(ticket, metApiListener);
        }
    }

    public static void logout(String ticket, ApiListener<WSLogout> metApiListener)
    {
        LeadRetrievalApi.getInstance().logout(ticket, metApiListener);
    }
}
