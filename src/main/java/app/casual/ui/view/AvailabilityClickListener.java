/*
 * Responds to a tap by showing an alert with a title, message and OK and Cancel labels, all taken
 * from string resources. The day view given at construction goes to an AlertClickListener, which
 * the dialog helper receives along with that alert.
 */
package app.casual.ui.view;

import android.content.Context;
import android.view.View;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.view.DayAvailabilityView;

import app.common.core.util.DialogHelper;

public final class AvailabilityClickListener implements View.OnClickListener {
    public final Context context;
    public final DayAvailabilityView availabilityView;

    public AvailabilityClickListener(Context context, DayAvailabilityView dayAvailabilityView) {
        this.context = context;
        this.availabilityView = dayAvailabilityView;
    }

    @Override
    public final void onClick(View view) {
        // The strings are looked up through the stored context each time the listener fires, not
        // when it is built.
        String title = context.getString(R.string.casual_booking_day);
        String message = context.getString(R.string.alert_me_when_available);
        String positive = context.getString(R.string.ok);
        String negative = context.getString(R.string.cancel);
        DialogHelper.INSTANCE.showAlertDialog(context, title, message, positive, negative, new AlertClickListener(this.availabilityView), null, true);
    }
}
