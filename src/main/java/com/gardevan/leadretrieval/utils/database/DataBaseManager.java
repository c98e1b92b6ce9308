/*
 * Gives the app's SQLite storage one shared instance, which opens the database when it is built
 * and passes queries and writes on to SqliteHelper. When it is built, it asks the helper to create
 * the database. Only if that call reports a new database does it move the schema version forward
 * one step at a time up to 6, saving each new version after its step succeeds. Most methods
 * forward their arguments and return the helper's result unchanged; saveTag picks between update
 * and insert, and parseAllContacts builds Contact copies.
 */
package com.gardevan.leadretrieval.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gardevan.leadretrieval.model.DbTag;
import com.gardevan.leadretrieval.model.GdprVisit;
import com.gardevan.leadretrieval.model.Note;
import com.gardevan.leadretrieval.model.Scanner;
import com.gardevan.leadretrieval.model.TempContact;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.model.TempSurvey;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactDemographic;
import com.gardevan.leadretrieval.model.contact.ContactInterface;
import com.gardevan.leadretrieval.model.contact.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {

	/**
	 * Created lazily; nothing in this class clears it, so after its first creation the same
	 * instance is returned even once closeDatabase has run.
	 */
	private static DataBaseManager INSTANCE;
		
	private SqliteHelper sqlHelper;
	/**
	 * Handle returned by openDataBase; in this class it is used only by closeDatabase.
	 */
	private SQLiteDatabase db;
	
	/**
	 * The first call's context builds the instance; later calls return it and ignore their
	 * context.
	 */
	public static DataBaseManager getInstance(Context context){
		if (INSTANCE == null){
			INSTANCE = new DataBaseManager(context);
		}
		return INSTANCE;
	}
	/**
	 * The constructor is public, so code can also build a separate instance that opens its own
	 * handle.
	 */
	public DataBaseManager(Context context) {
		sqlHelper = new SqliteHelper(context);
		
		boolean createdDB = false;
		// An IOException from createDataBase leaves createdDB false, so the upgrades below are
		// skipped while the database is still opened.
		try {
			createdDB = sqlHelper.createDataBase();	
		} catch (IOException e) {}
		
		this.db = sqlHelper.openDataBase();
		
		if (createdDB){// upgrade the schema step by step up to version 6
			// Each block runs only when the block before left dbVersion at its start value, so a
			// database at version 3 runs steps 4, 5 and 6 in order. A failed step stops every
			// later block, and a version below 1 or above 5 runs none.
			int dbVersion = getDatabaseVersion();
			
			if (dbVersion == 1){
				boolean success = updateDatabaseVersion2();
				if (success){
					dbVersion = 2;
					// dbVersion moves ahead in memory even if storing the number fails, so the
					// next step still runs.
					updateDatabaseVersion(dbVersion);
				}
			}
			if (dbVersion == 2){
				boolean success = updateDatabaseVersion3();
				if (success){
					dbVersion = 3;
					updateDatabaseVersion(dbVersion);
				}
			}
			if (dbVersion == 3){
				boolean success = updateDatabaseVersion4();
				if (success){
					dbVersion = 4;
					updateDatabaseVersion(dbVersion);
				}
			}
			
			if (dbVersion == 4){
				boolean success = updateDatabaseVersion5();
				if (success){
					dbVersion = 5;
					updateDatabaseVersion(dbVersion);
				}
			}
			
			if (dbVersion == 5){
				boolean success = updateDatabaseVersion6();
				if (success){
					dbVersion = 6;
					updateDatabaseVersion(dbVersion);
				}
			}
		}
	}
	
    public void closeDatabase(){
    	db.close();
    }	
	
	/**
	 * Each of these runs one schema step in the helper and reports whether it worked; the
	 * constructor calls them in ascending order.
	 */
	public boolean updateDatabaseVersion2 ()
	{
		return sqlHelper.updateDatabaseVersion2();
	}
	
	public boolean updateDatabaseVersion3 ()
	{
		return sqlHelper.updateDatabaseVersion3();
	}
	
	public boolean updateDatabaseVersion4 ()
	{
		return sqlHelper.updateDatabaseVersion4();
	}
	
	public boolean updateDatabaseVersion5 ()
	{
		return sqlHelper.updateDatabaseVersion5();
	}
	public boolean updateDatabaseVersion6 ()
	{
		return sqlHelper.updateDatabaseVersion6();
	}
	
	
	/**
	 * Contact writes take userId and eventId alongside the contact and pass all three to the
	 * helper unchanged.
	 */
	public boolean insertContact(Contact contact, String userId, String eventId)
	{
		return sqlHelper.insertContact(contact, userId, eventId);
	}
	
	public boolean updateContact(Contact contact, String userId, String eventId)
	{
		return sqlHelper.updateContact(contact, userId, eventId);
	}
	
	
	public boolean insertTempContact(TempContact tempContact)
	{
		return sqlHelper.insertTempContact(tempContact);
	}
	
	
	public boolean insertScanner(Scanner scanner)
	{
		return sqlHelper.insertScanner(scanner);
	}
	
	public boolean insertTempSession(TempSession tempSession) {
		return sqlHelper.insertTempSession(tempSession);
	}	
	
	public boolean insertBackgroundSession(TempSession backgroundSession)
	{
		return sqlHelper.insertBackgroundSession(backgroundSession);
	}
	
	public boolean insertNote(Note newNote) {
		return sqlHelper.insertNote(newNote);
	}
	
	public boolean saveTag(DbTag tag) {
		// A non-null findTag result leads to an update and null leads to an insert; the lookup and
		// the write are two separate helper calls.
		if (sqlHelper.findTag(tag) != null) {
			return sqlHelper.updateTag(tag);
		}
		return sqlHelper.insertTag(tag);
		
	}
	
	public DbTag findTag(DbTag tag) {
		return sqlHelper.findTag(tag);
	}
	
	public List<DbTag> getNotSyncedTags() {
		return sqlHelper.getNotSyncedTags();
	}	
	
	public boolean insertSurvey(TempSurvey survey){
		return sqlHelper.insertSurvey(survey);
	}
	
	public TempContact findTempContact (String idLocator, String userId, String eventId)
	{
		return sqlHelper.findTempContact(idLocator, userId, eventId);
	}
	
	public Contact findContact (String id, String userId, String eventId)
	{
		return sqlHelper.findContact(id, userId, eventId);				
	}
	
	/**
	 * Forwards to the helper's updateContactVisitID; updateContactVisitId further down is a
	 * separate method that calls a helper method with different casing.
	 */
	public boolean updateContactVisitID(Contact contact, String userId,
			String eventId) {
		return sqlHelper.updateContactVisitID(contact, userId, eventId);
	}
	
	/**
	 * Filtered by user and event, unlike findAllUnsyncedContacts, which takes no arguments.
	 */
	public List<Contact> findUnsyncedContacts(String userId, String eventId){
		return sqlHelper.findUnsyncedContacts(userId, eventId);
	}
	
	public List<Contact> findAllUnsyncedContacts(){
		return sqlHelper.findAllUnsyncedContacts();
	}
	
	public Contact findContactByIdLocator (String idLocator, String userId, String eventId)
	{
		return sqlHelper.findContactByIdLocator(idLocator, userId, eventId);				
	}		
	
	public boolean updateNote(Note note) {
		return sqlHelper.updateNote(note);		
	}
	
	public boolean updateBackgroundSession(TempSession tempSession) {
		return sqlHelper.updateBackgroundSession (tempSession);		
	}	
	
	public boolean updateTempSurvey(TempSurvey survey){
		return sqlHelper.updateTempSurvey(survey);
	}
	
	public boolean updateContactPhoto(Contact contact, String userId,
			String eventId) {
		return sqlHelper.updateContactPhoto(contact, userId, eventId);			
	}
	
	public boolean updateContactVisitId(Contact contact, String userId,
			String eventId) {
		return sqlHelper.updateContactVisitId(contact, userId, eventId);			
	}	
	
	public boolean updateScanner (Scanner scanner)
	{
		return sqlHelper.updateScanner(scanner);		
	}
	
	 /** Update the database version number (db integer type of storing the version)
     * @param version the version number we want to update
     */
    public boolean updateDatabaseVersion(int version) {
        return sqlHelper.updateDatabaseVersion(version);
    }

	public boolean deleteTempContact(TempContact tempContact) {
		return sqlHelper.deleteTempContact(tempContact);
	}
	
	public boolean deleteMalformedContact() {
		return sqlHelper.deleteMalformedContact();
	}	
	
	public boolean deleteMalformedTempContact() {
		return sqlHelper.deleteMalformedTempContact();
	}		
	
	public boolean deleteTempSession(TempSession backgroundSession) {
		return sqlHelper.deleteTempSession(backgroundSession);
	}
	
	public Note findNote (String scanId, String userId, String eventId)
	{
		return sqlHelper.findNote(scanId, userId, eventId);				
	}
	
	public TempSession findBackgroundSession (String userId, String eventId)
	{
		return sqlHelper.findBackgroundSession (userId, eventId);
	}
	
	/**
	 * This lookup and findScanner take only a scanner id, with no user or event filter.
	 */
	public User findUserProfile (String scannerId){
		return sqlHelper.findUserProfile (scannerId);
	}
	
	public Scanner findScanner (String scannerId){
		return sqlHelper.findScanner (scannerId);
	}
	
	public int getCountLeads(String userId, String eventId){
		return sqlHelper.getCountLeads(userId, eventId);
	}
	
	public int getCountTempContacts(String userId, String eventId){
		return sqlHelper.getCountTempContacts(userId, eventId);
	}
	
	public ArrayList<ContactInterface> getContactList(String userId, String eventId){
		return sqlHelper.getContactList(userId, eventId);
	}	
	
	public List<TempContact> getTempContactList(String userId, String eventId){
		return sqlHelper.getTempContactList(userId, eventId);
	}		
	
	/**
	 * Unfiltered overload; the temp note and temp survey getters below come in the same filtered
	 * and unfiltered pairs.
	 */
	public List<TempContact> getTempContactList() {
		return sqlHelper.getTempContactList();
	}
	
	public List<Note> getTempNoteList(String userId, String eventId) {
		return sqlHelper.getTempNoteList(userId, eventId);
	}
	
	public List<Note> getTempNoteList() {
		return sqlHelper.getTempNoteList();
	}
	
	public List<TempSurvey> getTempSurveyList() {
		return sqlHelper.getTempSurveyList();
	}	
	
	public List<TempSurvey> getTempSurveyList(String userId, String eventId) {
		return sqlHelper.getTempSurveyList(userId, eventId);
	}	
	

	public List<TempSession> getSessionList() {
		return sqlHelper.getSessionList();
	}
	
	/**
	 * Gives the stored schema version that the constructor compares with 1 through 5.
	 */
	public int getDatabaseVersion(){
		return sqlHelper.getDatabaseVersion();
	}
	
	public ContactDemographic findDemographic(String contactId, String eventId){
		return sqlHelper.findDemographic(contactId, eventId);		
	}	
	
	public boolean insertDemographic (ContactDemographic contactDemographic)
	{
		// Calls the helper's plural insertDemographics; updateDemographic likewise calls
		// updateDemographics.
		return sqlHelper.insertDemographics (contactDemographic);
	}
	
	public boolean updateDemographic (ContactDemographic contactDemographic)
	{
		return sqlHelper.updateDemographics (contactDemographic);		
	}
	
	public List<ContactInterface> findAllContacts(){
		return sqlHelper.findAllContacts();
	}	
	
	/**
	 * Copies each element into a new Contact, one setter per field; any field not set here keeps
	 * the value new Contact() gives it. Every element must be a Contact, or the cast throws
	 * ClassCastException, and an empty input gives an empty list.
	 */
	public List<Contact> parseAllContacts(List<ContactInterface> listContactInterface){
		List<Contact> contactList = new ArrayList<Contact>();
		for (int i = 0; i < listContactInterface.size(); i++){
			Contact contact = new Contact();
			contact.setAddress(((Contact)listContactInterface.get(i)).getAddress());
			contact.setCity(((Contact)listContactInterface.get(i)).getCity());
			contact.setCompany(((Contact)listContactInterface.get(i)).getCompany());
			contact.setContactPosition(((Contact)listContactInterface.get(i)).getContactPosition());
			contact.setCountry(((Contact)listContactInterface.get(i)).getCountry());
			contact.setEmail(((Contact)listContactInterface.get(i)).getEmail());
			contact.setEventId(((Contact)listContactInterface.get(i)).getEventId());
			contact.setFacebook(((Contact)listContactInterface.get(i)).getFacebook());
			contact.setId(((Contact)listContactInterface.get(i)).getId());
			contact.setIdLocator(((Contact)listContactInterface.get(i)).getIdLocator());
			contact.setJobtitle(((Contact)listContactInterface.get(i)).getJobtitle());
			contact.setLinkedin(((Contact)listContactInterface.get(i)).getLinkedin());
			contact.setMobile(((Contact)listContactInterface.get(i)).getMobile());
			contact.setName(((Contact)listContactInterface.get(i)).getName());
			contact.setPasstype(((Contact)listContactInterface.get(i)).getPasstype());
			contact.setPhonenumber(((Contact)listContactInterface.get(i)).getPhonenumber());
			contact.setPhotoUri(((Contact)listContactInterface.get(i)).getPhotoUri());
			contact.setPostalcode(((Contact)listContactInterface.get(i)).getPostalcode());
			contact.setRating(((Contact)listContactInterface.get(i)).getRating());
			contact.setScanDate(((Contact)listContactInterface.get(i)).getScanDate());
			contact.setSurname(((Contact)listContactInterface.get(i)).getSurname());
			contact.setTitle(((Contact)listContactInterface.get(i)).getTitle());
			contact.setTwitter(((Contact)listContactInterface.get(i)).getTwitter());
			contact.setScannerid(((Contact)listContactInterface.get(i)).getScannerid());
			contact.setVisitId(((Contact)listContactInterface.get(i)).getVisitId());
			contact.setCompanysize(((Contact)listContactInterface.get(i)).getCompanysize());
			contact.setJobfunction(((Contact)listContactInterface.get(i)).getJobfunction());
			contact.setAreaofresponsability(((Contact)listContactInterface.get(i)).getAreaofresponsability());
			contact.setCompanyactivity(((Contact)listContactInterface.get(i)).getCompanyactivity());
			
			contactList.add(contact);
		}
		return contactList;
	}
	
	public boolean insertGdprVisit(GdprVisit gdprVisit) {
		return sqlHelper.insertGdprVisit(gdprVisit);
	}	

	public boolean updateGdprVisit(GdprVisit gdprVisit) {
		return sqlHelper.updateGdprVisit(gdprVisit);
	}

	/**
	 * Selects unsynced GDPR visits by createdOffline and idLocator, while
	 * findUnsyncedGDPRPendingSynchronization below takes no arguments.
	 */
	public List<GdprVisit> findUnsyncedGDPRForTempContact(long createdOffline, String idLocator){
		return sqlHelper.findUnsyncedGDPRForTempContact(createdOffline, idLocator);
	}

	public List<GdprVisit> findUnsyncedGDPRPendingSynchronization(){
		return sqlHelper.findUnsyncedGDPRPendingSynchronization();
	}		
}
