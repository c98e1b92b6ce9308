package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSCompanyCode;

public class CompanyCodeWrapper
{
    /**
     * Asks the API to validate the ticket; the WSCompanyCode result or the failure arrives through
     * the listener.
     */
    public static void validate(String ticket, ApiListener<WSCompanyCode> metApiListener){
        LeadRetrievalApi.getInstance().validate(ticket, metApiListener);
    }
}
