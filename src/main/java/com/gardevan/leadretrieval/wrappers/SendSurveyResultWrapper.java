package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSurveyVisit;

import java.io.IOException;

public class SendSurveyResultWrapper
{
   /**
    * The survey's own visit id and the ticket are both passed; surveyVisit must not be null.
    */
   public static void sendResult(String ticket, WSSurveyVisit surveyVisit, ApiListener<WSSurveyVisit> listener){
       LeadRetrievalApi.getInstance().saveVisitSurvey(surveyVisit.getVisitId(),surveyVisit , ticket, listener);
    }

    /**
     * Blocking variant returning the saved survey or throwing IOException.
     */
    public static WSSurveyVisit sendResultBackground(String ticket, WSSurveyVisit surveyVisit) throws IOException{
        return LeadRetrievalApi.getInstance().saveVisitSurveyBackground(surveyVisit.getVisitId(),surveyVisit , ticket);
    }
}
