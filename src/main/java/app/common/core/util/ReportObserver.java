package app.common.core.util;

import java.util.ArrayList;
import java.util.List;

import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets the centre's rooms for a report screen's room filter and hands them on with an "all rooms"
 * entry first; a failure is shown on the screen.
 */
public final class ReportObserver implements Callback<List<RoomEntity>> {
    public final BaseActivity activity;
    public final RoomsListener listener;

    /** Told the rooms of the filter, "all rooms" first. */
    public interface RoomsListener {
        void onRoomsLoaded(List<RoomEntity> rooms);
    }

    public ReportObserver(BaseActivity activity, RoomsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<List<RoomEntity>> call, Response<List<RoomEntity>> response) {
        RoomEntity allRooms = new RoomEntity();
        allRooms.setRoomName(activity.getString(R.string.all_rooms));
        List<RoomEntity> rooms = new ArrayList<>();
        rooms.add(allRooms);
        if (response.body() != null) {
            rooms.addAll(response.body());
        }
        listener.onRoomsLoaded(rooms);
    }

    @Override
    public void onFailure(Call<List<RoomEntity>> call, Throwable t) {
        activity.showMessageRes(R.string.msg_network_error);
    }
}
