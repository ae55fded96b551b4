/*
 * Adds only a title and checkedBy; the tick itself is BaseEntity's checked flag and the group is
 * its group title.
 */
package au.com.dortelio.entity;

/** A checklist item: its title under its group, and on the day asked for, whether and by whom it was ticked. */
public class ChecklistEntity extends BaseEntity {
    private String title;
    private String checkedBy;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCheckedBy() {
        return checkedBy;
    }

    public void setCheckedBy(String checkedBy) {
        this.checkedBy = checkedBy;
    }
}
