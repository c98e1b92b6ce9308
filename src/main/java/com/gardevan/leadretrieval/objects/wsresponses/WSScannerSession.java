package com.gardevan.leadretrieval.objects.wsresponses;

import com.gardevan.leadretrieval.objects.wsresponses.data.WSGdpr;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSScanner;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSurvey;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSTag;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSWorkgroup;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Session data for the logged-in scanner: its profile, surveys, workgroup, tags and GDPR setup.
 * Each field is null if its key is absent.
 */
public class WSScannerSession {

    @SerializedName("scanner")
    public WSScanner scanner = null;

    @SerializedName("surveys")
    public List<WSSurvey> surveys = null;

    @SerializedName("workgroup")
    public WSWorkgroup workgroup = null;

    @SerializedName("tags")
    public List<WSTag> tags = null;

    @SerializedName("gdpr")
    public WSGdpr gdpr = null;

}
