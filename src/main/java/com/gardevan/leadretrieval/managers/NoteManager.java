/*
 * Reads and saves contact notes, preferring the server copy and falling back to the local
 * database. ManageGetNoteResponse returns the server comment when it has one. Otherwise it returns
 * a local note, looked up first under the contact's own scanner and event and then under the
 * current session's. saveNoteData updates or inserts a note for the current user and event. It
 * then either broadcasts completion and finishes the calling activity, or opens the contact detail
 * screen. Missing notes yield an empty string.
 */
package com.gardevan.leadretrieval.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.model.Note;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSComment;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.ContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.google.gson.Gson;

public class NoteManager extends BaseManager
{

    public NoteManager(Context c) {
        super(c);
    }

    public String ManageGetNoteResponse(WSComment wresponse, String contactId, Contact contact ) {
        String note = "";

        // A null response or a null comment is treated like an empty one.
        if (wresponse != null && wresponse.comment != null){
            note = wresponse.comment;
        }

        if (TextUtils.isEmpty(note)) {
            Note localNote = null;

            LeadRetrievalController controller = LeadRetrievalController.getInstance(context);

            if (!TextUtils.isEmpty(contactId)) {
                // contact must be non-null whenever contactId is non-empty, because its scanner
                // and event ids are read here.
                localNote = controller.getDbManager().findNote(contactId, contact.getScannerid(), contact.getEventId());
            }

            if (localNote != null) {
                note = localNote.getContent();
            } else {

                // The second lookup uses the logged-in user and event from DataSingleton, for
                // notes saved under the current session.
                if (!TextUtils.isEmpty(contactId)) {
                    localNote = controller.getDbManager().findNote(contactId, DataSingleton.getUserId(), DataSingleton.getEventId());
                    if (localNote != null) {
                        note = localNote.getContent();
                    }
                }
            }
        }
        return note;
    }
    public void manageApiError(String message, final int statusCode)
    {
        Utils.manageApiResponseError(message, statusCode, null, null, context);
    }
    public void saveNoteData(String idLocator, String id, String noteStr, Contact contact, String callerActivity, Activity activity, boolean synced)
    {
        // SAVE NOTE LOCAL
        LeadRetrievalController controller = LeadRetrievalController.getInstance(context);

        Note note = null;
        // A note may be keyed by its locator or by its id, so both are tried, locator first.
        note = controller.getDbManager().findNote(idLocator, DataSingleton.getUserId(), DataSingleton.getEventId());

        if (note == null) {
            note = controller.getDbManager().findNote(id, DataSingleton.getUserId(), DataSingleton.getEventId());
        }

        if (note != null) {
            // An existing note keeps its key and type; only the content and sync flag change.
            note.setContent(noteStr);
            note.setSync(synced);
            controller.getDbManager().updateNote(note);
        } else {
            // The key is the locator when one is present, otherwise the id. The type letter
            // follows the same choice: E for a locator, U for an id.
            note = new Note(TextUtils.isEmpty(idLocator) ? id : idLocator, DataSingleton.getUserId(), DataSingleton.getEventId(), noteStr, TextUtils.isEmpty(idLocator) ? "U" : "E", synced);
            controller.getDbManager().insertNote(note);
        }

        // Notify the caller activity or open the contact detail
        if (callerActivity != null && callerActivity.equals(ShortContactDetailActivity.class.toString())) {
            // Class.toString yields the word class followed by the full name, so callerActivity
            // must be in that form to match, e.g. class
            // com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity.
            Intent i = new Intent();
            i.setAction("com.fira.leadretrieval.OPERATION_FINISHED");
            i.putExtra("OPERATION", "OPERATION_ADD_NOTE");
            // Receivers of OPERATION_FINISHED learn that a note was added; no detail screen opens
            // on this path.
            context.sendBroadcast(i);
            activity.finish();
        } else {
            Intent intent = new Intent(context, ContactDetailActivity.class);
            // With a contact, its full JSON is sent and marked synced; otherwise only a locator or
            // an id is sent, marked not synced.
            if (contact != null) {
                intent.putExtra("CONTACT", new Gson().toJson(contact));
                intent.putExtra("CONTACT_SYNC", true);
            } else {
                if (!TextUtils.isEmpty(idLocator)) {
                    intent.putExtra("CONTACT_ID_LOCATOR", idLocator);
                } else {
                    intent.putExtra("CONTACT_ID", id);
                }
                intent.putExtra("CONTACT_SYNC", false);
            }
            intent.putExtra("noteDone", true);
            intent.putExtra("parent", "NoteActivity");
            // Required because context may not be an activity, and the activity is finished right
            // after.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            activity.finish();
        }

    }

    public String getNoteFromDB(String id, String scannerId, String eventId) {
        LeadRetrievalController controller = LeadRetrievalController.getInstance(context);

        Note localNote = null;
        // An empty id returns an empty string without a database query.
        if (!TextUtils.isEmpty(id)) {
            localNote = controller.getDbManager().findNote(id, scannerId, eventId);
        }
        if (localNote != null) {
            return localNote.getContent();
        } else {
            return "";
        }
    }
}
