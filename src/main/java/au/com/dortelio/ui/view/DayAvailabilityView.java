/*
 * Inflates three text views and a notification button, then fills them from one day entity.
 * Callers learn from the view's enabled state whether the day can be booked. setDayAvailability
 * must run before getDayAvailability returns anything but null. Each call sets every part again
 * (texts, button visibility, alpha and enabled state), so a reused view never keeps the last day's
 * look.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.dortelio.entity.DayAvailabilityEntity;
import au.com.dortelio.jennyskindergarten.R;

/**
 * One day of a casual-booking week: its weekday, its date and whether a place is free. A free day
 * shows its fee and room and is enabled for booking; a full day shows a button to be alerted when a
 * place comes free; a passed day is disabled.
 */
public class DayAvailabilityView extends LinearLayout {
    /**
     * Opacity for a passed day, so it shows faded beside the days still open.
     */
    private static final float PASSED_ALPHA = 0.4f;

    private final TextView tvDay;
    private final TextView tvDate;
    private final TextView tvStatus;
    private final View btnNotification;
    private DayAvailabilityEntity dayAvailability;

    public DayAvailabilityView(Context context) {
        this(context, null);
    }

    public DayAvailabilityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayAvailabilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Width 0 with weight 1 makes sibling days share a horizontal row equally when they are
        // added in code without their own params. Layout params from XML replace these.
        setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        LayoutInflater.from(context).inflate(R.layout.view_day_availability, this, true);
        tvDay = findViewById(R.id.day_availability_tv_day);
        tvDate = findViewById(R.id.day_availability_tv_date);
        tvStatus = findViewById(R.id.day_availability_tv_status);
        btnNotification = findViewById(R.id.day_availability_btn_notification);
    }

    public DayAvailabilityEntity getDayAvailability() {
        return dayAvailability;
    }

    /** Shows the day; the view is left enabled only when the day is not passed and has a place free. */
    public void setDayAvailability(DayAvailabilityEntity dayAvailability) {
        this.dayAvailability = dayAvailability;
        tvDay.setText(dayAvailability.getDay());
        // attendanceDate is yyyy-MM-dd; the day of the month is its last part.
        String date = dayAvailability.getAttendanceDate();
        // With no '-' in the string, lastIndexOf gives -1 and the whole string shows. Otherwise
        // only the part after the last '-' shows, such as "07", leading zero kept.
        tvDate.setText(date.substring(date.lastIndexOf('-') + 1));

        boolean passed = dayAvailability.getPassDay();
        // A vacancy of zero or below counts as full.
        boolean free = dayAvailability.getVacancy() > 0;
        // passed is tested first, so a passed day with places left still gets a blank status, no
        // button and the disabled state.
        if (passed) {
            tvStatus.setText("");
        } else if (free) {
            String room = dayAvailability.getRoomName();
            String fee = getContext().getString(R.string.day_availability_fee, dayAvailability.getFee());
            // A null room name shows the fee alone. Otherwise the room goes on a second line under
            // the fee.
            tvStatus.setText(room == null ? fee : fee + "\n" + room);
        } else {
            tvStatus.setText(R.string.day_availability_full);
        }
        btnNotification.setVisibility(!passed && !free ? View.VISIBLE : View.GONE);
        setAlpha(passed ? PASSED_ALPHA : 1f);
        // Disabling a LinearLayout does not reach its children, so the button keeps its own
        // listener. Callers read isEnabled to decide whether a tap may book.
        setEnabled(!passed && free);
    }

    /** The listener of the button that asks to be alerted when the full day gets a free place. */
    public void setOnNotificationClick(View.OnClickListener listener) {
        // May be set before or after setDayAvailability. The button is visible, and so tappable,
        // only for a day that is neither passed nor free.
        btnNotification.setOnClickListener(listener);
    }
}
