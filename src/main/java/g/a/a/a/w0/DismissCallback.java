/*
 * A stateless dialog button listener shared as one singleton; the private constructor keeps
 * INSTANCE as the only object.
 */
package g.a.a.a.w0;

import android.content.DialogInterface;

/** Closes a dialog and does nothing else. */
public final class DismissCallback implements DialogInterface.OnClickListener {
    public static final DismissCallback INSTANCE = new DismissCallback();

    private DismissCallback() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
