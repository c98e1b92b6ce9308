/*
 * Serializable scanner profile with ids, a display name, a device id, a locator and a role, all
 * readable and writable through plain accessors.
 */
package com.gardevan.leadretrieval.model;

import java.io.Serializable;

public class Scanner implements Serializable {

    private String id;
    private String groupid;
    private String eventid;
    private String scannername = "";
    private String deviceid;
    private String idlocator;
    private String role;

    /**
     * Leaves every field null except scannername, which stays empty.
     */
    public Scanner() {
    }

    public Scanner(String id, String groupid, String eventid, String scannername, String deviceid, String idlocator, String role) {
        this.id = id;
        this.groupid = groupid;
        this.eventid = eventid;
        this.scannername = scannername;
        this.deviceid = deviceid;
        this.idlocator = idlocator;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getEventid() {
        return eventid;
    }

    /**
     * Never returns null: a null set through the constructor or setScannername comes back as an
     * empty string, unlike every other getter here.
     */
    public String getScannername() {
        return scannername == null ? "" : scannername;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getIdlocator() {
        return idlocator;
    }

    public String getRole() {
        return role;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    /**
     * Accepts null; the getter turns it into an empty string.
     */
    public void setScannername(String scannername) {
        this.scannername = scannername;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setIdlocator(String idlocator) {
        this.idlocator = idlocator;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
