/*
 * Tag category as sent by the web service; only its name is mapped.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.google.gson.annotations.SerializedName;

public class WSTagCategory {
	@SerializedName("name")
	public String category_name;
}
