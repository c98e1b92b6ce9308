package com.gardevan.leadretrieval.model;

import java.io.Serializable;

/**
 * An entry of the per-event option lists in EventExtended. In the scan-mode list the code is "1"
 * for RFID, "2" for NFC and "3" for barcode.
 */
public class Pair implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }
}
