/*
 * Serializable GDPR consent settings for an event. It holds identifiers, a master enabled flag
 * with per-scan-mode flags, descriptive texts and URLs, and four checkbox labels, each paired with
 * its own enabled flag. Every value is set once in the constructor and only read afterwards.
 */
package com.gardevan.leadretrieval.model;

import java.io.Serializable;

public class Gdpr implements Serializable{

    private String id;
    private String groupid;
    private String eventid;
    private boolean enabled;
    /**
     * Stored as given, but the two per-mode getters combine these with enabled, so each reads true
     * only when the master flag is also true.
     */
    private boolean enabledForAdvancedScan;
    private boolean enabledForFastScan;
    private String description;
    private String hyperTextUrl;
    private String url;
    /**
     * Checkbox labels 1 to 4. Each has a matching checkboxTextNEnabled flag that is stored and
     * returned independently of the label.
     */
    private String checkBoxText1;
    private String checkBoxText2;
    private String checkBoxText3;
    private String checkBoxText4;
    private boolean checkboxText1Enabled;
    private boolean checkboxText2Enabled;
    private boolean checkboxText3Enabled;
    private boolean checkboxText4Enabled;

    public Gdpr(String id, String groupid, String eventid, boolean enabled, boolean enabledForAdvancedScan, boolean enabledForFastScan,
                String description, String hyperTextUrl, String url, String checkBoxText1, String checkBoxText2, String checkBoxText3,
                String checkBoxText4, boolean checkboxText1Enabled, boolean checkboxText2Enabled, boolean checkboxText3Enabled,
                boolean checkboxText4Enabled) {
        this.id = id;
        this.groupid = groupid;
        this.eventid = eventid;
        this.enabled = enabled;
        this.enabledForAdvancedScan = enabledForAdvancedScan;
        this.enabledForFastScan = enabledForFastScan;
        this.description = description;
        this.hyperTextUrl = hyperTextUrl;
        this.url = url;
        this.checkBoxText1 = checkBoxText1;
        this.checkBoxText2 = checkBoxText2;
        this.checkBoxText3 = checkBoxText3;
        this.checkBoxText4 = checkBoxText4;
        this.checkboxText1Enabled = checkboxText1Enabled;
        this.checkboxText2Enabled = checkboxText2Enabled;
        this.checkboxText3Enabled = checkboxText3Enabled;
        this.checkboxText4Enabled = checkboxText4Enabled;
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
     * Returns the master flag alone, unlike the two per-mode checks below.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Example: enabled false with enabledForAdvancedScan true returns false.
     */
    public boolean isEnabledForAdvancedScan() {
        return enabled && enabledForAdvancedScan;
    }

    /**
     * VisitManager requires this, together with fast-scan mode and a scan mode other than MEETING,
     * before it opens the GDPR form.
     */
    public boolean isEnabledForFastScan() {
        return enabled && enabledForFastScan;
    }

    public String getDescription() {
        return description;
    }

    public String getHyperTextUrl() {
        return hyperTextUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCheckBoxText1() {
        return checkBoxText1;
    }

    public String getCheckBoxText2() {
        return checkBoxText2;
    }

    public String getCheckBoxText3() {
        return checkBoxText3;
    }

    public String getCheckBoxText4() {
        return checkBoxText4;
    }

    public boolean isCheckboxText1Enabled() {
        return checkboxText1Enabled;
    }

    public boolean isCheckboxText2Enabled() {
        return checkboxText2Enabled;
    }

    public boolean isCheckboxText3Enabled() {
        return checkboxText3Enabled;
    }

    public boolean isCheckboxText4Enabled() {
        return checkboxText4Enabled;
    }
}
