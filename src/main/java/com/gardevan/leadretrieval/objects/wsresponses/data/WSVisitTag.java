/*
 * Tag attached to a visit as sent by the web service, with a helper that reduces a list of them to
 * tag ids as strings.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WSVisitTag {
	@SerializedName("categoryName")
	public String categoryName;

	@SerializedName("tagId")
	public Long tagId;

	@SerializedName("tagName")
	public String tagName;

	public static List<String> toTagIds(List<WSVisitTag> tags) {
		List<String> r = new ArrayList<>();
		if(tags!=null) {
			for (WSVisitTag tag : tags) {
				// String.valueOf turns a tagId of 42 into "42" and a null tagId into "null". A
				// null input list gives an empty result.
				r.add(String.valueOf(tag.tagId));
			}
		}
		return r;
	}

}
