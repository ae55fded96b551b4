/*
 * Holds the entitlement as text: percentage and hours are strings, so a reader must parse them
 * (for example "85" to 85) and must handle null when they are unset.
 */
package au.com.dortelio.entity;

/** A child's Child Care Subsidy entitlement: the subsidy percentage and the subsidised hours. */
public class CcsEntity extends BaseEntity {
    private String child;
    private String percentage;
    private String hours;

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
}
