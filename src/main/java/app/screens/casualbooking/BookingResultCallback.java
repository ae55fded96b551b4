/*
 * Retrofit callback for a week's day availability. A 2xx passes its body, possibly null, to
 * showAvailability, which stores it and clears the picked day; a non-2xx or a failed call goes to
 * showError. The presenter, not this callback, checks for a view.
 */
package app.screens.casualbooking;

import java.util.List;

import au.com.dortelio.entity.DayAvailabilityEntity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Hands a room's availability for the week to the presenter. */
public final class BookingResultCallback implements Callback<List<DayAvailabilityEntity>> {
    public final CasualBookingPresenter presenter;

    public BookingResultCallback(CasualBookingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<List<DayAvailabilityEntity>> call, Response<List<DayAvailabilityEntity>> response) {
        if (response.isSuccessful()) {
            presenter.showAvailability(response.body());
        } else {
            presenter.showError();
        }
    }

    @Override
    public void onFailure(Call<List<DayAvailabilityEntity>> call, Throwable t) {
        presenter.showError();
    }
}
