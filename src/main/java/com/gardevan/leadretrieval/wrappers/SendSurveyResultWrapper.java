package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSurveyVisit;

import java.io.IOException;

public class SendSurveyResultWrapper
{
   /**
    * The selection's own visit id and visitId are both passed; labelSelection must not be null.
    */
   public static void sendResult(String visitId, WSSurveyVisit labelSelection, ApiListener<WSSurveyVisit> listener){
       LeadRetrievalApi.getInstance().saveVisitSurvey(labelSelection.getVisitId(),labelSelection , visitId, listener);
    }

    /**
     * Blocking variant returning the saved survey or throwing IOException.
     */
    public static WSSurveyVisit sendResultBackground(String visitId, WSSurveyVisit labelSelection) throws IOException{
        return LeadRetrievalApi.getInstance().saveVisitSurveyBackground(labelSelection.getVisitId(),labelSelection , visitId);
    }
}
