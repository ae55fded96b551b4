/*
 * Runs when the wait-list dialog is confirmed: it reads the booking screen's two spinners to pick
 * a child from activity.users and one of that child's rooms, shows loading, and asks the view
 * model to add them for the day held by the availability view.
 */
package app.casual.ui.view;

import android.content.DialogInterface;
import android.widget.Spinner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.ui.casualbooking.CasualBookingActivity;
import au.com.dortelio.ui.view.DayAvailabilityView;

/**
 * The yes of "alert me when available": puts the child and room chosen on the booking screen on
 * the wait list for the full day.
 */
public final class AlertClickListener implements DialogInterface.OnClickListener {
    public final DayAvailabilityView availabilityView;

    public AlertClickListener(DayAvailabilityView availabilityView) {
        this.availabilityView = availabilityView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CasualBookingActivity activity = (CasualBookingActivity) availabilityView.getContext();
        // Spinner positions index the lists directly, so each spinner's entries must stay in the
        // same order as users and that child's rooms.
        UserEntity child = activity.users.get(
                ((Spinner) activity.findViewById(R.id.report_list_spn_room)).getSelectedItemPosition());
        RoomEntity room = child.getRooms().get(
                ((Spinner) activity.findViewById(R.id.report_list_spn_filter)).getSelectedItemPosition());
        activity.showLoading();
        activity.getViewModel().addToWaitlist(child.getChildId(), room.getRoomId(),
                availabilityView.getDayAvailability().getAttendanceDate());
    }
}
