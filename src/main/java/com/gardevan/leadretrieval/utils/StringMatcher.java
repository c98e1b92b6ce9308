package com.gardevan.leadretrieval.utils;

import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactInterface;
import com.gardevan.leadretrieval.model.contact.ContactListHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper to match strings
 */
public class StringMatcher {
	
	private static boolean isKorean(char character){
		return false;
	}
	
	private static boolean isInitialSound(char character){
		return false;
	}

	/**
	 * Checks whether keyword appears in value, skipping leading characters of value
	 * until the first match and then requiring the rest to match consecutively.
	 */
	public static boolean match(String value, String keyword) {
		
		// Null on either side never matches.
		if (value == null || keyword == null) {
			return false;
		}
		
		if (keyword.length() > value.length()) {
			return false;
		}
		
		// An empty keyword appears in any value.
		if (keyword.length() == 0) {
			return true;
		}
		
		int i = 0, j = 0;
		// Leading characters of value are skipped only while nothing has matched. After the first
		// match every following character must match, and a mismatch returns false without
		// retrying later. For example, ("abcd", "bc") is true, but ("acab", "ab") is false because
		// 'a' matches first and 'c' then fails. Comparison is case-sensitive.
		do {
			if (keyword.charAt(j) != value.charAt(i)) {
				if (j > 0) {
					return false;
				}
				++i;
			}
			else {
				++i; ++j;
			}
			
		} while (i < value.length() && j < keyword.length());
		
		// True only if all of keyword was consumed; ("xab", "abc") ends with j = 2 and fails.
		return (j == keyword.length()) ? true : false;
	}

    /**
     * Return the contacts plus the headers that match a contact name
     * @param headers
     * @param contacts
     * @return
     */
    public static ArrayList<ContactInterface> getNameHeaders(ArrayList<ContactInterface> headers, ArrayList<ContactInterface> contacts){
        ArrayList<ContactInterface> headersList = new ArrayList<ContactInterface>();
        for (ContactInterface header : headers) {
            // Headers must be ContactListHeader and contacts must be Contact, otherwise these
            // casts throw ClassCastException.
            ContactListHeader currentHeader = (ContactListHeader) header;
            boolean contactFound = false;
            // Stops at the first matching contact, so each header is added at most once and in
            // header order.
            for (int i = 0; !contactFound && i < contacts.size(); i++) {
                Contact contact = (Contact) contacts.get(i);
                // Case-insensitive prefix test using the default locale.
                if(contact.getName().toLowerCase().startsWith(currentHeader.getText().toLowerCase())) {
                    headersList.add(header);
                    contactFound = true;
                }
            }
        }
        // Result is all contacts first, then the matched headers appended.
        ArrayList<ContactInterface> resultList = new ArrayList<ContactInterface>(contacts);
        resultList.addAll(headersList);
        return resultList;
    }


    /**
     * Add the headers that match a contact company to the result list
     * @param headers
     * @param contacts
     * @return
     */
    public static ArrayList<ContactInterface> getCompanyHeaders(ArrayList<ContactInterface> headers, ArrayList<ContactInterface> contacts, ArrayList<ContactInterface> result){
        ArrayList<ContactInterface> headersList = new ArrayList<ContactInterface>();
        for (ContactInterface header : headers) {
            ContactListHeader currentHeader = (ContactListHeader) header;
            boolean contactFound = false;
            for (int i = 0; !contactFound && i < contacts.size(); i++) {
                Contact contact = (Contact) contacts.get(i);
                if(contact.getCompany().toLowerCase().startsWith(currentHeader.getText().toLowerCase())) {
                    headersList.add(header);
                    contactFound = true;
                }
            }
        }

        // Unlike the other two methods, this appends to and returns the caller's result list;
        // contacts are not added.
        result.addAll(headersList);
        return result;
    }


    /**
     * Return the contacts plus the headers that match a contact job title
     * @param headers
     * @param contacts
     * @return
     */
    public static List<ContactInterface> getJobTitleHeaders(List<ContactInterface> headers, List<ContactInterface> contacts){
        List<ContactInterface> headersList = new ArrayList<ContactInterface>();
        for (ContactInterface header : headers) {
            ContactListHeader currentHeader = (ContactListHeader) header;
            boolean contactFound = false;
            for (int i = 0; !contactFound && i < contacts.size(); i++) {
                Contact contact = (Contact) contacts.get(i);
                if(contact.getJobtitle().toLowerCase().startsWith(currentHeader.getText().toLowerCase())) {
                    headersList.add(header);
                    contactFound = true;
                }
            }
        }
        List<ContactInterface> resultList = new ArrayList<ContactInterface>(contacts);
        resultList.addAll(headersList);
        return resultList;
    }
    
    
}
