package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.model.GdprVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSGdprVisit;

import java.io.IOException;

public class GdprVisitWrapper
{
    /**
     * The item's own visit id and the visitId argument are passed to the API separately.
     */
    public static void saveVisitGdpr(String visitId, GdprVisit item, ApiListener<WSGdprVisit> listener){
        LeadRetrievalApi.getInstance().saveVisitGdpr(item.getVisitId(), WSGdprVisit.fromGdprVisit(item), visitId, listener);
    }

    /**
     * Blocking variant: returns the saved result or throws IOException instead of using a
     * listener.
     */
    public static WSGdprVisit saveVisitGdprBackground(String visitId, GdprVisit item) throws IOException {
        return LeadRetrievalApi.getInstance().saveVisitGdprBackground(item.getVisitId(), WSGdprVisit.fromGdprVisit(item), visitId);
    }
}
