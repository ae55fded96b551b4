/*
 * Holds one medication record as plain bean properties, read and written through getters and
 * setters with no checks; the completed flag starts false and every other field stays null until
 * set.
 */
package au.com.dortelio.entity;

/** A child's medication record: what to give, how much and when, who gave it, and the parent's signature. */
public class MedicationEntity extends BaseEntity {
    private String medication;
    private String dosage;
    /**
     * The time of day is kept as text beside a separate DateEntity date, and nothing here combines
     * or checks the two.
     */
    private String time;
    private DateEntity date;
    private String administeredBy;
    private boolean isCompleted;
    private String parentSignature;

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DateEntity getDate() {
        return date;
    }

    public void setDate(DateEntity date) {
        this.date = date;
    }

    public String getAdministeredBy() {
        return administeredBy;
    }

    public void setAdministeredBy(String administeredBy) {
        this.administeredBy = administeredBy;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * The field is isCompleted, but the bean property is completed, exposed as isCompleted() and
     * setCompleted(boolean).
     */
    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getParentSignature() {
        return parentSignature;
    }

    public void setParentSignature(String parentSignature) {
        this.parentSignature = parentSignature;
    }
}
