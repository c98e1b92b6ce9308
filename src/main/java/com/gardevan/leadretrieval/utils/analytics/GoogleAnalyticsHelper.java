/*
 * Offers trackEvent overloads that take an event value as nothing, a String, a primitive long or a
 * Long. Every overload passes its call on until it reaches the Long overload, whose body is empty.
 * The nested classes hold the category, action and label strings that callers pass as the first
 * three arguments.
 */
package com.gardevan.leadretrieval.utils.analytics;

 /**
 * Helper for tracking analytics events.
 */
public final class GoogleAnalyticsHelper {

    /**
     * Tracks an event without a value.
     */
    public static void trackEvent(String category, String action, String label){
    	// The cast selects the Long overload; a bare null would be ambiguous between the String
    	// and Long overloads.
    	trackEvent(category, action, label, (Long) null);
    }    
    
    public static void trackEvent(String category, String action, String label, String value){
    	if (value != null){
    		// A numeric string such as "42" is tracked as 42L; text that Long.valueOf rejects,
    		// such as "4.2" or "abc", is tracked with a null value instead of throwing.
    		try{
    			trackEvent(category, action, label, Long.valueOf(value));
    		}catch(Exception e){
    			trackEvent(category, action, label, (Long) null);
    		}
    	}else{
    		trackEvent(category, action, label, (Long) null);
    	}
    }

    public static void trackEvent(String category, String action, String label, long value){
    	// Boxing the primitive sends the call to the Long overload; passing value unboxed would
    	// call this same method again.
    	trackEvent(category, action, label, new Long(value));
    }
    
    public static void trackEvent(String category, String action, String label, Long value){
    	// Tracking is disabled; events are discarded.
    }

    /**
     * Category names for the first argument; the fields are static but not final.
     */
    public static class CATEGORIES {
    	public static String CONTACT = "contact";
    	public static String DOCUMENTS = "documents";
    	public static String LOGIN = "login";
    	public static String MAIN = "main";
    	public static String NFCSCANN = "nfc-scan";
    	public static String PROFILE = "profile";
    	public static String SURVEYS = "surveys";
    	public static String ACTIVATION = "activation";
    }

    /**
     * Action names for the second argument.
     */
    public static class ACTIONS {
    	public static String CLICK = "click";
    	public static String QR_SCAN = "qr_scan";
    	public static String SCAN = "scan";
    	public static String TOGGLE = "toggle";
    }

    /**
     * Label names for the third argument; contact, documents, profile and surveys share their
     * strings with categories of the same name.
     */
    public static class LABELS {
    	public static String ANONYMOUS = "anonymous";
    	public static String ATTENDEE = "attendee";
    	public static String BADGE = "badge";
    	public static String CONTACT = "contact";
    	public static String CREDENTIALS = "credentials";
    	public static String DOCUMENTS = "documents";
    	public static String FASTSCAN = "fast-scan";
    	public static String LEADS = "leads";
    	public static String MANUAL = "manual";
    	public static String NOTES = "notes";
    	public static String PROFILE = "profile";
    	public static String RATE = "rate";
    	public static String REPORTING = "reporting";
    	public static String SELECT = "select";
    	public static String SEND = "send";
    	public static String SEND_EMAIL = "send_email";
    	public static String SHOW = "show";
    	public static String SURVEYS = "surveys";
    	public static String SYNC = "sync";
    	public static String TAGS = "tags";
    	public static String VALIDATE = "validate";
    	public static String WELCOME = "welcome";
	}
}
