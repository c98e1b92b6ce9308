package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.SendGdprByEmailRequest;

public class GdprSendWrapper
{
    /**
     * Triggers the GDPR email for the visit; the request body carries only nameUserScanned.
     */
    public static void sendGdprByEmail(String visitId, String nameUserScanned, ApiListener<Boolean> listener){
        LeadRetrievalApi.getInstance().sendGdprByEmail(new SendGdprByEmailRequest(nameUserScanned), visitId, listener);
    }
}
