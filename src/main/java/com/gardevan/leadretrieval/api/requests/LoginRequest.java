/*
 * Builds the login body: the private constructor stores the company code and reads the device
 * IMEI, Wi-Fi MAC address and installation id through helpers using the application object, then a
 * static factory picks the login kind. Anonymous login leaves both barcode and badgeId null; the
 * barcode and badge factories each set exactly one of them, so at most one credential is ever
 * present.
 */
package com.gardevan.leadretrieval.api.requests;

import com.gardevan.leadretrieval.LeadRetrievalApplication;
import com.gardevan.leadretrieval.helpers.DeviceHelper;
import com.gardevan.leadretrieval.helpers.InstallationHelper;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {


    @SerializedName("barcode")
    private String barcode;


    @SerializedName("badgeId")
    private String badgeId;

    @SerializedName("companyCode")
    private String companyCode;

    @SerializedName("deviceImei")
    private String deviceImei;

    @SerializedName("deviceMac")
    private String deviceMac;

    @SerializedName("deviceId")
    private String deviceId;


    /**
     * Sends only the company code and device identifiers.
     */
    public static LoginRequest getLoginAnonymous(String companyCode) {
        return new LoginRequest(companyCode);
    }

    /**
     * Adds the scanned barcode; badgeId stays null.
     */
    public static LoginRequest getLoginBarcode(String companyCode, String barcode) {
        LoginRequest login = new LoginRequest(companyCode);
        login.setBarcode(barcode);
        return login;
    }

    /**
     * Adds the badge id; barcode stays null.
     */
    public static LoginRequest getLoginBadgeId(String companyCode, String badgeId) {
        LoginRequest loginRequest = new LoginRequest(companyCode);
        loginRequest.setBadgeId(badgeId);
        return loginRequest;
    }

    /**
     * Device fields are read here, at construction, so LeadRetrievalApplication.getApplication()
     * must already return the running application before any factory is called.
     */
    private LoginRequest(String companyCode) {
        this.companyCode = companyCode;
        LeadRetrievalApplication leadRetrievalApplication = LeadRetrievalApplication.getApplication();
        this.deviceImei = DeviceHelper.getIMEI(leadRetrievalApplication);
        this.deviceMac = DeviceHelper.getWifiMACAddress(leadRetrievalApplication);
        this.deviceId = InstallationHelper.id(leadRetrievalApplication);
    }

    private void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    private void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }
}
