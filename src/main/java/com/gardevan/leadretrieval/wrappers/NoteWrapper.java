/*
 * Reads and replaces the note attached to a lead identified by idLocator, through the API
 * singleton. Updates wrap the text in a new WSComment with only its comment field set.
 */
package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSComment;

import java.io.IOException;

public class NoteWrapper
{

    /**
     * Order swap: this method takes the ticket first, the API takes idLocator first.
     */
    public static void getComment(String ticket, String idLocator, ApiListener<WSComment> listener){
            LeadRetrievalApi.getInstance().getComment(idLocator, ticket, listener);
    }


    /**
     * Asynchronous update; the WSComment returned by the API arrives through the listener.
     */
    public static void updateComment(String ticket,  String idLocator, String textNote, ApiListener<WSComment> listener){
        WSComment note = new WSComment(); note.comment=textNote;
        LeadRetrievalApi.getInstance().updateComment(idLocator, note, ticket, listener);

    }

    /**
     * Synchronous update that returns the API's WSComment and lets IOException reach the caller.
     */
    public static WSComment updateCommentBackground(String ticket,  String idLocator, String textNote) throws IOException{
        WSComment note = new WSComment(); note.comment=textNote;
        return LeadRetrievalApi.getInstance().updateCommentBackground(idLocator, note, ticket);

    }
}
