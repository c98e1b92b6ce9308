package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.ManualLeadRequest;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisit;

public class ManualLeadWrapper
{
    /**
     * ManualLeadRequest takes name first; the other fields follow in this method's order.
     */
    public static void manualLead(String ticket, String badge, String jobTitle, String company, String phone, String email, String name, ApiListener<WSVisit> listener){
        LeadRetrievalApi.getInstance().manualLead(new ManualLeadRequest(name, badge, jobTitle, company, phone,email), ticket, listener);
    }
}
