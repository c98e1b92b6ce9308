/*
 * Converts between Contact, User and AttendeeData objects, and merges fields from one Contact into
 * another. The static converters read the current user and event ids from DataSingleton at call
 * time and store them in static fields, which the constructor also sets. Creating an instance also
 * replaces the shared static controller reference. getExtraInfo fills an existing Contact from a
 * second one in place and returns that same object.
 */
package com.gardevan.leadretrieval.model.contact;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.nfc.AttendeeData;
import com.gardevan.leadretrieval.singleton.DataSingleton;

public class ContactMapper {

    Context context;
    /**
     * Static, yet assigned in the constructor, so each new ContactMapper replaces the controller
     * seen by every instance.
     */
    static LeadRetrievalController lrc;
    private SharedPreferences prefs;

    /**
     * Shared by all instances and by the static converters. Each converter call that reads
     * DataSingleton overwrites these, so they hold whatever the most recent call read.
     */
    private static String userId;
    private static String eventId;

    /**
     * Passes the application context, not the given one, to the controller lookup, and opens a
     * private preferences file by a fixed name.
     */
    public ContactMapper(Context context){
        this.lrc = LeadRetrievalController.getInstance(context.getApplicationContext());
        this.prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        this.userId = DataSingleton.getUserId();
        this.eventId = DataSingleton.getEventId();
    }

    /**
     * Builds a Contact from a User. The current user id from DataSingleton goes in the third
     * position and an empty string in the fourth, and the eight arguments after the social links
     * are null.
     */
    public static Contact User2Contact(User user){
        userId = DataSingleton.getUserId();
        return new Contact(user.getId(), user.getIdLocator(), userId,"",
                user.getTitle(), user.getName(), user.getSurname(), user.getEmail(), user.getCompany(), user.getJobtitle(),user.getCountry(),user.getCity(),user.getState(),user.getAddress(),user.getPostalcode(),
                user.getPhonenumber(),user.getMobile(),user.getPasstype(),user.getPhotoUri(),user.getTwitter(),user.getLinkedin(),user.getFacebook(),null,null,null,null,null,null,null,
                null);
    }

    /**
     * Only the listed fields are passed to User; for example, the contact's state and scan date
     * are not carried over.
     */
    public static User Contact2User(Contact contact){

        return new User(contact.getId(), contact.getIdLocator(), contact.getTitle(), contact.getName(), contact.getSurname(),
                contact.getEmail(), contact.getCompany(), contact.getJobtitle(), contact.getCountry(), contact.getCity(), contact.getAddress(),
                contact.getPostalcode(), contact.getPhonenumber(),contact.getMobile(),contact.getPasstype(),
                contact.getPhotoUri(),contact.getTwitter(),contact.getLinkedin(),contact.getFacebook());
    }

    /**
     * Builds a Contact from scanned attendee data. The current user id fills both the first and
     * third positions, the registration id the second, and the current event id the fourth. The
     * mobile phone is passed for both phone arguments, and the position that User2Contact fills
     * with the postal code gets an empty string.
     */
    public static Contact AttendeeData2Contact(AttendeeData attendeeData){
        userId = DataSingleton.getUserId();
        eventId = DataSingleton.getEventId();
        return new Contact(userId, attendeeData.getRegistrationId(), userId,
                eventId, null, attendeeData.getName(), attendeeData.getSurname(), attendeeData.getEmail(), attendeeData.getCompany(), null,
                attendeeData.getCountry(), null, null, null, "",
                attendeeData.getMobilePhone(),attendeeData.getMobilePhone(),attendeeData.getPassType(),
                null, null, null, null,null,null,null,null,null,null, null, null);
    }

