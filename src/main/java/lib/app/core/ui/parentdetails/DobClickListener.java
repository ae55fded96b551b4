/*
 * Click listener that opens a date picker starting on today and writes the chosen date into the
 * tapped view.
 */
package lib.app.core.ui.parentdetails;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/** A tap on the date of birth asks for a date and writes it as yyyy-MM-dd. */
public final class DobClickListener implements View.OnClickListener {
    public final Activity activity;

    public DobClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Calendar today = Calendar.getInstance();
        // Months arrive zero-based, so March comes as 2 and is written 03; Locale.US keeps the
        // digits Western. The tapped view must be a TextView.
        new DatePickerDialog(activity, (picker, year, month, day) ->
                ((TextView) view).setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
