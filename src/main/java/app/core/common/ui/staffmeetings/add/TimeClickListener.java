package app.core.common.ui.staffmeetings.add;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A tap on a time field asks for a date, then a time, and writes them into the field as
 * yyyy-MM-dd HH:mm.
 */
public final class TimeClickListener implements View.OnClickListener {
    public final Activity activity;

    public TimeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Calendar selected = Calendar.getInstance();
        new DatePickerDialog(activity, (datePicker, year, month, day) -> {
            selected.set(year, month, day);
            new TimePickerDialog(activity, (timePicker, hour, minute) -> {
                selected.set(Calendar.HOUR_OF_DAY, hour);
                selected.set(Calendar.MINUTE, minute);
                ((TextView) view).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(selected.getTime()));
            }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show();
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH)).show();
    }
}
