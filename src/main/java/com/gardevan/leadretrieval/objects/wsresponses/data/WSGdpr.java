/*
 * Gson model of a group's data protection consent settings, converted whole into the app's Gdpr by
 * toGDPR. It carries an overall enabled flag and one flag per scan mode, a description with a
 * linked URL, and four checkbox texts, each paired with its own enabled flag.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Gdpr;
import com.google.gson.annotations.SerializedName;

public class WSGdpr {

    @SerializedName("id")
    public String id = null;
    @SerializedName("groupId")
    public String groupid = null;
    @SerializedName("eventId")
    public String eventid = null;
    /**
     * Primitive flags default to false when the JSON omits them.
     */
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("enabledForAdvancedScan")
    public boolean enabledForAdvancedScan;
    @SerializedName("enabledForFastScan")
    public boolean enabledForFastScan;
    @SerializedName("description")
    public String description = null;
    /**
     * The JSON member urlDescription is read into hyperTextUrl, not into description.
     */
    @SerializedName("urlDescription")
    public String hyperTextUrl = null;
    @SerializedName("url")
    public String url = null;
    @SerializedName("checkboxText1")
    public String checkboxText1 = null;
    @SerializedName("checkboxText2")
    public String checkboxText2 = null;
    @SerializedName("checkboxText3")
    public String checkboxText3 = null;
    @SerializedName("checkboxText4")
    public String checkboxText4 = null;
    @SerializedName("checkboxText1Enabled")
    public boolean checkboxText1Enabled;
    @SerializedName("checkboxText2Enabled")
    public boolean checkboxText2Enabled;
    @SerializedName("checkboxText3Enabled")
    public boolean checkboxText3Enabled;
    @SerializedName("checkboxText4Enabled")
    public boolean checkboxText4Enabled;

    /**
     * Arguments follow field declaration order, with the four texts grouped before the four
     * enabled flags.
     */
    public Gdpr toGDPR() {
        return new Gdpr(id, groupid, eventid, enabled, enabledForAdvancedScan, enabledForFastScan,
                description, hyperTextUrl, url, checkboxText1, checkboxText2, checkboxText3, checkboxText4,
                checkboxText1Enabled, checkboxText2Enabled, checkboxText3Enabled, checkboxText4Enabled);
    }
}
