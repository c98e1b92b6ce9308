/*
 * Gson model of a scanner registration, holding its group, event, name, locator, device and role,
 * and converted to the app's Scanner.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Scanner;
import com.google.gson.annotations.SerializedName;

public class WSScanner {

    @SerializedName("id")
    public String id = null;

    @SerializedName("groupId")
    public String groupid = null;

    @SerializedName("eventId")
    public String eventid = null;

    @SerializedName("scannerName")
    public String scannername = null;

    @SerializedName("idLocator")
    public String idlocator = null;

    @SerializedName("deviceId")
    public String deviceid = null;

    @SerializedName("role")
    public String role = null;

    /**
     * The device id is passed before the locator, the reverse of the field order.
     */
    public Scanner toScanner() {
        return new Scanner(id, groupid, eventid, scannername, deviceid, idlocator, role);
    }

}
