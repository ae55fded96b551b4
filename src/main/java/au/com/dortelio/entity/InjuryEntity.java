/*
 * Holds one report as flat fields, mostly strings: who and where, what happened, the action taken
 * and the notifications, notes, names and signatures, a draft marker and a media url. Nothing here
 * validates or links the fields; every accessor reads or writes one field, and the affected list
 * is kept by reference.
 */
package au.com.dortelio.entity;

import java.util.List;

/** An injury, incident or illness report. */
public class InjuryEntity extends BaseEntity {
    /**
     * child and childId are separate strings, so setting one does not update the other.
     */
    private String child;
    private String childId;
    /**
     * staffId is held as text, like the other ids.
     */
    private String staffId;
    /**
     * incidentDate is text, in whatever format the caller puts in.
     */
    private String incidentDate;
    private String location;
    /**
     * generalActivity and location describe the setting as plain text.
     */
    private String generalActivity;
    /**
     * injuryTrauma, illness, missing and takenOrRemoved are strings, not booleans, so each can
     * hold any text and defaults to null.
     */
    private String injuryTrauma;
    private String illness;
    private String missing;
    private String takenOrRemoved;
    /**
     * Stored as given, so edits to the caller's list show through getAffected.
     */
    private List<String> affected;
    /**
     * actionTaken sits beside actionTakenDetails and stepsTaken, but the three are independent
     * strings.
     */
    private String actionTaken;
    /**
     * These two flags keep the is prefix in the field name while the setters drop it, as in
     * setMedicalAttention, so a mapper that works on fields sees isMedicalAttention. Both default
     * to false.
     */
    private boolean isEmergencyServicesAttend;
    private boolean isMedicalAttention;
    private String actionTakenDetails;
    private String stepsTaken;
    /**
     * Each notification, for the parent, the director, another agency and the regulatory
     * authority, pairs a string with a date-time string; nothing checks that both halves are set
     * together.
     */
    private String parentNotified;
    private String parentNotifiedDateTime;
    private String directorNotified;
    private String directorNotifiedDateTime;
    private String otherAgency;
    private String otherAgencyDateTime;
    private String regulatoryAuthority;
    private String regulatoryAuthorityDateTime;
    /**
     * additionalNotes is free text with no limit set here.
     */
    private String additionalNotes;
    /**
     * witnessName and witnessSignature are separate, so a name can exist without a signature.
     */
    private String witnessName;
    /**
     * Signatures are held as strings, in whatever encoding the caller uses.
     */
    private String witnessSignature;
    private String personCompletingSignature;
    private String rpName;
    private String rpSignature;
    private String parentSignature;
    /**
     * draft is a String, not a boolean, so any value, including null, can appear.
     */
    private String draft;
    /**
     * One media url per report.
     */
    private String mediaUrl;

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    /**
     * Returned exactly as stored; no parsing happens on read.
     */
    public String getIncidentDate() {
        return incidentDate;
    }

