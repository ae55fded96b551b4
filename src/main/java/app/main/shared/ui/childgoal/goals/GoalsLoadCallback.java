/*
 * Retrofit callback for a goals request. Both outcomes read the view through the view model when
 * they arrive, so nothing is shown while it holds no view. Every delivered outcome hides the
 * loading indicator first; only a successful response with a body reaches onGoalsLoaded.
 */
package app.main.shared.ui.childgoal.goals;

import java.util.List;

import au.com.dortelio.entity.ChildGoalEntity;
import au.com.dortelio.jennyskindergarten.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Gets the child's goals: hides the loading and shows them, or says the server failed. */
public final class GoalsLoadCallback implements Callback<List<ChildGoalEntity>> {
    public final ChildGoalViewModel viewModel;

    public GoalsLoadCallback(ChildGoalViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call<List<ChildGoalEntity>> call, Response<List<ChildGoalEntity>> response) {
        ChildGoalView view = viewModel.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
        // A 2xx whose body is null is handled like a failure and shows the network error.
        if (response.isSuccessful() && response.body() != null) {
            view.onGoalsLoaded(response.body());
        } else {
            view.showMessageRes(R.string.msg_network_error);
        }
    }

    @Override
    public void onFailure(Call<List<ChildGoalEntity>> call, Throwable t) {
        ChildGoalView view = viewModel.view;
        if (view != null) {
            view.hideLoading();
            view.showMessageRes(R.string.msg_network_error);
        }
    }
}
