package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSCompanyCode;

public class CompanyCodeWrapper
{
    /**
     * Asks the API to validate the company code; the WSCompanyCode result or the failure arrives
     * through the listener.
     */
    public static void validate(String companyCode, ApiListener<WSCompanyCode> listener){
        LeadRetrievalApi.getInstance().validate(companyCode, listener);
    }
}
