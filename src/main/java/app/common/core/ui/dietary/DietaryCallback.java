package app.common.core.ui.dietary;

import java.util.List;

import app.common.core.util.ReportObserver;
import au.com.dortelio.entity.RoomEntity;

/** Hands the rooms of the screen's filter to the screen. */
public final class DietaryCallback implements ReportObserver.RoomsListener {
    public final DietaryPresenter presenter;

    public DietaryCallback(DietaryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRoomsLoaded(List<RoomEntity> rooms) {
        if (presenter.view != null) {
            presenter.view.showRooms(rooms);
        }
    }
}