    public void setIncidentDate(String incidentDate) {
        this.incidentDate = incidentDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGeneralActivity() {
        return generalActivity;
    }

    public void setGeneralActivity(String generalActivity) {
        this.generalActivity = generalActivity;
    }

    public String getInjuryTrauma() {
        return injuryTrauma;
    }

    public void setInjuryTrauma(String injuryTrauma) {
        this.injuryTrauma = injuryTrauma;
    }

    public String getIllness() {
        return illness;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public String getMissing() {
        return missing;
    }

    public void setMissing(String missing) {
        this.missing = missing;
    }

    public String getTakenOrRemoved() {
        return takenOrRemoved;
    }

    public void setTakenOrRemoved(String takenOrRemoved) {
        this.takenOrRemoved = takenOrRemoved;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getAffected() {
        return affected;
    }

    /**
     * Stores the list as given, and passing null clears it.
     */
    public void setAffected(List<String> affected) {
        this.affected = affected;
    }

    public String getActionTaken() {
        return actionTaken;
    }

    public void setActionTaken(String actionTaken) {
        this.actionTaken = actionTaken;
    }

    /**
     * Read with isEmergencyServicesAttend() and write with setEmergencyServicesAttend().
     */
    public boolean isEmergencyServicesAttend() {
        return isEmergencyServicesAttend;
    }

    public void setEmergencyServicesAttend(boolean isEmergencyServicesAttend) {
        this.isEmergencyServicesAttend = isEmergencyServicesAttend;
    }

    public boolean isMedicalAttention() {
        return isMedicalAttention;
    }

    /**
     * Setting false is the same as never setting it.
     */
    public void setMedicalAttention(boolean isMedicalAttention) {
        this.isMedicalAttention = isMedicalAttention;
    }

    public String getActionTakenDetails() {
        return actionTakenDetails;
    }

    public void setActionTakenDetails(String actionTakenDetails) {
        this.actionTakenDetails = actionTakenDetails;
    }

    public String getStepsTaken() {
        return stepsTaken;
    }

    public void setStepsTaken(String stepsTaken) {
        this.stepsTaken = stepsTaken;
    }

    public String getParentNotified() {
        return parentNotified;
    }

    public void setParentNotified(String parentNotified) {
        this.parentNotified = parentNotified;
    }

    /**
     * Date-time strings come back exactly as stored, so format them before showing them.
     */
    public String getParentNotifiedDateTime() {
        return parentNotifiedDateTime;
    }

    public void setParentNotifiedDateTime(String parentNotifiedDateTime) {
        this.parentNotifiedDateTime = parentNotifiedDateTime;
    }

    public String getDirectorNotified() {
        return directorNotified;
    }

    public void setDirectorNotified(String directorNotified) {
        this.directorNotified = directorNotified;
    }

    public String getDirectorNotifiedDateTime() {
        return directorNotifiedDateTime;
    }

    public void setDirectorNotifiedDateTime(String directorNotifiedDateTime) {
        this.directorNotifiedDateTime = directorNotifiedDateTime;
    }

    public String getOtherAgency() {
        return otherAgency;
    }

    public void setOtherAgency(String otherAgency) {
        this.otherAgency = otherAgency;
    }

    public String getOtherAgencyDateTime() {
        return otherAgencyDateTime;
    }

    public void setOtherAgencyDateTime(String otherAgencyDateTime) {
        this.otherAgencyDateTime = otherAgencyDateTime;
    }

    public String getRegulatoryAuthority() {
        return regulatoryAuthority;
    }

    public void setRegulatoryAuthority(String regulatoryAuthority) {
        this.regulatoryAuthority = regulatoryAuthority;
    }

    public String getRegulatoryAuthorityDateTime() {
        return regulatoryAuthorityDateTime;
    }

    public void setRegulatoryAuthorityDateTime(String regulatoryAuthorityDateTime) {
        this.regulatoryAuthorityDateTime = regulatoryAuthorityDateTime;
    }

    public String getAdditionalNotes() {
        return additionalNotes;
    }

    public void setAdditionalNotes(String additionalNotes) {
        this.additionalNotes = additionalNotes;
    }

    public String getWitnessName() {
        return witnessName;
    }

    public void setWitnessName(String witnessName) {
        this.witnessName = witnessName;
    }

    public String getWitnessSignature() {
        return witnessSignature;
    }

    public void setWitnessSignature(String witnessSignature) {
        this.witnessSignature = witnessSignature;
    }

    /**
     * personCompletingSignature has no matching name field here, unlike the witness and rp fields.
     */
    public String getPersonCompletingSignature() {
        return personCompletingSignature;
    }

    public void setPersonCompletingSignature(String personCompletingSignature) {
        this.personCompletingSignature = personCompletingSignature;
    }

    public String getRpName() {
        return rpName;
    }

    /**
     * rpName and rpSignature are stored as two separate strings.
     */
    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    public String getRpSignature() {
        return rpSignature;
    }

    public void setRpSignature(String rpSignature) {
        this.rpSignature = rpSignature;
    }

    public String getParentSignature() {
        return parentSignature;
    }

    public void setParentSignature(String parentSignature) {
        this.parentSignature = parentSignature;
    }

    /**
     * Callers test draft by its text, since there is no boolean accessor.
     */
    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Replaces the media url, and null clears it.
     */
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
