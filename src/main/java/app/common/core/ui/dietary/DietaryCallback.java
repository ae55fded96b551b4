/*
 * Prepends an all rooms entry to the centre's rooms and hands the list to the dietary screen as
 * its room filter.
 */
package app.common.core.ui.dietary;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import app.common.core.util.ReportObserver;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.jennyskindergarten.R;

/** Hands the rooms of the screen's filter to the screen, after an "all rooms" entry. */
public final class DietaryCallback implements ReportObserver.Listener {
    public final DietaryPresenter presenter;

    public DietaryCallback(DietaryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRooms(List<RoomEntity> rooms) {
        // With no view attached, the rooms are dropped.
        if (presenter.view != null) {
            RoomEntity allRooms = new RoomEntity();
            // The view must also be an Activity, since the label lookup goes through this cast;
            // any other view throws here.
            allRooms.setRoomName(((Activity) presenter.view).getString(R.string.all_rooms));
            List<RoomEntity> filter = new ArrayList<>();
            filter.add(allRooms);
            filter.addAll(rooms);
            presenter.view.showRooms(filter);
        }
    }
}
