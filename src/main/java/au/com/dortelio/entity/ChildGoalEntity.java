/*
 * Keeps its period as two strings, startDate and endDate, plus a separate java.util.Date; that
 * Date is mutable and stored by reference, so changing it after setDate also changes this entity.
 */
package au.com.dortelio.entity;

import java.util.Date;

/** A child's goal; the casual booking screen also uses it for one week of its pager. */
public class ChildGoalEntity extends BaseEntity {
    private String title;
    private String startDate;
    private String endDate;
    private Date date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
