/*
 * Click handler for one day view in the week strip. It records that day as the presenter's
 * selectedDay, reveals the submit button, highlights the tapped view and resets the rest. It then
 * builds one bar per day in the strip and shows them in a DayAvailabilityDialog, with the tapped
 * day's room, fee and free places.
 */
package app.screens.casualbooking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.casual.ui.view.DayAvailabilityDialog;
import au.com.dortelio.entity.DayAvailabilityEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.casualbooking.CasualBookingActivity;
import au.com.dortelio.ui.view.DayAvailabilityView;
import g.a.a.a.availability.chart.BarChartModel;
import g.a.a.a.availability.chart.BarChartView;

/**
 * Picks a free day for booking: marks it, shows the submit button, and opens the day's
 * availability dialog, whose chart has the free places of each day of the week.
 */
public final class DayClickListener implements View.OnClickListener {
    public final DayAvailabilityView dayView;
    public final CasualBookingActivity activity;

    public DayClickListener(DayAvailabilityView dayView, CasualBookingActivity activity) {
        this.dayView = dayView;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CasualBookingPresenter presenter = activity.getViewModel();
        DayAvailabilityEntity selected = dayView.getDayAvailability();
        // SubmitClickListener books whatever this holds, so the submit button is shown only once
        // it is set.
        presenter.selectedDay = selected;
        activity.findViewById(R.id.casual_booking_ll_button).setVisibility(View.VISIBLE);

        LinearLayout days = (LinearLayout) activity.findViewById(R.id.casual_booking_ll_days);
        List<BarChartModel> bars = new ArrayList<>();
        // Every child of the days layout must be a DayAvailabilityView, or the cast throws.
        for (int i = 0; i < days.getChildCount(); i++) {
            DayAvailabilityView child = (DayAvailabilityView) days.getChildAt(i);
            DayAvailabilityEntity day = child.getDayAvailability();
            boolean isSelected = child == dayView;
            child.setBackgroundColor(activity.getColor(isSelected ? R.color.casual_booking_selected_day : android.R.color.transparent));
            // A passed day gets a bar of 0 without asking the presenter. Any other day sums the
            // vacancies for its date, so 3 free places give a bar of 3 labelled "3".
            int free = day.getPassDay() ? 0 : presenter.freePlaces(day.getAttendanceDate());
            // The tapped day's bar takes the accent colour and the others the primary colour.
            bars.add(new BarChartModel(free, activity.getColor(isSelected ? R.color.colorAccent : R.color.colorPrimary),
                    String.valueOf(free), day.getDay(), day.getAttendanceDate(), 0));
        }

        DayAvailabilityDialog dialog = new DayAvailabilityDialog(activity);
        dialog.setContentView(R.layout.dialog_day_availability);
        ((TextView) dialog.findViewById(R.id.day_availability_dialog_tv_title))
                .setText(selected.getDay() + " " + selected.getAttendanceDate());
        ((TextView) dialog.findViewById(R.id.day_availability_dialog_tv_detail))
                .setText(activity.getString(R.string.casual_booking_day_detail, selected.getRoomName(),
                        activity.getString(R.string.day_availability_fee, selected.getFee()),
                        presenter.freePlaces(selected.getAttendanceDate())));
        ((BarChartView) dialog.findViewById(R.id.day_availability_dialog_chart)).setBars(bars);
        // The OK button only dismisses the dialog; the selection and the submit button stay as set
        // above.
        dialog.findViewById(R.id.day_availability_dialog_btn_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
