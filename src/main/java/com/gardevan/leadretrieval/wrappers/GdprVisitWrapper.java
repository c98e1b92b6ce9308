/*
 * Saves a visit's GDPR data by converting the model GdprVisit to WSGdprVisit and sending it with
 * its visit id; one variant reports through a listener, the other returns the result.
 */
package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.model.GdprVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSGdprVisit;

import java.io.IOException;

public class GdprVisitWrapper
{
    /**
     * The item's own visit id and the ticket are passed to the API separately.
     */
    public static void saveVisitGdpr(String ticket, GdprVisit item, ApiListener<WSGdprVisit> listener){
        LeadRetrievalApi.getInstance().saveVisitGdpr(item.getVisitId(), WSGdprVisit.fromGdprVisit(item), ticket, listener);
    }

    /**
     * Synchronous variant: returns the saved WSGdprVisit directly and lets IOException reach the
     * caller.
     */
    public static WSGdprVisit saveVisitGdprBackground(String ticket, GdprVisit item) throws IOException {
        return LeadRetrievalApi.getInstance().saveVisitGdprBackground(item.getVisitId(), WSGdprVisit.fromGdprVisit(item), ticket);
    }
}
