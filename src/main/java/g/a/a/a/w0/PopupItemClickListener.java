/*
 * Dispatches popup item taps by the drawable id stored as each item's tag. The text item starts
 * MainViewModel's post-limit check, and the others open their screens. The popup is closed first
 * in every case, even when the icon matches none of the items.
 */
package g.a.a.a.w0;

import android.content.Intent;
import android.view.View;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.casualbooking.CasualBookingActivity;
import au.com.dortelio.ui.forms.details.FormDetailsActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.notattending.NotAttendingActivity;
import au.com.dortelio.ui.nottagged.NotTaggedActivity;
import au.com.dortelio.ui.parentsignchildrenin.ParentSignChildrenInActivity;


/**
 * An item of the home screen's popup; the item is told by its icon, kept in the view's tag. The
 * popup closes, then the item's action runs.
 */
public final class PopupItemClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PopupItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an Integer drawable id; a null tag fails when it is unboxed.
        int icon = (Integer) view.getTag();
        activity.togglePopupMenu(true);
        if (icon == R.drawable.ic_popup_text) {
            // Nothing opens here; the answer comes back later through MainView.onPostLimitChecked.
            activity.getViewModel().checkPostLimit();
        } else if (icon == R.drawable.ic_popup_booking) {
            // Each remaining icon starts its activity with a bare intent that carries no extras.
            activity.startActivity(new Intent(activity, CasualBookingActivity.class));
        } else if (icon == R.drawable.ic_popup_not_tag) {
            activity.startActivity(new Intent(activity, NotTaggedActivity.class));
        } else if (icon == R.drawable.ic_popup_handover) {
            activity.startActivity(new Intent(activity, FormDetailsActivity.class));
        } else if (icon == R.drawable.ic_baseline_login) {
            activity.startActivity(new Intent(activity, ParentSignChildrenInActivity.class));
        } else if (icon == R.drawable.ic_popup_missing) {
            activity.startActivity(new Intent(activity, NotAttendingActivity.class));
        }
    }
}
