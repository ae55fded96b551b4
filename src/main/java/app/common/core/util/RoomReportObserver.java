/*
 * Hands a room's reports, or the reason they failed, to the RoomReportCallback, which hides
 * loading either way.
 */
package app.common.core.util;

import java.util.List;

import app.common.core.ui.dailyinfo.RoomReportCallback;
import au.com.dortelio.entity.ReportEntity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Answer to a request for a room's reports: hands the reports, or the failure, to the callback. */
public final class RoomReportObserver implements Callback<List<ReportEntity>> {
    public final RoomReportCallback callback;

    public RoomReportObserver(RoomReportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<List<ReportEntity>> call, Response<List<ReportEntity>> response) {
        // A 2xx answer with no body is treated as a failure and passes on the response's message,
        // which may be empty.
        if (response.isSuccessful() && response.body() != null) {
            callback.onReports(response.body());
        } else {
            callback.onFailed(response.message());
        }
    }

    @Override
    public void onFailure(Call<List<ReportEntity>> call, Throwable t) {
        // A null exception message reaches the callback as the text "null".
        callback.onFailed(String.valueOf(t.getMessage()));
    }
}
