/*
 * Scan technology of an event, read by Gson from the JSON values "nfc" and "qr".
 */
package com.gardevan.leadretrieval.model;

import com.google.gson.annotations.SerializedName;

public enum  EventScanMode {
    @SerializedName("nfc") NFC,
    @SerializedName("qr") QR

}
