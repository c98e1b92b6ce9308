package com.gardevan.leadretrieval.nfc;

/**
 * Attendee data read from an NFC badge by BadgeReaderActivity, which also describes the badge
 * layout. A field missing from the badge stays null.
 */
public class AttendeeData {

    private String registrationId;
    private String name;
    private String surname;
    private String email;
    private String company;
    private String country;
    private String mobilePhone;
    private String passType;
    private String edition;

    public AttendeeData(String registrationId, String name, String surname, String email, String company,
                        String country, String mobilePhone, String passType, String edition) {
        this.registrationId = registrationId;
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.company = company;
        this.country = country;
        this.mobilePhone = mobilePhone;
        this.passType = passType;
        this.edition = edition;
    }

    public String getRegistrationId() {
        return registrationId;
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

    public String getCountry() {
        return country;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPassType() {
        return passType;
    }

    /**
     * The event edition the badge belongs to. A lead is captured only when it matches
     * DataSingleton.getEventCode(); otherwise the manual-lead form opens.
     */
    public String getEdition() {
        return edition;
    }
}
