package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.SendEmailRequest;

public class EmailWrapper {
    /**
     * The request takes its fields in a different order from this method's parameters; keep the
     * mapping in step when editing either.
     */
    public static void sendEmail(final String visitId, final String userDescUserScanned, final String fromCompanyName, final String nameUserScanned, final String messageEmail, final ApiListener<Boolean> listener){

        SendEmailRequest body = new SendEmailRequest(userDescUserScanned,nameUserScanned, messageEmail,fromCompanyName);
        LeadRetrievalApi.getInstance().sendEmail(body, visitId, listener);
    }
}
