/*
 * Records one hazard from report to resolution: the issue and its location, when it was added and
 * when it is due, its priority, solution, progress notes and status, with a media url and team
 * members as strings.
 */
package au.com.dortelio.entity;

import java.util.List;

/** A hazard log entry. */
public class HazardEntity extends BaseEntity {
    private String issue;
    private String description;
    private String location;
    /**
     * dueDate is text while dateAdded is an epoch-millisecond DateEntity, so the two are formatted
     * and compared in different ways.
     */
    private String dueDate;
    private DateEntity dateAdded;
    /**
     * An int with no bounds here; unset reads as 0.
     */
    private int priority;
    private String solution;
    private String progressNotes;
    /**
     * status is free text, not a fixed set of values.
     */
    private String status;
    private String mediaUrl;
    /**
     * Kept as the list passed to the setter, not a copy, and null when unset.
     */
    private List<String> teamMembers;

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Format it with getDateString(pattern) on the returned object; a null dateAdded must be
     * checked first.
     */
    public DateEntity getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(DateEntity dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getProgressNotes() {
        return progressNotes;
    }

    public void setProgressNotes(String progressNotes) {
        this.progressNotes = progressNotes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public List<String> getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(List<String> teamMembers) {
        this.teamMembers = teamMembers;
    }
}
