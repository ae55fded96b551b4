/*
 * Makes both touch entry points answer false while pagingEnabled is off, which leaves every touch
 * to the pages' own views. The flag starts false and is read on each event, so toggling it takes
 * effect from the next touch.
 */
package au.com.dortelio.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipe paging is off until setPagingEnabled(true). Pages can still be changed
 * in code (setCurrentItem) while swiping is off.
 */
public class DisablePagingViewPager extends ViewPager {
    private boolean pagingEnabled;

    public DisablePagingViewPager(Context context) {
        super(context);
    }

    public DisablePagingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && keeps super from seeing the event at all while off, so the pager builds no drag
        // state from a gesture it ignored.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
