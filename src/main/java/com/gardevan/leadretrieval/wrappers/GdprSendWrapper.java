package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.SendGdprByEmailRequest;

public class GdprSendWrapper
{
    /**
     * Triggers the GDPR email; the request body carries only the destination email.
     */
    public static void sendGdprByEmail(String ticket, String email, ApiListener<Boolean> listener){
        LeadRetrievalApi.getInstance().sendGdprByEmail(new SendGdprByEmailRequest(email), ticket, listener);
    }
}
