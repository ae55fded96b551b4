/*
 * Passes the loaded children with dietary requirements to the screen, or shows a network error
 * message when the request fails.
 */
package app.common.core.ui.dietary;

import java.util.List;

import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Gets the children with dietary requirements and hands them to the screen. */
public final class DietaryListCallback implements Callback<List<UserEntity>> {
    public final DietaryPresenter presenter;

    public DietaryListCallback(DietaryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<List<UserEntity>> call, Response<List<UserEntity>> response) {
        if (presenter.view != null) {
            // The body is handed over whatever the status; Retrofit gives a null body for a
            // non-2xx answer, so showAllergies then receives null.
            presenter.view.showAllergies(response.body());
        }
    }

    @Override
    public void onFailure(Call<List<UserEntity>> call, Throwable t) {
        // Nothing is shown if the screen has gone.
        if (presenter.view != null) {
            presenter.view.showMessageRes(R.string.msg_network_error);
        }
    }
}
