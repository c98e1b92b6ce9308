/*
 * Creates a lead from manually entered contact details by sending a ManualLeadRequest with the
 * ticket; the resulting WSVisit comes back through the listener.
 */
package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.ManualLeadRequest;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisit;

public class ManualLeadWrapper
{
    /**
     * ManualLeadRequest takes idLocator first; the other fields follow in this method's order.
     */
    public static void manualLead(String ticket, String firstname, String lastname, String email, String phone, String company, String idLocator, ApiListener<WSVisit> listener){
        LeadRetrievalApi.getInstance().manualLead(new ManualLeadRequest(idLocator, firstname, lastname, email, phone,company), ticket, listener);
    }
}