    /**
     * Merges contact into auxContact field by field and returns auxContact itself, not a copy;
     * both arguments must be non-null. A value from contact is copied only if it is non-null and
     * not empty, so blanks in contact never erase data already in auxContact. Example: contact
     * city "Lyon" and auxContact city null leaves auxContact with "Lyon"; contact city "" leaves
     * auxContact's city unchanged.
     */
    public static Contact getExtraInfo(Contact auxContact, Contact contact){
        if (auxContact.getAddress() == null || auxContact.getAddress() != "")
            if (contact.getAddress() != null && !contact.getAddress().equals(""))
                auxContact.setAddress(contact.getAddress());
        if (auxContact.getCity() == null || auxContact.getCity() != "")
            if (contact.getCity() != null && !contact.getCity().equals(""))
                auxContact.setCity(contact.getCity());
        if (auxContact.getCompany() == null || auxContact.getCompany() != "")
            if (contact.getCompany() != null && !contact.getCompany().equals(""))
                auxContact.setCompany(contact.getCompany());
        if (auxContact.getContactPosition() == null || auxContact.getContactPosition() != "")
            if (contact.getContactPosition() != null && !contact.getContactPosition().equals(""))
                auxContact.setContactPosition(contact.getContactPosition());
        if (auxContact.getCountry() == null || auxContact.getCountry() != "")
            if (contact.getCountry() != null && !contact.getCountry().equals(""))
                auxContact.setCountry(contact.getCountry());
        if (auxContact.getEmail() == null || auxContact.getEmail() != "")
            if (contact.getEmail() != null && !contact.getEmail().equals(""))
                auxContact.setEmail(contact.getEmail());
        if (auxContact.getFacebook() == null || auxContact.getFacebook() != "")
            if (contact.getFacebook() != null && !contact.getFacebook().equals(""))
                auxContact.setFacebook(contact.getFacebook());
        if (auxContact.getLinkedin() == null || auxContact.getLinkedin() != "")
            if (contact.getLinkedin() != null && !contact.getLinkedin().equals(""))
                auxContact.setLinkedin(contact.getLinkedin());
        if (auxContact.getTwitter() == null || auxContact.getTwitter() != "")
            if (contact.getTwitter() != null && !contact.getTwitter().equals(""))
                auxContact.setTwitter(contact.getTwitter());
        if (auxContact.getJobtitle() == null || auxContact.getJobtitle() != "")
            if (contact.getJobtitle() != null && !contact.getJobtitle().equals(""))
                auxContact.setJobtitle(contact.getJobtitle());
        if (auxContact.getMobile() == null || auxContact.getMobile() != "")
            if (contact.getMobile() != null && !contact.getMobile().equals(""))
                auxContact.setMobile(contact.getMobile());
        if (auxContact.getName() == null || auxContact.getName() != "")
            if (contact.getName() != null && !contact.getName().equals(""))
                auxContact.setName(contact.getName());
        if (auxContact.getPasstype() == null || auxContact.getPasstype() != "")
            if (contact.getPasstype() != null && !contact.getPasstype().equals(""))
                auxContact.setPasstype(contact.getPasstype());
        if (auxContact.getPhonenumber() == null || auxContact.getPhonenumber() != "")
            if (contact.getPhonenumber() != null && !contact.getPhonenumber().equals(""))
                auxContact.setPhonenumber(contact.getPhonenumber());
        if (auxContact.getPhotoUri() == null || auxContact.getPhotoUri() != "")
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals(""))
                auxContact.setPhotoUri(contact.getPhotoUri());
        if (auxContact.getPostalcode() == null || auxContact.getPostalcode() != "")
            if (contact.getPostalcode() != null && !contact.getPostalcode().equals(""))
                auxContact.setPostalcode(contact.getPostalcode());
        if (auxContact.getScanDate() == null || auxContact.getScanDate() != "")
            if (contact.getScanDate() != null && !contact.getScanDate().equals(""))
                auxContact.setScanDate(contact.getScanDate());
        if (auxContact.getSurname() == null || auxContact.getSurname() != "")
            if (contact.getSurname() != null && !contact.getSurname().equals(""))
                auxContact.setSurname(contact.getSurname());

        return auxContact;
    }

}
