/*
 * Submit handler of the casual booking screen. It reads the child, the room and the points box
 * from the screen, shows loading, and asks the presenter to book the day picked earlier.
 */
package app.screens.casualbooking;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.ui.casualbooking.CasualBookingActivity;

/**
 * Books the picked day for the child and room chosen in the spinners, paid with loyalty points
 * when that box is ticked.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final CasualBookingActivity activity;

    public SubmitClickListener(CasualBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CasualBookingPresenter presenter = activity.getViewModel();
        // The spinner with id report_list_spn_room indexes the activity's users, and the spinner
        // with id report_list_spn_filter indexes that child's rooms.
        UserEntity child = activity.users.get(
                ((Spinner) activity.findViewById(R.id.report_list_spn_room)).getSelectedItemPosition());
        RoomEntity room = child.getRooms().get(
                ((Spinner) activity.findViewById(R.id.report_list_spn_filter)).getSelectedItemPosition());
        boolean usePoints = ((CheckBox) activity.findViewById(R.id.casual_booking_cb_point)).isChecked();
        activity.showLoading();
        // Depends on DayClickListener having set selectedDay, which is also when the submit button
        // becomes visible.
        presenter.bookCasualDay(child.getChildId(), room.getRoomId(),
                presenter.selectedDay.getAttendanceDate(), usePoints);
    }
}
