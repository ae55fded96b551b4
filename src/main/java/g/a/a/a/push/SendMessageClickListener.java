/*
 * On a dialog button press, sends the text typed on the push screen to the server for the
 * recipient fixed at construction. It shows loading through the presenter's view and builds the
 * JSON body from the session values and the message. It then enqueues the request with a
 * SendMessageCallback, which hides loading and reports the outcome.
 */
package g.a.a.a.push;

import android.content.DialogInterface;

import au.com.dortelio.ui.pushnoti.PushNotificationActivity;
import au.com.dortelio.ui.view.CustomEditText;

import com.google.gson.JsonObject;

import au.com.dortelio.jennyskindergarten.R;
import shared.app.core.network.ApiClient;
import app.core.common.util.UserSession2;

public final class SendMessageClickListener implements DialogInterface.OnClickListener {
    public final PushNotificationActivity activity;
    public final String msgFor;

    public SendMessageClickListener(PushNotificationActivity activity, String msgFor) {
        this.activity = activity;
        this.msgFor = msgFor;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PushNotificationViewModel presenter = this.activity.getPresenter();
        // The message is read when the button is pressed, not when the listener is built.
        String message = String.valueOf(((CustomEditText) this.activity.findViewById(R.id.push_edt_msg)).getText());
        PushNotificationView view = presenter.view;
        if (view != null) {
            view.showLoading();
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("CentreId", UserSession2.getCentreId());
        notification.addProperty("Centre", UserSession2.getCentreName());
        notification.addProperty("UserId", UserSession2.getUserId());
        notification.addProperty("Token", UserSession2.getToken());
        notification.addProperty("Message", message);
        notification.addProperty("MessageFor", this.msgFor);
        // The request body wraps the details under a "notification" key
        JsonObject request = new JsonObject();
        request.add("notification", notification);
        // A new ApiClient is built on each press. enqueue returns at once, and the callback
        // receives the result later.
        new ApiClient().service.pushNotification(request).enqueue(new SendMessageCallback(presenter));
    }
}
