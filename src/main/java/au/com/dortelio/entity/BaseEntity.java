/*
 * Gives every entity the same id, reply and selection fields, plus a date holder whose text form
 * depends on the device time zone.
 */
package au.com.dortelio.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Common parent of the entities, and the plain reply of the write endpoints: the id, the server's
 * message and result, and a checked state with a group title for pickers.
 */
public class BaseEntity implements Serializable {
    private String id;
    private String message;
    private String result;
    private String groupTitle;
    /**
     * The field keeps its is prefix while the setter drops it, so anything that maps by field name
     * sees isChecked; it defaults to false.
     */
    private boolean isChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /** A point in time in epoch milliseconds, as the server sends dates. */
    public class DateEntity implements Serializable {
        /**
         * As a non-static inner class, each instance is tied to an enclosing BaseEntity, and
         * serializing it also writes that enclosing object.
         */
        private long date;

        public DateEntity(long date) {
            this.date = date;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        /** The date formatted with the given SimpleDateFormat pattern, for example "yyyy-MM-dd". */
        public String getDateString(String pattern) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
            // uses the default time zone, so date 0 with "yyyy-MM-dd" gives "1970-01-01" in UTC
            // but "1969-12-31" west of it.
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(date));
        }
    }
}
