/*
 * Turns a room list response into a call to its Listener, or into a message on the given view. A
 * refused answer goes through onFailure with the response's message, so both kinds of failure
 * share one path.
 */
package app.common.core.util;

import java.util.ArrayList;
import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.RoomEntity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer to a room list request: the rooms go to the listener; a refused or failed request is shown
 * on the screen as a message.
 */
public final class ReportObserver implements Callback<List<RoomEntity>> {

    /** Told of the centre's rooms. */
    public interface Listener {
        void onRooms(List<RoomEntity> rooms);
    }

    public final BaseView view;
    public final Listener listener;

    public ReportObserver(BaseView view, Listener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<List<RoomEntity>> call, Response<List<RoomEntity>> response) {
        if (response.isSuccessful() && response.body() != null) {
            // The rooms are copied into a new list, so the listener gets a list of its own that it
            // may change.
            listener.onRooms(new ArrayList<>(response.body()));
        } else {
            // A 2xx answer with no body also counts as refused.
            onFailure(call, new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<List<RoomEntity>> call, Throwable t) {
        // Loading is hidden only on this path; on success, hiding it is left to the listener.
        view.hideLoading();
        // A null exception message is shown as the text "null".
        view.showMessage(String.valueOf(t.getMessage()));
    }
}
