/*
 * Holds one scanner profile as plain strings, filled once through the constructor and read back
 * through getters. There are no setters, so a changed profile means building a new User. No field
 * is checked, so any of them may be null or empty, as the caller passed it.
 */
package com.gardevan.leadretrieval.model.contact;

/**
 * The scanner's own profile, one row of TB_LR_USERPROFILE. state is never set, so it stays null.
 */
public class User {

    private String id;
    private String idLocator;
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
    /**
     * Kept as the string the caller passes; nothing here parses or checks it as a URI.
     */
    private String photoUri;
    /**
     * The three social fields are stored as given, with no format applied.
     */
    private String twitter;
    private String linkedin;
    private String facebook;

    /**
     * Takes nineteen strings by position in field order, except that state is skipped between city
     * and address. Every argument is a String, so two swapped arguments still compile and silently
     * land in the wrong fields; callers must follow this order exactly.
     */
    public User(String id, String idLocator, String title, String name, String surname, String email, String company, String jobtitle, String country, String city, String address, String postalcode, String phonenumber, String mobile, String passtype, String photoUri, String twitter, String linkedin, String facebook) {
        this.id = id;
        this.idLocator = idLocator;
        this.title = title;
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.company = company;
        this.jobtitle = jobtitle;
        this.country = country;
        this.city = city;
        this.address = address;
        this.postalcode = postalcode;
        this.phonenumber = phonenumber;
        this.mobile = mobile;
        this.passtype = passtype;
        this.photoUri = photoUri;
        this.twitter = twitter;
        this.linkedin = linkedin;
        this.facebook = facebook;
    }

    public String getId() {
        return id;
    }

    public String getIdLocator() {
        return idLocator;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Pass type is free text here; no set of allowed values is enforced.
     */
    public String getPasstype() {
        return passtype;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getFacebook() {
        return facebook;
    }
}
