/*
 * Holds the app's shared state in one lazily created instance: the session ticket and user, the
 * selected event, group, scanner and workgroup, surveys, tags, visits and GDPR data. Every static
 * accessor first makes sure the instance exists by calling getInstance, which restores it from
 * stored bytes through PersisterHelper and SerializationHelper, or creates a new one. Every setter
 * except setEvent writes the whole object back through persist right after changing its field, so
 * the stored copy follows each change.
 */
package com.gardevan.leadretrieval.singleton;

import android.util.Log;

import com.gardevan.leadretrieval.helpers.PersisterHelper;
import com.gardevan.leadretrieval.helpers.SerializationHelper;
import com.gardevan.leadretrieval.model.Event;
import com.gardevan.leadretrieval.model.Gdpr;
import com.gardevan.leadretrieval.model.Group;
import com.gardevan.leadretrieval.model.Scanner;
import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.SurveyVisit;
import com.gardevan.leadretrieval.model.TagGroup;
import com.gardevan.leadretrieval.model.Workgroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataSingleton implements Serializable {
	/**
	 * Null until the first getInstance call, which fills it from storage or with a new object.
	 */
	private static DataSingleton instance = null;

	private Event event = null;
	private Group group = null;
	private Scanner scanner = null;
	private Date eventsDate = null;
	private int selectedEvent = -1;

	private List<Survey> surveys = null;
	private List<TagGroup> tags = null;
	private Date surveysDate = null;
	private String ticket = null;
	private Workgroup workgroup = null;
	private String companycode = null;
	private String userId = null;
    private String name = null;
    private String eventId = null;
    private String eventCode = null;
    private String eventEdition = null;
    private String linkedin = null;
    private String facebook = null;
    private String twitter = null;
    private String role = null;
    /**
     * Starts true, so a new install shows the tutorial until setShowTutorial(false) is stored.
     */
    private boolean showTutorial = true;
    /**
     * Unlike surveys and tags, getVisits returns this as is, so it can be null until setVisits
     * runs.
     */
    private List<SurveyVisit> visits = null;

    private Gdpr gdpr = null;

	/**
	 * If the stored bytes are absent, cannot be deserialised or give null, a new instance is used.
	 * Only the case with no stored data persists at once; after a failed read the new state is not
	 * saved until the next setter.
	 */
	public static DataSingleton getInstance (){
		if (instance == null){
			PersisterHelper helper = new PersisterHelper();
			if (helper.existFile()){
				try {
					instance = (DataSingleton) SerializationHelper.deserializeObject(helper.readFile());
					if (instance == null){
						instance = new DataSingleton();
					}
				} catch (Exception e) {
					instance = new DataSingleton();
				}
			}
			else{
				instance = new DataSingleton();
				// instance must be assigned before persist, because persist serialises the static
				// field.
				persist();
			}
		}
		return instance;
	}

	/**
	 * Clears session and user data but keeps companycode, showTutorial, visits and surveysDate.
	 * Surveys and tags become empty lists rather than null. The cleared state is saved afterwards.
	 */
	public static void resetInstance(){
		if (instance != null){
			instance.surveys = new ArrayList<>();
			instance.tags = new ArrayList<>();
			instance.ticket = null;
			instance.workgroup = null;
			instance.userId = null;
			instance.name = null;
			instance.linkedin = null;
			instance.facebook = null;
			instance.twitter = null;
			instance.role = null;
			instance.group = null;
			instance.event = null;
			instance.scanner = null;
            instance.gdpr = null;
		}

		persist();
	}

	/**
	 * The whole object is serialised on each call. A failure is only logged, so the in-memory
	 * state can then differ from what is stored.
	 */
	public static void persist(){
		try {
			PersisterHelper helper = new PersisterHelper();
			helper.writeFile(SerializationHelper.serializeObject(instance));
		} catch (Exception e) {
			Log.e("error", "cant persist datasingleton");
		}
	}

	public static Group getGroup (){
		if (instance == null){
			// getInstance is called for its side effect of assigning instance; its return value is
			// not needed here.
			getInstance();
		}
		return instance.group;
	}

	public static void setGroup (Group group){
		if (instance == null){
			getInstance();
		}
		instance.group = group;
		// Persisting here means the group survives a restart of the process.
		persist();
	}

	public static Scanner getScanner (){
		if (instance == null){
			getInstance();
		}
		return instance.scanner;
	}

	public static void setScanner (Scanner scanner){
		if (instance == null){
			getInstance();
		}
		instance.scanner = scanner;
		persist();
	}

	public static String getCompanyCode (){
		if (instance == null){
			getInstance();
		}
		return instance.companycode;
	}

	public static void setCompanyCode (String companycode){
		if (instance == null){
			getInstance();
		}
		instance.companycode = companycode;
		persist();
	}

	public static boolean getShowTutorial (){
		if (instance == null){
			getInstance();
		}
		return instance.showTutorial;
	}

	public static void setShowTutorial (boolean showTutorial){
		if (instance == null){
			getInstance();
		}
		instance.showTutorial = showTutorial;
		persist();
	}

	public static String getLinkedin (){
		if (instance == null){
			getInstance();
		}
		return instance.linkedin;
	}

	public static void setLinkedin (String linkedin){
		if (instance == null){
			getInstance();
		}
		instance.linkedin = linkedin;
		persist();
	}

	public static String getFacebook (){
		if (instance == null){
			getInstance();
		}
		return instance.facebook;
	}

	public static void setFacebook (String facebook){
		if (instance == null){
			getInstance();
		}
		instance.facebook = facebook;
		persist();
	}

	public static String getRole (){
		if (instance == null){
			getInstance();
		}
		return instance.role;
	}

	public static void setRole (String role){
		if (instance == null){
			getInstance();
		}
		instance.role = role;
		persist();
	}

	public static String getTwitter (){
		if (instance == null){
			getInstance();
		}
		return instance.twitter;
	}

	public static void setTwitter (String twitter){
		if (instance == null){
			getInstance();
		}
		instance.twitter = twitter;
		persist();
	}

	/**
	 * The id locator comes from the stored scanner, so it is null when no scanner is set or the
	 * scanner has none.
	 */
	public static String getIdLocator (){
		if (instance == null){
			getInstance();
		}
		if (instance.scanner != null && instance.scanner.getIdlocator() != null){
			return instance.scanner.getIdlocator();
		}
		return null;
	}

	public static List<SurveyVisit> getVisits (){
		if (instance == null){
			getInstance();
		}
		return instance.visits;
	}
	public static void setVisits (List<SurveyVisit> visits){
		if (instance == null){
			getInstance();
		}
		instance.visits = visits;
		persist();
	}

	public static String getUserId() {
		if (instance == null){
			getInstance();
		}
		return instance.userId;
	}

	public static void setUserId(String userId){
		if (instance == null){
			getInstance();
		}
		instance.userId = userId;
		persist();
	}

        public static void setName(String name){
		if (instance == null){
			getInstance();
		}
		instance.name = name;
		persist();
	}
        public static String getName(){
		if (instance == null){
			getInstance();
		}
		return instance.name;
	}
       	/**
       	 * Taken from the selected event, giving null when no event is selected.
       	 */
       	public static String getEventId() {
		if (instance == null){
			getInstance();
		}
		if (instance.event != null){
			return instance.event.getId();
		}
		return null;
	}
	public static String getEventCode() {
		if (instance == null){
			getInstance();
		}
		if (instance.event != null){
			return instance.event.getCode();
		}
		return null;
	}

	public static Event getEventSelected() {
		if (instance == null){
			getInstance();
		}
		return instance.event;
	}

	/**
	 * Unlike the other setters this one does not call persist, so the new event reaches storage
	 * only with the next persist call.
	 */
	public static void setEvent (Event event){
		if (instance == null){
			getInstance();
		}
		instance.event = event;
	}

	public static List<Survey> getSurveys() {
		if (instance == null){
			getInstance();
		}
		// A null list is replaced by an empty one but not persisted. Callers get the live list,
		// and changes they make to it are saved only by a later persist.
		if(instance.surveys==null)instance.surveys = new ArrayList<>();
		return instance.surveys;
	}

	public static void setSurveys(List<Survey> surveys) {
		if (instance == null){
			getInstance();
		}
		instance.surveys = surveys;
		persist();
	}

	public static Workgroup getWorkgroup() {
		if (instance == null){
			getInstance();
		}
		return instance.workgroup;
	}

	public static void setWorkgroup(Workgroup workgroup) {
		if (instance == null){
			getInstance();
		}
		instance.workgroup = workgroup;
		persist();
	}

	public static List<TagGroup> getTags() {
		if (instance == null){
			getInstance();
		}
		// Like getSurveys, this replaces null with an empty list that is shared with callers and
		// saved only by a later persist.
		if(instance.tags==null)instance.tags = new ArrayList<>();
		return instance.tags;
	}

	public static void setTags(List<TagGroup> tags) {
		if (instance == null){
			getInstance();
		}
		instance.tags = tags;
		persist();
	}

	public static Date getSurveysDate() {
		if (instance == null){
			getInstance();
		}
		return instance.surveysDate;
	}

	/**
	 * surveysDate is not cleared by resetInstance, so it outlives a logout.
	 */
	public static void setSurveysDate(Date surveysDate) {
		if (instance == null){
			getInstance();
		}
		instance.surveysDate = surveysDate;
		persist();
	}

	public static String getTicket() {
		if (instance == null){
			getInstance();
		}
		return instance.ticket;
	}

	/**
	 * The ticket is cleared by resetInstance and saved at once here.
	 */
	public static void setTicket(String ticket) {
		if (instance == null){
			getInstance();
		}
		instance.ticket = ticket;
		persist();
	}

    public static Gdpr getGdpr(){
        if(instance == null){
            getInstance();
        }
        return instance.gdpr;
    }

    public static void setGdpr(Gdpr gdpr){
        if(instance == null){
            getInstance();
        }
        // The GDPR data is cleared by resetInstance together with the other session fields.
        instance.gdpr = gdpr;
        persist();
    }
}
