package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.DocumentsSendRequest;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSDocument;

import java.util.ArrayList;
import java.util.List;

public class DocumentListWrapper
{
    public static void getList(String visitId, ApiListener<List<WSDocument>> listener){
        LeadRetrievalApi.getInstance().getDocuments(visitId, listener);
    }

    /**
     * The request takes numeric ids, so each string id is parsed first; an id that is not a valid
     * long is skipped, not sent.
     */
    public static void sendDocuments(final String visitId, final String nameUserScanned, final List<String> idsDocs, final ApiListener<List<String>> listener){
        List<Long> ids = new ArrayList<>();
        for(String id : idsDocs)
        {try { Long idLong = Long.parseLong(id); ids.add(idLong);  }catch (NumberFormatException nfe){nfe.printStackTrace(); } }

        LeadRetrievalApi.getInstance().sendDocuments(new DocumentsSendRequest(nameUserScanned, ids), visitId, listener);

    }
}
