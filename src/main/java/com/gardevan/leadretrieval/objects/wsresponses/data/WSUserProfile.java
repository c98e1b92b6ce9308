/*
 * Holds an attendee profile deserialised by Gson from the web service, where several JSON keys
 * differ from the field names (firstname to name, lastname to surname, foto, phoneNumber and
 * others). toContact copies every field into the app's Contact model.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.contact.Contact;
import com.google.gson.annotations.SerializedName;

public class WSUserProfile {

	@SerializedName("id")
	public long id = 0;
	@SerializedName("idLocator")
	public String idLocator = null;
	@SerializedName("title")
	public String title = null;
	@SerializedName("firstname")
	public String name = null;
	@SerializedName("lastname")
	public String surname = null;
	@SerializedName("email")
	public String email = null;
	@SerializedName("country")
	public String country = null;
	@SerializedName("phoneNumber")
	public String phonenumber = null;
	@SerializedName("foto")
	public String foto = null;
	@SerializedName("eventFields")
	public String eventfields = null;
	@SerializedName("company")
	public String company = null;
	@SerializedName("jobTitle")
	public String jobTitle = null;
	@SerializedName("companyActivity")
	public String companyactivity = null;
	@SerializedName("areaOfResponsibility")
	public String areaofresponsability = null;
	@SerializedName("jobFunction")
	public String jobfunction = null;
	@SerializedName("companySize")
	public String companysize = null;

	/**
	 * Values are copied one by one with no null checks, so any field missing from the JSON stays
	 * null in the Contact.
	 */
	public Contact toContact() {
		Contact contact = new Contact();
		// The numeric id becomes a string; for example, 1234 becomes "1234".
		contact.setId(String.valueOf(id));
		contact.setEmail(email);
		contact.setTitle(title);
		contact.setName(name);
		contact.setSurname(surname);
		contact.setCompany(company);
		contact.setJobtitle(jobTitle);
		contact.setCountry(country);
		contact.setPhonenumber(phonenumber);
		// The foto value is passed on as the contact's photo URI.
		contact.setPhotoUri(foto);
		contact.setIdLocator(idLocator);
		contact.setEventfields(eventfields);
		contact.setAreaofresponsability(areaofresponsability);
		contact.setCompanyactivity(companyactivity);
		contact.setCompanysize(companysize);
		contact.setJobfunction(jobfunction);
		return contact;
	}
}
