/*
 * Moves the week pager forward one page, looking the pager up by id on each click. On the last
 * page the index passes the end, which ViewPager clamps back to the last page, so the tap changes
 * nothing.
 */
package app.screens.casualbooking;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.casualbooking.CasualBookingActivity;

/** Shows the week after the one in the booking screen's pager. */
public final class RightArrowClickListener implements View.OnClickListener {
    public final CasualBookingActivity activity;

    public RightArrowClickListener(CasualBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.casual_booking_week_pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
