package au.com.dortelio.entity;

/** A child's medication record. */
public class MedicationEntity extends BaseEntity {
    private boolean isCompleted;
    private String parentSignature;

    public boolean isCompleted() {
        return isCompleted;
    }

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
