/*
 * Holds the centre's quality improvement plan as one text field, null until set.
 */
package au.com.dortelio.entity;

/** The centre's quality improvement plan. */
public class QipEntity extends BaseEntity {
    private String plan;

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
