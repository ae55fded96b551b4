/*
 * Parses the reply as a JSON array of notification objects, counts the unread ones and broadcasts
 * the count locally under intent_update_unread_notification. A failed request, an error status or
 * a parsing error sends nothing, so the count shown stays as it was.
 */
package g.a.a.j;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import au.com.dortelio.ui.main.MainActivity;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Counts the signed-in user's unread notifications and tells the home screen, which shows the
 * count on its bottom bar.
 */
public final class TimelineCallback implements Callback<ResponseBody> {
    public final MainActivity activity;

    public TimelineCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            return;
        }
        int unread = 0;
        try {
            JsonArray notifications = new JsonParser().parse(body.string()).getAsJsonArray();
            for (JsonElement notification : notifications) {
                JsonObject item = notification.getAsJsonObject();
                // An item without isRead counts as unread; for example,
                // [{isRead:true},{},{isRead:false}] gives 2.
                if (!item.has("isRead") || !item.get("isRead").getAsBoolean()) {
                    unread++;
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            // The body is closed on every path, including the early return from the catch.
            body.close();
        }
        Intent intent = new Intent("intent_update_unread_notification");
        intent.putExtra("intent_unread_notification", unread);
        // The activity only supplies the context; any receiver registered for this action gets the
        // count.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
