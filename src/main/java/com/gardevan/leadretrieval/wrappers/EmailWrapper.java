/*
 * Sends an email through the API for a ticket, building a SendEmailRequest whose argument order is
 * destination, subject, content, own email, unlike this method's parameters.
 */
package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.SendEmailRequest;

public class EmailWrapper {
    public static void sendEmail(final String ticket, final String destination, final String ownEmail, final String subject, final String content, final ApiListener<Boolean> listener){

        SendEmailRequest body = new SendEmailRequest(destination,subject, content,ownEmail);
        LeadRetrievalApi.getInstance().sendEmail(body, ticket, listener);
    }
}
