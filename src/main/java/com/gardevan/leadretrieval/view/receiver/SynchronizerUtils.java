/*
 * Pushes locally stored lead data that has not yet been synced to the remote service, on a
 * background thread, in a fixed order: temp contacts, GDPR visits, notes, surveys and tags, then
 * logout of stored sessions, then visit ids for contacts that lack one. synchronizeData resolves
 * ticket, event and user from DataSingleton, falls back to shared preferences, checks connectivity
 * and starts the worker thread. Each stage finds a background session by scanner or user id plus
 * event id, and items with no session are left for a later run. The send helpers return a result
 * or null, and per-instance counters feed a final report sent to the optional listener.
 */
package com.gardevan.leadretrieval.view.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.VisitRequest;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.interfaces.IStatusReportListener;
import com.gardevan.leadretrieval.model.DbTag;
import com.gardevan.leadretrieval.model.GdprVisit;
import com.gardevan.leadretrieval.model.Note;
import com.gardevan.leadretrieval.model.TempContact;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.model.TempSurvey;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSGdprVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSurveyVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisit;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.ConnectionUtils;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.wrappers.GdprVisitWrapper;
import com.gardevan.leadretrieval.wrappers.NoteWrapper;
import com.gardevan.leadretrieval.wrappers.SendSurveyResultWrapper;
import com.gardevan.leadretrieval.wrappers.VisitTagsWrapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("unused")
public class SynchronizerUtils {

    private static final String TICKET = "ticket";
    /**
     * Passed as the ticketType argument of sendContact for contacts sent with a background
     * session.
     */
    private static final String TICKET_BACKGROUND = "ticketBackground";
    /**
     * Shared by every instance, so only one run proceeds at a time across the process. It is
     * checked and set together under the class lock on the worker thread, and the finally block of
     * the run that set it clears it on every exit path; a skipped run leaves it as it is.
     */
    private static volatile boolean synchronizing = false;
    /**
     * Set in synchronizeData before the worker starts; every send helper reads it, so they only
     * work after that call.
     */
    private LeadRetrievalController lrc = null;
    /**
     * These counters are only incremented, never reset, so a second run on the same instance
     * reports running totals.
     */
    private int syncGdpr = 0;
    private int syncContacts = 0;
    private int syncNotes = 0;
    private int syncTags = 0;
    private int syncSurveys = 0;

    /**
     * Filled from DataSingleton first; when that returns null, the value comes from preferences
     * with "" as the default.
     */
    String ticket = null;
    String eventId = null;
    String userId = null;
    private SharedPreferences prefs;
    /**
     * Only set by synchronizeDataWithScreen; while null, every report call is a no-op.
     */
    private IStatusReportListener listener;

    /**
     * All working state is set later by synchronizeData.
     */
    public SynchronizerUtils() {
        // Empty constructor
    }

    /**
     * The listener stays on this instance after the call, so later synchronizeData calls on it
     * also report to it.
     */
    public void synchronizeDataWithScreen(final Context context, final IStatusReportListener listener) {
        this.listener = listener;
        synchronizeData(context);
    }

