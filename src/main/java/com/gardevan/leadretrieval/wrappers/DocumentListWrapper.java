/*
 * Forwards document calls to the shared API singleton for a ticket: fetching the document list,
 * and emailing chosen documents after turning their string ids into longs.
 */
package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.DocumentsSendRequest;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSDocument;

import java.util.ArrayList;
import java.util.List;

public class DocumentListWrapper
{
    public static void getList(String ticket, ApiListener<List<WSDocument>> listener){
        LeadRetrievalApi.getInstance().getDocuments(ticket, listener);
    }

    public static void sendDocuments(final String ticket, final String email, final List<String> idsDocs, final ApiListener<List<String>> listener){
        List<Long> ids = new ArrayList<>();
        // An id that does not parse as a long is printed and skipped, so ["12","x"] sends [12] and
        // the request can carry fewer ids than given.
        for(String id : idsDocs)
        {try { ids.add(Long.parseLong(id));  }catch (NumberFormatException nfe){nfe.printStackTrace(); } }

        LeadRetrievalApi.getInstance().sendDocuments(new DocumentsSendRequest(email, ids), ticket, listener);

    }
}
