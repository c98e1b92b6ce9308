/*
 * Holds the details of one scanned contact as strings, set through one of four constructors,
 * through plain setters, or by Gson filling the fields from JSON. The constructors differ in how
 * they treat scanDate: the two short ones turn a missing date into "", while the 30-argument one
 * stores what it gets, null included. getContactPosition and setContactPosition share the jobtitle
 * field, and getNameOrIdLocator chooses a label from name and idLocator. eventCode is the only
 * field that no constructor sets.
 */
package com.gardevan.leadretrieval.model.contact;

/**
 * A scanned contact, one row of TB_LR_CONTACTS. It is also stored and passed between screens as
 * Gson JSON, so the field names are its JSON keys.
 */
public class Contact implements ContactInterface {

    private String id;
    private String idLocator;
    private String scannerid;
    private String eventId;
    private String title;
    private String name;
    private String surname;
    private String email;
    private String company;
    private String jobtitle;
    private String country;
    private String city;
    private String state;
    private String address;
    private String postalcode;
    private String phonenumber;
    private String mobile;
    private String passtype;
    private String photoUri;
    private String twitter;
    private String linkedin;
    private String facebook;
    /**
     * Never null after the two short constructors, but the full constructor and setScanDate can
     * store null, so readers must still check it.
     */
    private String scanDate;
    private String visitId;
    private String rating;
    private String eventfields;
    private String companyactivity;
    private String areaofresponsability;
    private String jobfunction;
    private String companysize;
    /**
     * Not among the 30 constructor arguments, so it stays null until setEventCode runs or Gson
     * fills it from JSON.
     */
    private String eventCode;

    /**
     * Every field stays null.
     */
    public Contact() {
    }

    /**
     * A contact known only by its id or its idLocator. scanDate is "" so the list can sort it.
     */
    public Contact(String id, String idLocator) {
        // Either id or idLocator may be null; nothing here checks that at least one is given.
        this.id = id;
        this.idLocator = idLocator;
        // Empty rather than null, so calling scanDate.compareTo(...) on this object does not
        // throw, and "" orders before any non-empty date string.
        this.scanDate = "";
    }

    /**
     * A contact with its main details. A null scanDate becomes "" so the list can sort it.
     */
    public Contact(String id, String idLocator, String email, String name, String surname, String phonenumber, String mobile, String country, String company, String postalcode, String passtype, String scanDate) {
        // Fields that are not among the twelve arguments, such as scannerid, eventId, jobtitle,
        // city and address, stay null.
        this.id = id;
        this.idLocator = idLocator;
        this.email = email;
        this.name = name;
        this.surname = surname;
        this.phonenumber = phonenumber;
        this.mobile = mobile;
        this.country = country;
        this.company = company;
        this.postalcode = postalcode;
        this.passtype = passtype;
        // A null scanDate becomes "", while any non-null value, even one made only of spaces, is
        // kept unchanged.
        this.scanDate = scanDate == null ? "" : scanDate;
    }

    /**
     * Arguments follow the TB_LR_CONTACTS columns, from ID to COMPANYSIZE.
     */
    public Contact(String id, String idLocator, String scannerid, String eventId, String title, String name, String surname, String email, String company, String jobtitle, String country, String city, String state, String address, String postalcode, String phonenumber, String mobile, String passtype, String photoUri, String twitter, String linkedin, String facebook, String scanDate, String visitId, String rating, String eventfields, String companyactivity, String areaofresponsability, String jobfunction, String companysize) {
        this.id = id;
        this.idLocator = idLocator;
        this.scannerid = scannerid;
        this.eventId = eventId;
        this.title = title;
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.company = company;
        this.jobtitle = jobtitle;
        this.country = country;
        this.city = city;
        this.state = state;
        this.address = address;
        this.postalcode = postalcode;
        this.phonenumber = phonenumber;
        this.mobile = mobile;
        this.passtype = passtype;
        this.photoUri = photoUri;
        this.twitter = twitter;
        this.linkedin = linkedin;
        this.facebook = facebook;
        // Stored as given with no null check, unlike in the shorter constructors, so a null column
        // value stays null here.
        this.scanDate = scanDate;
        this.visitId = visitId;
        this.rating = rating;
        this.eventfields = eventfields;
        this.companyactivity = companyactivity;
        this.areaofresponsability = areaofresponsability;
        this.jobfunction = jobfunction;
        // eventCode has no argument here and remains null.
        this.companysize = companysize;
    }

    /**
     * Can be null when the contact was built with only an idLocator, so callers that key on it
     * must check first.
     */
    public String getId() {
        return id;
    }

    /**
     * Like every setter in this class, this one stores the value as given with no validation; null
     * and empty values are both accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIdLocator() {
        return idLocator;
    }

    public void setIdLocator(String idLocator) {
        this.idLocator = idLocator;
    }

    /**
     * Null after the two short constructors; only the full constructor, setScannerid or Gson set
     * it.
     */
    public String getScannerid() {
        return scannerid;
    }

    public void setScannerid(String scannerid) {
        this.scannerid = scannerid;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    /**
     * The position is the job title: both read and write the JOBTITLE value.
     */
    public String getContactPosition() {
        // There is no separate position field: after setContactPosition("Manager"), getJobtitle()
        // also returns "Manager".
        return jobtitle;
    }

    public void setContactPosition(String contactPosition) {
        // Overwrites any earlier job title, because both setters write the same field.
        this.jobtitle = contactPosition;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * There is no setter, so state changes only through the 30-argument constructor or when Gson
     * fills the field.
     */
    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPasstype() {
        return passtype;
    }

    public void setPasstype(String passtype) {
        this.passtype = passtype;
    }

    /**
     * Kept as text; nothing here parses or checks it, so a malformed value comes back unchanged.
     */
    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    /**
     * Can return "" from the short constructors, or null from the full constructor or from
     * setScanDate(null).
     */
    public String getScanDate() {
        return scanDate;
    }

    /**
     * Unlike the two short constructors, this does not turn null into "".
     */
    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getEventfields() {
        return eventfields;
    }

    public void setEventfields(String eventfields) {
        this.eventfields = eventfields;
    }

    public String getCompanyactivity() {
        return companyactivity;
    }

    public void setCompanyactivity(String companyactivity) {
        this.companyactivity = companyactivity;
    }

    public String getAreaofresponsability() {
        return areaofresponsability;
    }

    public void setAreaofresponsability(String areaofresponsability) {
        this.areaofresponsability = areaofresponsability;
    }

    public String getJobfunction() {
        return jobfunction;
    }

    public void setJobfunction(String jobfunction) {
        this.jobfunction = jobfunction;
    }

    public String getCompanysize() {
        return companysize;
    }

    public void setCompanysize(String companysize) {
        this.companysize = companysize;
    }

    /**
     * Not stored in the database; set from the badge's edition when scanning.
     */
    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    /**
     * The name when it is not empty, otherwise the idLocator.
     */
    public String getNameOrIdLocator() {
        // Only null and zero length fall back: a name of "" with idLocator "A12" gives "A12", a
        // name of one space is returned as is, and if both are null the result is null.
        return name != null && name.length() > 0 ? name : idLocator;
    }

    @Override
    public boolean isSection() {
        // Returns false for every contact, so code that checks ContactInterface.isSection treats
        // it as an entry, not a section.
        return false;
    }
}
