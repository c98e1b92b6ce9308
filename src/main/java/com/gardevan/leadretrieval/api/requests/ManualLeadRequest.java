/*
 * Gson request body for a lead entered by hand: a locator id plus first name, last name, email,
 * phone number and company.
 */
package com.gardevan.leadretrieval.api.requests;

import com.google.gson.annotations.SerializedName;

public class ManualLeadRequest {


    @SerializedName("idLocator")
    private String idLocator;

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("lastname")
    private String lastname;

    @SerializedName("email")
    private String email;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("company")
    private String company;

    /**
     * All six parameters are Strings, so the compiler cannot catch swapped arguments; order is
     * idLocator, first name, last name, email, phone, company.
     */
    public ManualLeadRequest(String idLocator, String firstname, String lastname, String email, String phoneNumber, String company) {
        this.idLocator = idLocator;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.company = company;
    }
}
