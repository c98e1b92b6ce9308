/*
 * Visit returned by the web service: its numeric id and the profile of the attendee who was
 * scanned.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.google.gson.annotations.SerializedName;

public class WSVisit {
	@SerializedName("id")
	public long id;
	@SerializedName("attendee")
	public WSUserProfile attendee;
}
