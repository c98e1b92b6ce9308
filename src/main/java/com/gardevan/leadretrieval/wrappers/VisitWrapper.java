package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.VisitRequest;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisit;

public class VisitWrapper
{
    /**
     * Forwards the visit request with the ticket; the WSVisit result arrives through the listener.
     */
    public static void peformVisit(VisitRequest request, String ticket, ApiListener<WSVisit> listener) {
        LeadRetrievalApi.getInstance().performVisit(request, ticket, listener);
    }
}
