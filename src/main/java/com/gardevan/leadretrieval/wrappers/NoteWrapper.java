package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSComment;

import java.io.IOException;

public class NoteWrapper
{

    /**
     * Order swap: this method takes the name first, the API takes visitId first.
     */
    public static void getComment(String nameUserScanned, String visitId, ApiListener<WSComment> listener){
            LeadRetrievalApi.getInstance().getComment(visitId, nameUserScanned, listener);
    }


    public static void updateComment(String nameUserScanned,  String visitId, String textNote, ApiListener<WSComment> listener){
        // The payload is a WSComment carrying only the note text.
        WSComment note = new WSComment(); note.comment=textNote;
        LeadRetrievalApi.getInstance().updateComment(visitId, note, nameUserScanned, listener);

    }

    /**
     * Blocking variant: returns the updated comment or throws IOException.
     */
    public static WSComment updateCommentBackground(String nameUserScanned,  String visitId, String textNote) throws IOException{
        WSComment note = new WSComment(); note.comment=textNote;
        return LeadRetrievalApi.getInstance().updateCommentBackground(visitId, note, nameUserScanned);

    }
}
