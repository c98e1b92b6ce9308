/*
 * Workgroup settings from the web service, holding ids, a name and flags for fast-scan
 * availability and for whether the survey is mandatory. toWorkgroup turns them into the app's
 * Workgroup model.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Workgroup;
import com.google.gson.annotations.SerializedName;

public class WSWorkgroup {

	@SerializedName("id")
	String id;
	@SerializedName("eventId")
	String eventid;
	@SerializedName("groupId")
	String groupid;
	@SerializedName("surveyId")
	String surveyid;
	@SerializedName("name")
	String name;
	@SerializedName("noFastScanModeAvailable")
	boolean no_fast_scan_mode_available;
	@SerializedName("surveyIsMandatory")
	boolean survey_is_mandatory;

	public Workgroup toWorkgroup(){
		// The arguments are positional, so their order must match the Workgroup constructor.
		// Swapping two of the String ids would still compile.
		return new Workgroup(id, eventid, groupid, surveyid, name, no_fast_scan_mode_available, survey_is_mandatory);
	}
}
