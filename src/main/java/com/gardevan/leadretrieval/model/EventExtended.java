/*
 * Serializable holder for an event's extended configuration. It keeps terms texts, an access error
 * message, option lists for scan mode, identification and languages, field lists for contact and
 * demographic details, and an extended flag. An object is built either empty through the
 * no-argument constructor or in full through the nine-argument one, then read and changed through
 * getters and setters.
 */
package com.gardevan.leadretrieval.model;

import java.io.Serializable;
import java.util.List;

public class EventExtended implements Serializable {

    private String termsUseVisitor;
    private String termsUseExhibitor;
    private String accessError;

    /**
     * Null both after the no-argument constructor and whenever the nine-argument one receives
     * null.
     */
    private List<Pair> scanMode;
    private List<Pair> identification;
    private List<Pair> languages;
    private List<ContactField> contactDetails;
    private List<DemographicField> demographicDetails;

    /**
     * False in the empty state built by the no-argument constructor.
     */
    private boolean extended;

    /**
     * The strings start as empty text but all five lists start as null, so callers must null-check
     * the lists before iterating.
     */
    public EventExtended() {
        setTermsUseVisitor("");
        setTermsUseExhibitor("");
        setAccessError("");
        setScanMode(null);
        setIdentification(null);
        setContactDetails(null);
        setDemographicDetails(null);
        setLanguages(null);
        setExtended(false);
    }

    /**
     * Parameter order differs from field order: identification comes before scanMode, and
     * contactFields and demographicFields fill contactDetails and demographicDetails. The lists
     * are stored by reference, so later changes the caller makes to them show up here.
     */
    public EventExtended(
            String termsUseVisitor,
            String termsUseExhibitor,
            String accessError,
            List<Pair> identification,
            List<Pair> scanMode,
            List<ContactField> contactFields,
            List<DemographicField> demographicFields,
            List<Pair> languages,
            boolean extended) {
        this.termsUseVisitor = termsUseVisitor;
        this.termsUseExhibitor = termsUseExhibitor;
        this.accessError = accessError;
        this.identification = identification;
        this.scanMode = scanMode;
        this.contactDetails = contactFields;
        this.demographicDetails = demographicFields;
        this.languages = languages;
        this.extended = extended;
    }

    public String getTermsUseVisitor() {
        return termsUseVisitor;
    }

    public void setTermsUseVisitor(String termsUseVisitor) {
        this.termsUseVisitor = termsUseVisitor;
    }

    public String getTermsUseExhibitor() {
        return termsUseExhibitor;
    }

    public void setTermsUseExhibitor(String termsUseExhibitor) {
        this.termsUseExhibitor = termsUseExhibitor;
    }

    public String getAccessError() {
        return accessError;
    }

    public void setAccessError(String accessError) {
        this.accessError = accessError;
    }

    public List<Pair> getIdentification() {
        return identification;
    }

    public void setIdentification(List<Pair> identification) {
        this.identification = identification;
    }

    public List<ContactField> getContactDetails() {
        return contactDetails;
    }

    public void setContactDetails(List<ContactField> contactDetails) {
        this.contactDetails = contactDetails;
    }

    public List<DemographicField> getDemographicDetails() {
        return demographicDetails;
    }

    public void setDemographicDetails(List<DemographicField> demographicDetails) {
        this.demographicDetails = demographicDetails;
    }

    public List<Pair> getScanMode() {
        return scanMode;
    }

    public void setScanMode(List<Pair> scanMode) {
        this.scanMode = scanMode;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public List<Pair> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Pair> languages) {
        this.languages = languages;
    }
}
