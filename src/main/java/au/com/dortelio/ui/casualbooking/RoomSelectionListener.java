/*
 * Handles a room picked in the booking screen's room spinner by asking for that room's vacancy
 * availability for the week the activity's pager currently shows. The week's Monday is sent as
 * yyyy-MM-dd, together with the centre id, user id and token read from AppPrefs. The result goes
 * to a BookingResultCallback built on the activity's presenter.
 */
package au.com.dortelio.ui.casualbooking;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import au.com.dortelio.entity.RoomEntity;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.screens.casualbooking.BookingResultCallback;
import app.screens.casualbooking.CasualBookingPresenter;
import au.com.dortelio.util.AppPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class RoomSelectionListener implements
    AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(
        AdapterView<?> adapterView, View view, int position,
        long id) {
        // position indexes roomList, so roomList must be the same list the spinner was built from,
        // which loadRoomFilter ensures.
        RoomEntity room = roomList.get(position);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Uses the stored date of the current pager page, so the request follows the week on
        // screen when the room is picked.
        Date date = activity.weeks.get(
                                ((ViewPager) activity.findViewById(
                                    R.id.casual_booking_week_pager))
                                    .getCurrentItem())
                            .getDate();

        String dateStr = format.format(date);
        CasualBookingPresenter
            presenter =
            activity.getPresenter();
        String roomId = room.getRoomId();

        ApiService availabilityApi = new ApiProvider().apiService;
        // Missing preferences or null values become empty strings, the same as in the activity's
        // user request.
        SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId;
        if (centrePrefs == null
            || (centreId = centrePrefs.getString("pref_centre_id", "")) == null) {
            centreId = "";
        }
        SharedPreferences userPrefs = AppPrefs.preferences;
        String userId;
        if (userPrefs == null
            || (userId = userPrefs.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        SharedPreferences tokenPrefs = AppPrefs.preferences;
        String token;
        if (tokenPrefs == null
            || (token = tokenPrefs.getString("pref_user_tkn", "")) == null) {
            token = "";
        }

        // The availability call is handed to a BookingResultCallback holding the presenter instead
        // of returning a result here.
        availabilityApi
            .getVacancyAvailability(centreId, userId, token,
                                roomId, dateStr).enqueue(new
                                                       BookingResultCallback(
                presenter));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public RoomSelectionListener(List<RoomEntity> roomList,
                                 CasualBookingActivity activity) {
        this.roomList = roomList;
        this.activity = activity;
    }

    /**
     * Both fields are fixed when the listener is built, and loadRoomFilter builds a new listener
     * each time it runs.
     */
    public final List<RoomEntity> roomList;
    public final CasualBookingActivity activity;
}
