/*
 * Pairs a reflection's text with the staff member's name as two plain string properties, with no
 * staff id stored alongside.
 */
package au.com.dortelio.entity;

/** A staff reflection. */
public class ReflectionEntity extends BaseEntity {
    private String reflection;
    private String staffName;

    public String getReflection() {
        return reflection;
    }

    public void setReflection(String reflection) {
        this.reflection = reflection;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
