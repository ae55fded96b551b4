/*
 * Retrofit callback that loads the centre's staff for the board editor and marks those already on
 * the board. Results are dropped while the presenter has no view. Otherwise loading is hidden, and
 * a failed call or a missing body, as on any non-2xx, shows the network error. A body is marked
 * and handed to showStaff.
 */
package app.module.core.ui.board.addboard;

import java.util.List;

import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The centre's staff for the board editor, with the board's own staff checked. */
public final class StaffCallback implements Callback<List<UserEntity>> {
    public final AddBoardPresenter presenter;
    public final List<UserEntity> selected;

    public StaffCallback(AddBoardPresenter presenter, List<UserEntity> selected) {
        this.presenter = presenter;
        this.selected = selected;
    }

    @Override
    public void onResponse(Call<List<UserEntity>> call, Response<List<UserEntity>> response) {
        AddBoardView view = presenter.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
        List<UserEntity> staff = response.body();
        if (staff == null) {
            view.showMessageRes(R.string.msg_network_error);
            return;
        }
        // Compares every staff member with every selected member. For example, staff ids 1, 2 and
        // 3 with selected id 2 check only 2, and no flag is ever cleared.
        for (UserEntity user : staff) {
            for (UserEntity member : selected) {
                // The null test stops a staff member with a null id from matching. A selected
                // member with a null id matches nothing, since equals(null) is false.
                if (user.getId() != null && user.getId().equals(member.getId())) {
                    user.setChecked(true);
                }
            }
        }
        view.showStaff(staff);
    }

    @Override
    public void onFailure(Call<List<UserEntity>> call, Throwable t) {
        AddBoardView view = presenter.view;
        if (view != null) {
            view.hideLoading();
            view.showMessageRes(R.string.msg_network_error);
        }
    }
}
