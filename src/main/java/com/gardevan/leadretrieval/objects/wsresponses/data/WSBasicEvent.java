/*
 * Gson model of an event as sent by the web service, turned into the app's Event by toEvent. The
 * field initializers give the defaults used when a JSON member is missing: null strings, zero
 * dates, enabled true, scan mode NFC and anonymous scanners off.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Event;
import com.gardevan.leadretrieval.model.EventScanMode;
import com.gardevan.leadretrieval.model.EventType;
import com.google.gson.annotations.SerializedName;

public class WSBasicEvent {

    @SerializedName("id")
    public String id = null;

    @SerializedName("code")
    public String code = null;

    @SerializedName("edition")
    public String edition = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("description")
    public String description = null;

    /**
     * The JSON names differ from the field names here: fromDateBackoffice and toDateBackoffice
     * land in fromDate and toDate, beside a separate mobile date range.
     */
    @SerializedName("fromDateBackoffice")
    public long fromDate = 0;

    @SerializedName("toDateBackoffice")
    public long toDate = 0;

    @SerializedName("fromDateMobile")
    public long fromDateMobile = 0;

    @SerializedName("toDateMobile")
    public long toDateMobile = 0;

    @SerializedName("enabled")
    public boolean enable = true;

    @SerializedName("language")
    public String language = null;

    @SerializedName("scanMode")
    public EventScanMode scanMode = EventScanMode.NFC;

    @SerializedName("allowAnonymousScanners")
    public boolean anonymous = false;

    @SerializedName("type")
    public EventType type;

    /**
     * Passes every field in declaration order; no value is checked or converted.
     */
    public Event toEvent() {
        return new Event(id, code, edition, name, description, fromDate, toDate, fromDateMobile, toDateMobile, enable, language, scanMode, anonymous, type);
    }
}
