/*
 * Shows the tapped label's current text in a message dialog through DialogHelper2. The tapped view
 * must be a TextView, since it is cast, and its text is copied at tap time.
 */
package app.screens.casualbooking;

import android.view.View;
import android.widget.TextView;

import app.util.DialogHelper2;
import au.com.dortelio.ui.casualbooking.CasualBookingActivity;

/** Shows the booking terms that the tapped label holds. */
public final class TermClickListener implements View.OnClickListener {
    public final CasualBookingActivity activity;

    public TermClickListener(CasualBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DialogHelper2.INSTANCE.showMessage(activity, ((TextView) view).getText().toString());
    }
}
