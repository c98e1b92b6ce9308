/*
 * Fetches the current scanner session for a ticket from the API singleton, delivering the
 * WSScannerSession through the listener.
 */
package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.WSScannerSession;

public class ScannerSessionDataWrapper {
    public static void getSession(String ticket, ApiListener<WSScannerSession> listener) {
        LeadRetrievalApi.getInstance().getSession(ticket, listener);
    }
}
