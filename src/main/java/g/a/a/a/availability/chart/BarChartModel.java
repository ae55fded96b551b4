/*
 * Holds the data for one chart bar: a numeric value, a colour, value and title text, and a tag.
 * Equality, hashing and the string form are all based on those values. Defaults are chosen by a
 * bit mask in the full constructor. A setter exists only for the value text, but every field is
 * public and can be changed directly.
 */
package g.a.a.a.availability.chart;

import kotlin.jvm.internal.Intrinsics;

public final class BarChartModel {
    public int barColor;
    public int barValue;
    public String barTag;
    public String barTextTitle;
    public String barTextValue;

    public BarChartModel() {
        // 31 sets all five mask bits (1+2+4+8+16), so every argument is replaced: both numbers
        // become 0 and all three strings become empty.
        this(0, 0, null, null, null, 31);
    }

    // Each set bit of defaults replaces the matching argument with its default value
    public BarChartModel(int barValue, int barColor, String barTextValue, String barTextTitle, String barTag, int defaults) {
        // Bit 1 is barValue, 2 barColor, 4 barTextValue, 8 barTextTitle and 16 barTag. For
        // example, defaults 6 (2+4) zeroes the colour and empties the value text but keeps the
        // barValue, barTextTitle and barTag arguments.
        if ((defaults & 1) != 0) {
            barValue = 0;
        }
        if ((defaults & 2) != 0) {
            barColor = 0;
        }
        if ((defaults & 4) != 0) {
            barTextValue = "";
        }
        if ((defaults & 8) != 0) {
            barTextTitle = "";
        }
        if ((defaults & 16) != 0) {
            barTag = "";
        }
        this.barValue = barValue;
        this.barColor = barColor;
        this.barTextValue = barTextValue;
        this.barTextTitle = barTextTitle;
        this.barTag = barTag;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(object instanceof BarChartModel)) {
            return false;
        }
        BarChartModel other = (BarChartModel) object;
        if (this.barValue != other.barValue) {
            return false;
        }
        if (this.barColor != other.barColor) {
            return false;
        }
        // The string fields are compared null-safely, so two nulls count as equal.
        if (!Intrinsics.areEqual(this.barTextValue, other.barTextValue)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.barTextTitle, other.barTextTitle)) {
            return false;
        }
        return Intrinsics.areEqual(this.barTag, other.barTag);
    }

    @Override
    public int hashCode() {
        // Each string field is dereferenced, so all three must be non-null when hashing. For
        // barValue 2 and barColor 3, the integer part is 2*31+3 = 65 before the strings are folded
        // in.
        return (((this.barValue * 31 + this.barColor) * 31 + this.barTextValue.hashCode()) * 31 + this.barTextTitle.hashCode()) * 31 + this.barTag.hashCode();
    }

    public final void setBarTextValue(String barTextValue) {
        this.barTextValue = barTextValue;
    }

    @Override
    public String toString() {
        return "BarChartModel(barValue=" + this.barValue + ", barColor=" + this.barColor + ", barTextValue=" + this.barTextValue + ", barTextTitle=" + this.barTextTitle + ", barTag=" + this.barTag + ')';
    }
}
