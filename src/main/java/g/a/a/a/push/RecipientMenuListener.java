/*
 * Handles a recipient popup choice by updating the push screen's recipient view. Its text shows
 * whether the chosen title was empty, and its tag keeps the title.
 */
package g.a.a.a.push;

import android.view.MenuItem;
import android.widget.PopupMenu;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.pushnoti.PushNotificationActivity;
import au.com.dortelio.ui.view.CustomClickTextView;


public final class RecipientMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final PushNotificationActivity activity;

    public RecipientMenuListener(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String title = menuItem.getTitle().toString();
        // An empty title shows the zero string resource and any other title shows "1". The view
        // must be a CustomClickTextView or the cast fails.
        if (title.length() == 0) {
            ((CustomClickTextView) this.activity.findViewById(R.id.push_tv_for)).setText(R.string.zero);
        } else {
            ((CustomClickTextView) this.activity.findViewById(R.id.push_tv_for)).setText("1");
        }
        // The chosen menu title is kept as the tag of the recipient view
        this.activity.findViewById(R.id.push_tv_for).setTag(title);
        // Returning false reports the click as not consumed.
        return false;
    }
}
