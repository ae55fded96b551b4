/*
 * Presenter of the casual booking screen. The availability callback stores the week and clears the
 * picked day; DayClickListener sets selectedDay and reads freePlaces for its chart;
 * SubmitClickListener then books selectedDay. Both requests send shared session fields nested
 * under a "booking" key, and every reply checks for a view before using it.
 */
package app.screens.casualbooking;

import com.google.gson.JsonObject;

import java.util.List;

import app.core.base.BasePresenter;
import app.core.common.util.UserSession2;
import au.com.dortelio.api.ApiProvider;
import au.com.dortelio.entity.BaseEntity;
import au.com.dortelio.entity.DayAvailabilityEntity;
import au.com.dortelio.jennyskindergarten.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Casual booking: keeps the week's availability as the server sent it and the day picked, books
 * the picked day for a child and puts a child on a full day's wait list.
 */
public final class CasualBookingPresenter extends BasePresenter<CasualBookingView> {
    /**
     * Latest week from the server, null before the first reply; showAvailability replaces it
     * whole.
     */
    public List<DayAvailabilityEntity> availability;
    /**
     * Set by DayClickListener and read by SubmitClickListener; it returns to null whenever a new
     * week arrives, until a day is tapped.
     */
    public DayAvailabilityEntity selectedDay;

    public void showAvailability(List<DayAvailabilityEntity> response) {
        availability = response;
        selectedDay = null;
        if (view != null) {
            view.showDayAvailability(response);
        }
    }

    public void showError() {
        if (view != null) {
            view.hideLoading();
            view.showMessageRes(R.string.msg_network_error);
        }
    }

    /** The free places the server gave for the day (yyyy-MM-dd) in the week's availability. */
    public int freePlaces(String attendanceDate) {
        // Sums vacancy over every entry whose casual booking date equals the given one. For
        // example, two entries with vacancies 3 and 2 give 5, and no match or no list gives 0. The
        // date must not be null.
        int free = 0;
        if (availability != null) {
            for (DayAvailabilityEntity day : availability) {
                if (attendanceDate.equals(day.getCasualBooking().getAttendanceDate())) {
                    free += day.getVacancy();
                }
            }
        }
        return free;
    }

    public void bookCasualDay(String childId, String roomId, String attendanceDate, boolean usePoints) {
        JsonObject booking = booking(childId, roomId, attendanceDate);
        // The points flag goes only on this request; the wait-list request sends the shared fields
        // alone.
        booking.addProperty("UsePoints", usePoints);
        new ApiProvider().apiService.addCasualDay(body(booking)).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                // A missing body or result becomes an empty string, so showBookingResult always
                // gets a non-null value.
                String result = response.body() == null || response.body().getResult() == null
                        ? "" : response.body().getResult();
                if (view != null) {
                    view.hideLoading();
                    view.showBookingResult(result);
                    // Only the exact result "booked" opens the casual detail screen; any other
                    // text is just shown.
                    if ("booked".equals(result)) {
                        view.openCasualDetail();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                showError();
            }
        });
    }

    public void addToWaitlist(String childId, String roomId, String attendanceDate) {
        new ApiProvider().apiService.addToWaitlist(body(booking(childId, roomId, attendanceDate)))
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        if (view != null) {
                            view.hideLoading();
                            // A 2xx shows the wait-list message and anything else shows the
                            // booking error; the body is not read.
                            view.showMessageRes(response.isSuccessful()
                                    ? R.string.casual_waitlist_added : R.string.booking_error);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        showError();
                    }
                });
    }

    /**
     * Fields that every casual request shares. Token, parent and centre are read from UserSession2
     * at call time, then joined by the child, room and date.
     */
    private static JsonObject booking(String childId, String roomId, String attendanceDate) {
        JsonObject booking = new JsonObject();
        booking.addProperty("Token", UserSession2.getToken());
        booking.addProperty("ParentId", UserSession2.getUserId());
        booking.addProperty("CentreId", UserSession2.getCentreId());
        booking.addProperty("ChildId", childId);
        booking.addProperty("RoomId", roomId);
        booking.addProperty("AttendanceDate", attendanceDate);
        return booking;
    }

    /**
     * Nests the fields under a "booking" key for both requests.
     */
    private static JsonObject body(JsonObject booking) {
        JsonObject body = new JsonObject();
        body.add("booking", booking);
        return body;
    }
}
