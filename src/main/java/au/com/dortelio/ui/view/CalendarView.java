/*
 * Builds its whole layout in code: a header with previous and next buttons around the month title,
 * a row of weekday names, and six rows of seven day cells. shownMonth stays on the first of the
 * shown month. moveMonth shifts it and redraws, and refreshCalendarView lays out the days and
 * colours each day that has an event. setEvents only stores the list, so refreshCalendarView must
 * be called after it.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import au.com.dortelio.entity.CalendarEntity;
import au.com.dortelio.jennyskindergarten.R;

/**
 * A month calendar, Monday first, with arrows to the previous and next month. Days that have an
 * event are marked by the event's type: 1 attending, 2 not attending, 3 casual booking.
 */
public class CalendarView extends LinearLayout {
    /** Told when the calendar moves to another month; month is 0 for January, as in Calendar. */
    public interface OnDateChangeListener {
        void onDateChanged(int year, int month);
    }

    /**
     * Six weeks always suffice: the latest first column is 6, and 6 plus 31 days is 37 of the 42
     * cells.
     */
    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;

    /**
     * Held on day 1 so that DAY_OF_WEEK gives the month's first weekday and adding months never
     * clamps the day.
     */
    private final Calendar shownMonth = Calendar.getInstance();
    private final TextView tvTitle;
    /**
     * Row-major: the cell for week w and column d is at w times 7 plus d, with Monday as column 0.
     */
    private final TextView[] dayCells = new TextView[WEEKS * DAYS_IN_WEEK];
    /**
     * The list passed to setEvents is held as given, not copied.
     */
    private List<CalendarEntity> events = new ArrayList<>();
    private OnDateChangeListener onDateChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton btnPrevious = new ImageButton(context);
        btnPrevious.setImageResource(android.R.drawable.ic_media_previous);
        btnPrevious.setBackgroundColor(Color.TRANSPARENT);
        btnPrevious.setContentDescription(context.getString(R.string.calendar_view_previous));
        btnPrevious.setOnClickListener(v -> moveMonth(-1));
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        ImageButton btnNext = new ImageButton(context);
        btnNext.setImageResource(android.R.drawable.ic_media_next);
        btnNext.setBackgroundColor(Color.TRANSPARENT);
        btnNext.setContentDescription(context.getString(R.string.calendar_view_next));
        btnNext.setOnClickListener(v -> moveMonth(1));
        header.addView(btnPrevious);
        // Zero width with weight 1 lets the title take all the space between the two buttons.
        header.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(btnNext);
        addView(header);

        String[] weekdays = new DateFormatSymbols(Locale.US).getShortWeekdays();
        LinearLayout weekdayRow = new LinearLayout(context);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Calendar numbers Sunday 1 to Saturday 7; the row starts on Monday.
            weekdayRow.addView(cell(context, weekdays[(i + 1) % DAYS_IN_WEEK + 1]),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekdayRow);

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout weekRow = new LinearLayout(context);
            for (int day = 0; day < DAYS_IN_WEEK; day++) {
                TextView dayCell = cell(context, "");
                dayCells[week * DAYS_IN_WEEK + day] = dayCell;
                weekRow.addView(dayCell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(weekRow);
        }
        refreshCalendarView();
    }

    private static TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        // 8 dp of vertical padding; at density 2 this is 16 pixels.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setText(text);
        return cell;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.onDateChangeListener = listener;
    }

    public List<CalendarEntity> getEvents() {
        return events;
    }

    /** The events to mark; shown on the next refreshCalendarView. */
    public void setEvents(List<CalendarEntity> events) {
        this.events = events;
    }

    private void moveMonth(int months) {
        shownMonth.add(Calendar.MONTH, months);
        refreshCalendarView();
        if (onDateChangeListener != null) {
            // The listener hears of the change after the redraw, and its month is zero-based; a
            // step past December lands on January of the next year.
            onDateChangeListener.onDateChanged(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH));
        }
    }

    /** Redraws the shown month with the current events. */
    public void refreshCalendarView() {
        int year = shownMonth.get(Calendar.YEAR);
        int month = shownMonth.get(Calendar.MONTH);
        tvTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(shownMonth.getTime()));

        // Event type of each day of the shown month; a later event on the same day wins.
        SparseIntArray eventTypes = new SparseIntArray();
        Calendar eventDay = Calendar.getInstance();
        for (CalendarEntity event : events) {
            // The start date's millisecond value is placed in the device's default time zone;
            // events outside the shown year and month are skipped.
            eventDay.setTimeInMillis(event.getStartDate().getDate());
            if (eventDay.get(Calendar.YEAR) == year && eventDay.get(Calendar.MONTH) == month) {
                eventTypes.put(eventDay.get(Calendar.DAY_OF_MONTH), event.getEventType());
            }
        }

        // Monday is column 0, Sunday column 6.
        int firstColumn = (shownMonth.get(Calendar.DAY_OF_WEEK) + 5) % DAYS_IN_WEEK;
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayCells.length; i++) {
            TextView dayCell = dayCells[i];
            // Cell i shows day i - firstColumn + 1. If the month starts on a Wednesday,
            // DAY_OF_WEEK 4 gives firstColumn (4 + 5) mod 7 = 2, so cell 2 is day 1 and cells 0
            // and 1 are blank.
            int day = i - firstColumn + 1;
            if (day < 1 || day > daysInMonth) {
                // Cells outside the month are blanked, including any mark left from the last month
                // shown, since the same cells are reused.
                dayCell.setText("");
                dayCell.setBackground(null);
                continue;
            }
            dayCell.setText(String.valueOf(day));
            // A day with no event reads 0 from the sparse array, which eventColor maps to 0,
            // meaning no mark.
            int color = eventColor(eventTypes.get(day));
            if (color == 0) {
                dayCell.setBackground(null);
                dayCell.setTextColor(Color.BLACK);
            } else {
                // A fresh oval for each marked day, filled with the event's colour, with white
                // text on top.
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(color);
                dayCell.setBackground(mark);
                dayCell.setTextColor(Color.WHITE);
            }
        }
        // A month that fits in five weeks leaves the sixth row empty; it is hidden.
        ((View) dayCells[(WEEKS - 1) * DAYS_IN_WEEK].getParent())
                .setVisibility(firstColumn + daysInMonth > (WEEKS - 1) * DAYS_IN_WEEK ? VISIBLE : GONE);
    }

    /**
     * Maps event types 1, 2 and 3 to their colour resources; any other type, including 0 for no
     * event, gives 0.
     */
    private int eventColor(int eventType) {
        switch (eventType) {
            case 1:
                return ContextCompat.getColor(getContext(), R.color.calendar_event_attending);
            case 2:
                return ContextCompat.getColor(getContext(), R.color.calendar_event_not_attending);
            case 3:
                return ContextCompat.getColor(getContext(), R.color.calendar_event_casual);
            default:
                return 0;
        }
    }
}
