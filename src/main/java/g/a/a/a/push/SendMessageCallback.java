/*
 * Receives the answer to the push-message request and reports it to the view held by the given
 * presenter. The loading indicator is hidden in every outcome.
 */
package g.a.a.a.push;

import au.com.dortelio.entity.BaseEntity;
import au.com.dortelio.jennyskindergarten.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SendMessageCallback implements Callback<BaseEntity> {
    public final PushNotificationViewModel presenter;

    public SendMessageCallback(PushNotificationViewModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(Call<BaseEntity> call, Throwable throwable) {
        // The view is read from the presenter when the callback runs and may be null, so each call
        // is guarded. A transport failure only hides loading and shows no message.
        PushNotificationView view = this.presenter.view;
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
        PushNotificationView view = this.presenter.view;
        if (view != null) {
            view.hideLoading();
        }
        // onResponse runs for every HTTP answer; an error status is shown and the screen stays.
        PushNotificationView pushView = this.presenter.view;
        if (pushView != null && !response.isSuccessful()) {
            pushView.showMessageRes(R.string.msg_push_failed);
        } else if (pushView != null) {
            pushView.onMessageSent();
        }
    }
}