    /**
     * Without a connection this only reports and returns. Otherwise it sets the fields on the
     * caller's thread and then starts the worker; Thread.start makes those writes visible to the
     * worker.
     */
    public void synchronizeData(final Context context) {
        report("Starting synchronization.", null);
        if(ConnectionUtils.isConnected(context)){
            report("Exists Internet connection.", null);
            // Sync DB with remote service
            lrc = LeadRetrievalController.getInstance(context);
            // Each key below is resolved through MultiUserUtils.getPreferenceName against this
            // private preferences file.
            this.prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
            ticket = DataSingleton.getTicket();
            eventId = DataSingleton.getEventId();
            userId = DataSingleton.getUserId();
            // Preferences are read only for a null value; an empty string from DataSingleton is
            // kept as it is.
            if(ticket == null){
                ticket = this.prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", this.prefs), "");
            }
            if(eventId == null){
                eventId = this.prefs.getString(MultiUserUtils.getPreferenceName("pref_eventid", this.prefs), "");
            }
            if(userId == null){
                userId = this.prefs.getString(MultiUserUtils.getPreferenceName("pref_username", this.prefs), "");
            }

            Timber.tag("SyncTask").v("------- Sync init");

            // Details use <br/> separators, the same format as the final result report.
            report("Session data.", "  ticket(" + ticket + ")<br/>  userId(" + userId + ")<br/>  eventid("+eventId+")");
            // Start synchronization in a different thread.
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Marks a run that found another one in progress, so the finally block leaves
                    // the shared flag to that run.
                    boolean skipped = false;
                    try {
                        // Checking and setting in one block under the class lock stops two threads
                        // from both seeing false and both running.
                        synchronized (SynchronizerUtils.class) {
                            if (synchronizing) {
                                Timber.tag("SyncTask").v("Skipping synchronization because is already on it");
                                skipped = true;
                                // Returning here still runs the finally block, which reports the
                                // current counters but does not clear the flag.
                                return;
                            }
                            synchronizing = true;
                        }
                        report("Starting new thread.", null);
                        if (ticket == null || ticket.isEmpty() || eventId == null || eventId.isEmpty() || userId == null || userId.isEmpty()) {
                            // Not logged in. Do nothing.
                        }
                        // Sync local contacts to the server
                        lrc.getDbManager().deleteMalformedContact();
                        // Both delete calls run before the list is read, so rows they remove are
                        // never sent.
                        lrc.getDbManager().deleteMalformedTempContact();

                        // Each temp contact either matches a stored contact and is dropped, is
                        // sent and stored, or stays for a later run.
                        List<TempContact> allSyncContacts = lrc.getDbManager().getTempContactList();
                        report("# " + allSyncContacts.size() + " contacts not synced.", null);
                        // This session and the last scanner/event pair carry across all later
                        // stages, so a stage can reuse the session found for the previous item.
                        TempSession session = null;
                        String lastScannerId = null;
                        String lastEventId = null;
                        if (allSyncContacts != null) {
                            for (int i = 0; i < allSyncContacts.size(); i++) {
                                TempContact tempContact = allSyncContacts.get(i);
                                Contact contact = null;
                                // Check if contact exists...
                                if ("E".equals(tempContact.getType())) {
                                    contact = lrc.getDbManager().findContactByIdLocator(tempContact.getExternalId(), tempContact.getScannerId(), tempContact.getEventId());
                                } else {
                                    contact = lrc.getDbManager().findContact(tempContact.getExternalId(), tempContact.getScannerId(), tempContact.getEventId());
                                }
                                // Contact does not exists
                                if (contact == null) {
                                    // A session is looked up only when the scanner or event
                                    // differs from the previous item. For example, three contacts
                                    // from one scanner followed by one from another need two
                                    // lookups. equals is called on these ids, so they must be
                                    // non-null.
                                    if (!tempContact.getScannerId().equals(lastScannerId) || !tempContact.getEventId().equals(lastEventId)) {
                                        session = lrc.getDbManager().findBackgroundSession(tempContact.getScannerId(), tempContact.getEventId());
                                        lastScannerId = tempContact.getScannerId();
                                        lastEventId = tempContact.getEventId();
                                    }
                                    // With no background session the temp contact is left
                                    // untouched and retried on a later run.
                                    if (session != null) {
                                        report("Background ticket", session.getSession());
                                        // sendContact returns null when the visit request fails,
                                        // has no attendee, or throws.
                                        Contact sentContact = sendContact(tempContact, session.getSession(), TICKET_BACKGROUND, context);
                                        if (sentContact != null) {
                                            // We should find the contact with the new ID obtained from WS...
                                            contact = lrc.getDbManager().findContact(sentContact.getId(), tempContact.getScannerId(), tempContact.getEventId());
                                            // If we find the contact, we must modify the visit id and store it.
                                            if (contact != null) {
                                                // The contact already exists under the server id, so
                                                // only its visit id is copied and stored.
                                                contact.setVisitId(sentContact.getVisitId());
                                                lrc.getDbManager().updateContactVisitId(contact, tempContact.getScannerId(), tempContact.getEventId());
                                                // And delete it from tempContacts
                                                lrc.getDbManager().deleteTempContact(tempContact);
                                                syncContacts++;
                                            }
                                            // If we do not find the contact, we should store it in its final position
                                            else {
                                                // The temp row is deleted only when the insert
                                                // succeeds; otherwise it remains and is sent again
                                                // on the next run.
                                                boolean saved = lrc.getDbManager().insertContact(sentContact, tempContact.getScannerId(), tempContact.getEventId());
                                                if (saved) {
                                                    // And delete it from tempContacts
                                                    lrc.getDbManager().deleteTempContact(tempContact);
                                                    syncContacts++;
                                                }
                                            }
                                            // Now deal with the gdpr and return it.
                                            List<GdprVisit> gdprVisits = lrc.getDbManager().findUnsyncedGDPRForTempContact(tempContact.getId(), tempContact.getEventId());
                                            // GDPR rows tied to the temp contact id are moved to
                                            // the server contact and visit ids, with the temp id
                                            // cleared, before the GDPR stage below runs. This
                                            // happens whether or not the insert above succeeded.
                                            if (gdprVisits != null && gdprVisits.size() > 0) {
                                                for (int j = 0; j < gdprVisits.size(); j++) {
                                                    GdprVisit tempGdpr = gdprVisits.get(j);
                                                    tempGdpr.setContactId(sentContact.getId());
                                                    tempGdpr.setVisitId(sentContact.getVisitId());
                                                    tempGdpr.setTmpContactId(null);
                                                    lrc.getDbManager().updateGdprVisit(tempGdpr);
                                                }
                                            }
                                        }
                                        // Contact not valid, we delete it to not try to load it again.
                                        else {
                                            // After a failed send, only a temp contact with a null
                                            // or empty external id is dropped, and it is still
                                            // counted; one with an id stays for a retry.
                                            if (tempContact.getExternalId() == null || tempContact.getExternalId().equals("")) {
                                                // And delete it from tempContacts
                                                lrc.getDbManager().deleteTempContact(tempContact);
                                                syncContacts++;
                                            }
                                        }
                                    }
                                } else {
                                    // A matching contact already exists locally, so the temp row
                                    // is removed and counted without any server call.
                                    lrc.getDbManager().deleteTempContact(tempContact);
                                    syncContacts++;
                                }
                            }
                        }

                        // Sync local gdpr visits to the server
                        List<GdprVisit> allSynGdprVisit = lrc.getDbManager().findUnsyncedGDPRPendingSynchronization();
                        report("# " + allSynGdprVisit.size() + " gdpr not synced.", null);

                        if (allSynGdprVisit != null && allSynGdprVisit.size() > 0) {
                            Timber.tag("SyncTask").v(allSynGdprVisit.size() + " unsynzed gdpr.");
                            for (int i = 0; i < allSynGdprVisit.size(); i++) {
                                GdprVisit tempGdpr = allSynGdprVisit.get(i);
                                // Unlike the other stages, this looks up the session for every
                                // row, but it still updates the last pair, so the notes stage
                                // compares against the last GDPR row.
                                session = lrc.getDbManager().findBackgroundSession(tempGdpr.getScannerId(), tempGdpr.getEventId());
                                lastScannerId = tempGdpr.getScannerId();
                                lastEventId = tempGdpr.getEventId();
                                if (session != null) {
                                    // sendGdpr stores the remote id and counts on success; rows
                                    // without a session wait for a later run.
                                    sendGdpr(tempGdpr, session.getSession());
                                }
                            }
                        }

                        // Sync local notes to the server
                        List<Note> unsyncedNotes = lrc.getDbManager().getTempNoteList();
                        report("# " + unsyncedNotes.size() + " notes not synced.", null);
                        if (unsyncedNotes != null) {
                            for (int y = 0; y < unsyncedNotes.size(); y++) {
                                Note tempNote = unsyncedNotes.get(y);
                                // Notes use their user id in place of the scanner id for the
                                // session lookup and cache.
                                if (!tempNote.getUserId().equals(lastScannerId) || !tempNote.getEventId().equals(lastEventId)) {
                                    session = lrc.getDbManager().findBackgroundSession(tempNote.getUserId(), tempNote.getEventId());
                                    lastScannerId = tempNote.getUserId();
                                    lastEventId = tempNote.getEventId();
                                }
                                if (session != null) {
                                    // A failed send leaves the note's sync flag unchanged and its
                                    // counter not incremented.
                                    if (sendNote(tempNote, session.getSession())) {
                                        tempNote.setSync(true);
                                        lrc.getDbManager().updateNote(tempNote);
                                        syncNotes++;
                                    }
                                }
                            }
                        }

                        // Sync local surveys to the server
                        List<TempSurvey> unsyncedSurveys = lrc.getDbManager().getTempSurveyList();
                        report("# " + unsyncedSurveys.size() + " surveys not synced.", null);

                        if (unsyncedSurveys != null) {
                            for (int i = 0; i < unsyncedSurveys.size(); i++) {
                                TempSurvey tempSurvey = unsyncedSurveys.get(i);
                                if (!tempSurvey.getUserId().equals(lastScannerId) || !tempSurvey.getEventId().equals(lastEventId)) {
                                    session = lrc.getDbManager().findBackgroundSession(tempSurvey.getUserId(), tempSurvey.getEventId());
                                    lastScannerId = tempSurvey.getUserId();
                                    lastEventId = tempSurvey.getEventId();
                                }
                                if (session != null) {
                                    Contact contact = null;
                                    // Survey ids are matched the same way as contacts: type "E" by
                                    // id locator, all others by id.
                                    if ("E".equals(tempSurvey.getType())) {
                                        contact = lrc.getDbManager().findContactByIdLocator(tempSurvey.getId(), tempSurvey.getUserId(), tempSurvey.getEventId());
                                    } else {
                                        contact = lrc.getDbManager().findContact(tempSurvey.getId(), tempSurvey.getUserId(), tempSurvey.getEventId());
                                    }

                                    // Passes the server contact id when a local contact is found
                                    // and the survey's own id otherwise; sendSurvey falls back
                                    // again when this is empty.
                                    if (sendSurvey(session.getSession(), tempSurvey, contact != null ? contact.getId() : tempSurvey.getId())) {
                                        tempSurvey.setSync(true);
                                        lrc.getDbManager().updateTempSurvey(tempSurvey);
                                        syncSurveys++;
                                    }
                                }
                            }
                        }

                        // Sync local tags to the server
                        List<DbTag> unsyncedTags = lrc.getDbManager().getNotSyncedTags();
                        report("# " + unsyncedTags.size() + " tags not synced.", null);
                        if (unsyncedTags != null && unsyncedTags.size() > 0) {
                            for (int i = 0; i < unsyncedTags.size(); i++) {
                                DbTag tag = unsyncedTags.get(i);
                                // Tags use their user id as the scanner id, the same as notes and
                                // surveys.
                                if (!tag.getUserId().equals(lastScannerId) || !tag.getEventId().equals(lastEventId)) {
                                    session = lrc.getDbManager().findBackgroundSession(tag.getUserId(), tag.getEventId());
                                    lastScannerId = tag.getUserId();
                                    lastEventId = tag.getEventId();
                                }
                                if (session != null) {
                                    // sendTag does not catch its exceptions, so a failure here
                                    // reaches the outer catch and skips the logout and visit-id
                                    // stages.
                                    sendTag(tag, session.getSession());
                                }
                            }
                        }

                        // Logout
                        List<TempSession> sessions = lrc.getDbManager().getSessionList();
                        // Logout comes after every data stage because those stages send with these
                        // sessions. A session row is deleted only when logout returns a response,
                        // and an IOException ends the run here too.
                        if (sessions != null) {
                            for (int i = 0; i < sessions.size(); i++) {
                                TempSession tempSession = sessions.get(i);
                                if (sendSession(tempSession.getSession())) {
                                    lrc.getDbManager().deleteTempSession(tempSession);
                                }
                            }
                        }

                        // update contacts with no visitid field
                        List<Contact> notVisitContacts = lrc.getDbManager().findAllUnsyncedContacts();
                        // Each contact returned here gets a visit id requested from the server
                        // through its background session.
                        report("# " + notVisitContacts.size() + " contacts not synced from other sessions.", null);

                        Timber.tag("SyncTask").v("%s unsynzed contacts.", notVisitContacts.size());

                        if (notVisitContacts.size() > 0) {
                            for (Contact contact : notVisitContacts) {
                                if (!contact.getScannerid().equals(lastScannerId) || !contact.getEventId().equals(lastEventId)) {
                                    session = lrc.getDbManager().findBackgroundSession(contact.getScannerid(), contact.getEventId());
                                    lastScannerId = contact.getScannerid();
                                    lastEventId = contact.getEventId();
                                }
                                // Contacts without a session are skipped and keep their current
                                // visit id.
                                if (session == null) {
                                    continue;
                                }
                                // Defaults to now in seconds. A scan date is read as milliseconds
                                // and divided by 1000, so "90000" gives 90. A blank value keeps
                                // now, and an unparseable or null value falls into the catch,
                                // which also uses now.
                                long date = new Date().getTime() / 1000;
                                try {
                                    if (!contact.getScanDate().trim().equals("")) {
                                        date = Long.parseLong(contact.getScanDate()) / 1000;
                                    }
                                } catch (Exception ex) {
                                    date = new Date().getTime() / 1000;
                                }
                                // This request carries seconds, while sendContact and sendSurvey
                                // pass System.currentTimeMillis().
                                String visitID = getVisitId(new VisitRequest(contact.getId(), date), session.getSession());
                                // A null or empty id means the request failed, so the contact is
                                // left unchanged to try again later.
                                if (visitID != null && !visitID.isEmpty()) {
                                    contact.setVisitId(visitID);
                                    boolean updated = lrc.getDbManager().updateContactVisitID(contact, contact.getScannerid(), contact.getEventId());
                                    Timber.tag("SyncTask").v("Updating: " + contact.getScannerid() + " VisitID:" + contact.getVisitId() + " OK:" + updated);
                                }
                            }
                        }

                    } catch (Exception error) {
                        // Any exception from a stage ends the remaining stages. Counters keep what
                        // was done so far, and the flag is cleared here and again in finally.
                        Timber.tag("SyncTask").v("Sync contacts: %s", syncContacts);
                        report("EXCEPTION", error.getMessage());
                        synchronizing = false;
                    } finally {
                        // Runs on every exit, including a skipped run, which reports whatever this
                        // instance's counters already hold.
                        report("FINAL RESULT",
                                "Synced gdpr: " + syncGdpr + "<br/>" +
                                        "Synced contacts: " + syncContacts + "<br/>" +
                                "Synced notes: " + syncNotes + "<br/>" +
                                        "Synced surveys: " + syncSurveys + "<br/>" +
                                        "Synced tags: "+ syncTags

                        );
                        Timber.tag("SyncTask").v("Sync contacts: %s", syncContacts);
                        Timber.tag("SyncTask").v("Sync notes: %s", syncNotes);
                        Timber.tag("SyncTask").v("Sync surveys: %s", syncSurveys);
                        Timber.tag("SyncTask").v("Sync tags: %s", syncTags);
                        Timber.tag("SyncTask").v("Sync gdpr: %s", syncGdpr);
                        Timber.tag("SyncTask").v("------- Sync end");
                        // Only the run that set the flag clears it, so a skipped run cannot
                        // release a run still in progress.
                        if (!skipped) {
                            synchronizing = false;
                        }
                    }
                }
            });
            // Run thread
            try {
                // Catching Throwable as well means an Error while starting the thread is reported
                // to the listener instead of being thrown to the caller.
                t.start();
            } catch (Exception error) {
                report("EXCEPTION", error.getMessage());
            } catch (Throwable error) {
                report("EXCEPTION", error.getMessage());
            }
        }else{
            // Nothing is read or started when offline; the next call retries from the start.
            report("No Internet connection, aborted.", null);
        }
    }

    /**
     * Logout
     *
     * @throws IOException
     */
    private boolean sendSession(String ticket) throws IOException {
        // Any non-null logout response counts as success; an IOException goes to the caller.
        return LeadRetrievalApi.getInstance().logout(ticket) != null;
    }

    /**
     * Send note
     *
     * @param note
     */
    private boolean sendNote(Note note, String ticket) {
        try {
            // A non-null response means success; any exception is reported and turned into false,
            // so the note stays unsynced.
            return NoteWrapper.updateCommentBackground(ticket, note.getId(), note.getContent()) != null;
        } catch (Exception e) {
            report(null, "   Error: " + e.getMessage());
            Timber.tag("SyncTask").v("ERROR: %s", e.getMessage());
            return false;
        }
    }

    /**
     * Send Tag
     *
     * @param tag
     * @throws IOException
     */
    private void sendTag(DbTag tag, String ticket) throws IOException {
        // The tag's stored content is parsed for its visit id and its tags. On a non-null response
        // the tag is marked synced, saved and counted; a null response leaves it for a later run.
        if (VisitTagsWrapper.saveVisitTagsBackground(ticket, tag.getTempTagFromContent().data.visit_id, tag.getTempTagFromContent().data.tags) != null) {
            tag.setSync(true);
            lrc.getDbManager().saveTag(tag);
            syncTags++;
        }
    }

    /**
     * Send survey
     *
     * @param tempSurvey
     */
    private boolean sendSurvey(String ticket, TempSurvey tempSurvey, String id) {
        try {
            // The stored JSON is parsed with Gson. When it has no visit id, one is requested with
            // the given id, or the survey id when that is empty, and the current milliseconds; a
            // failed request yields null and the survey is sent anyway. A parse or send exception
            // returns false.
            WSSurveyVisit surveyVisit = new Gson().fromJson(tempSurvey.getData(), WSSurveyVisit.class);
            if(TextUtils.isEmpty(surveyVisit.getVisitId())){
                surveyVisit.setVisitId(getVisitId(new VisitRequest(TextUtils.isEmpty(id) ? tempSurvey.getId() : id, System.currentTimeMillis()), ticket));
            }
            return SendSurveyResultWrapper.sendResultBackground(ticket, surveyVisit) != null;
        } catch (Exception e) {
            report(null, "   Error: " + e.getMessage());
            Timber.tag("SyncTask").v("ERROR: %s", e.getMessage());
            return false;
        }
    }

    /**
     * Send Gdpr Visit
     */
    private void sendGdpr(GdprVisit tempGdpr, String ticket) {
        try {
            // On success the remote id is saved on the row and counted. A null result or an
            // exception leaves the row without a remote id, to be sent again on a later run.
            WSGdprVisit wsGdprVisit = GdprVisitWrapper.saveVisitGdprBackground(ticket, tempGdpr);
            if (wsGdprVisit != null) {
                tempGdpr.setGdprVisitRemoteId(wsGdprVisit.id);
                lrc.getDbManager().updateGdprVisit(tempGdpr);
                report("GDPR id(" + tempGdpr.getId() + ") sincronizado con remoteGdprVisitid: " + tempGdpr.getGdprVisitRemoteId(), null);
                syncGdpr++;
            }
        } catch (Exception error) {
            report("GDPR id(" + tempGdpr.getId() + ") could not be synchronized. " + error.getMessage(), null);
            Timber.tag("SyncTask").v("ERROR: %s", error.getMessage());
        }
    }

    /**
     * Requests a visit for the temp contact's external id and converts the returned attendee into
     * a Contact carrying the visit id as a string. Returns null when there is no visit, no
     * attendee, or an exception.
     */
    private Contact sendContact(TempContact tempContact, String ticket, String ticketType, Context context) {
        Contact contact = null;
        try {
            report(null, " - Sending contact from scanner: " + tempContact.getScannerId());
            // The session ticket itself is kept out of the log.
            Timber.tag("SyncTask").v("Sending contact: " + tempContact.getScannerId() + " (" + (ticket == null ? "null" : "***") + ")");
            WSVisit wsVisit = getVisit(new VisitRequest(tempContact.getExternalId(), System.currentTimeMillis(), tempContact.getVisitType(), tempContact.getMeetingName()), ticket);

            // Both the visit and its attendee must be present; a visit without an attendee counts
            // as a failed send.
            if (wsVisit != null && wsVisit.attendee != null) {
                contact = wsVisit.attendee.toContact();
                contact.setVisitId(String.valueOf(wsVisit.id));
            }
        } catch (Exception error) {
            report(null, "   Error: " + error.getMessage());
            Timber.tag("SyncTask").v("ERROR: %s", error.getMessage());
        }
        return contact;
    }

    /**
     * Returns null both for a null API response and for an exception, which is reported; callers
     * cannot tell the two apart.
     */
    private WSVisit getVisit(VisitRequest visitRequest, String ticket) {
        try {
            WSVisit wsVisit = LeadRetrievalApi.getInstance().performVisitBackground(visitRequest, ticket);
            if (wsVisit != null) {
                report(null, "   Getting visit: " + wsVisit.id);
                return wsVisit;
            }
        } catch (Exception error) {
            report(null, "   Error getting visit: " + error.getMessage());
        }
        return null;
    }

    /**
     * Returns the visit id as text, so id 42 becomes "42", or null when getVisit fails.
     */
    private String getVisitId(VisitRequest visitRequest, String ticket) {
        WSVisit wsVisit = getVisit(visitRequest, ticket);
        if (wsVisit != null) {
            return String.valueOf(wsVisit.id);
        }
        return null;
    }

    /**
     * Without a listener this does nothing, so synchronizeData alone logs only through Timber.
     */
    private void report(String action, String details) {
        if (listener == null) return;
        listener.report(action, details);
    }
}
