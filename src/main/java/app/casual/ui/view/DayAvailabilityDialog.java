/*
 * A Dialog that differs from the platform default only in being built with the newDialog style.
 */
package app.casual.ui.view;

import android.app.Dialog;
import android.content.Context;

import au.com.dortelio.jennyskindergarten.R;

public final class DayAvailabilityDialog extends Dialog {
    public DayAvailabilityDialog(Context context) {
        super(context, R.style.newDialog);
    }
}
