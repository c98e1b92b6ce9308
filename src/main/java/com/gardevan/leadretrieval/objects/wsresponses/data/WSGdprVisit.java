/*
 * Gson model of the consent choices recorded for one visit: four checkbox states plus the ids of
 * the consent form, visit, group and event. toGdprVisit converts a received record into the app's
 * GdprVisit, and fromGdprVisit builds an outgoing one from the checkbox states alone.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.GdprVisit;
import com.google.gson.annotations.SerializedName;

public class WSGdprVisit {

    @SerializedName("id")
    public String id = null;
    @SerializedName("gdprId")
    public String gdprId = null;
    @SerializedName("visitId")
    public String visitid = null;
    @SerializedName("groupId")
    public String groupid = null;
    @SerializedName("eventId")
    public String eventid = null;
    @SerializedName("checkboxOneChecked")
    public boolean checkboxOneChecked;
    @SerializedName("checkboxTwoChecked")
    public boolean checkboxTwoChecked;
    @SerializedName("checkboxThreeChecked")
    public boolean checkboxThreeChecked;
    @SerializedName("checkboxFourChecked")
    public boolean checkboxFourChecked;

    /**
     * The JSON id goes in the fourth argument, while the first, fifth and sixth arguments are
     * null.
     */
    public GdprVisit toGdprVisit() {

        return new GdprVisit(null,
                gdprId,
                visitid,
                id,
                null,
                null,
                groupid,
                eventid,
                checkboxOneChecked,
                checkboxTwoChecked,
                checkboxThreeChecked,
                checkboxFourChecked);
    }

    /**
     * Only the four checkbox flags are copied; every id field is left null.
     */
    public static WSGdprVisit fromGdprVisit(GdprVisit gdprVisit) {
        WSGdprVisit wsGdprVisit = new WSGdprVisit();
        wsGdprVisit.checkboxOneChecked = gdprVisit.isCheckboxOneChecked();
        wsGdprVisit.checkboxTwoChecked = gdprVisit.isCheckboxTwoChecked();
        wsGdprVisit.checkboxThreeChecked = gdprVisit.isCheckboxThreeChecked();
        wsGdprVisit.checkboxFourChecked = gdprVisit.isCheckboxFourChecked();
        return wsGdprVisit;
    }
}
