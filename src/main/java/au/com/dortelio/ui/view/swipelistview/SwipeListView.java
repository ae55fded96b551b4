/*
 * Adds swipe-to-reveal to a RecyclerView through one OnItemTouchListener and per-gesture fields it
 * shares with clamp and settle. On touch-down the listener picks the row's front view and measures
 * openDistance. On a clearly horizontal move it takes over the gesture and drags the front view by
 * translationX, limited by the swipe mode. On release, settle animates the row fully open or shut.
 * Rows that leave the window are reset to shut, so recycled views never come back open.
 */
package au.com.dortelio.ui.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.dortelio.jennyskindergarten.R;

/**
 * A list whose rows can be swiped sideways to show the buttons under them. A row that takes part
 * has a front view (id swipelist_frontview) over a back view (id swipelist_backview); a swipe moves
 * the front view aside by up to the back view's width, and a release past half way leaves it open.
 * The swipe mode says which way rows may be swiped.
 */
public class SwipeListView extends RecyclerView {
    /**
     * NONE turns swiping off. RIGHT allows only positive translation, moving the front view right;
     * LEFT allows only negative; BOTH allows either. Through clamp, any other value acts like
     * NONE, since its range is 0 to 0.
     */
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    private static final long ANIMATION_DURATION = 200L;

    /**
     * Minimum horizontal travel in pixels before a move counts as a swipe, taken from the platform
     * so it matches scrolling.
     */
    private final int touchSlop;
    private int swipeMode = SWIPE_MODE_BOTH;

    /**
     * Gesture state, reset on every touch-down. frontView stays null when the touched row lacks a
     * front or back view, or when swiping is off.
     */
    private View frontView;
    /**
     * How far the front view may move either way: the back view's width, capped at the row's
     * width.
     */
    private float openDistance;
    private float downX;
    private float downY;
    /**
     * Translation at touch-down, so a drag from an open row continues from where it rests. A row
     * open at -200 dragged +50 moves to -150.
     */
    private float startTranslation;
    private boolean swiping;

    public SwipeListView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeListView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnItemTouchListener(new SwipeTouchListener());
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                View front = view.findViewById(R.id.swipelist_frontview);
                if (front != null) {
                    // Cancelling first stops a running open or close animation from moving the
                    // view again after the reset.
                    front.animate().cancel();
                    front.setTranslationX(0f);
                }
            }
        });
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
        if (swipeMode == SWIPE_MODE_NONE) {
            // With NONE no drag could shut an open row any more, so open rows are shut here.
            closeOpenedItems();
        }
    }

    /** Slides every open row back shut. */
    public void closeOpenedItems() {
        // Only attached rows are visited; detached ones were already reset by the listener above.
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(R.id.swipelist_frontview);
            if (front != null && front.getTranslationX() != 0f) {
                front.animate().translationX(0f).setDuration(ANIMATION_DURATION).start();
            }
        }
    }

    private float clamp(float translation) {
        // With openDistance 200, LEFT gives the range -200 to 0, so +50 becomes 0 and -250 becomes
        // -200. BOTH gives -200 to 200.
        float min = swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_LEFT ? -openDistance : 0f;
        float max = swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_RIGHT ? openDistance : 0f;
        return Math.max(min, Math.min(max, translation));
    }

    private void settle() {
        float translation = frontView.getTranslationX();
        float target = 0f;
        // A row past half way opens fully; otherwise it shuts. With openDistance 200, -120 settles
        // at -200 and -80 settles at 0. The sign of the translation picks the side.
        if (Math.abs(translation) > openDistance / 2f) {
            target = Math.signum(translation) * openDistance;
        }
        frontView.animate().translationX(target).setDuration(ANIMATION_DURATION).start();
    }

    private final class SwipeTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swiping = false;
                    frontView = null;
                    downX = e.getX();
                    downY = e.getY();
                    View row = findChildViewUnder(downX, downY);
                    View front = row == null ? null : row.findViewById(R.id.swipelist_frontview);
                    View back = row == null ? null : row.findViewById(R.id.swipelist_backview);
                    // Touching anywhere but an open row shuts the open rows.
                    if (front == null || front.getTranslationX() == 0f) {
                        closeOpenedItems();
                    }
                    if (front != null && back != null && swipeMode != SWIPE_MODE_NONE) {
                        frontView = front;
                        // Read from the laid-out widths at touch-down, so a back view of width 0
                        // gives a row that cannot move.
                        openDistance = Math.min(back.getWidth(), row.getWidth());
                        startTranslation = front.getTranslationX();
                    }
                    // Never intercepts on down, so taps and clicks reach the row as usual.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (frontView == null) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // Three tests must pass: horizontal travel beyond touchSlop, more horizontal
                    // than vertical travel, and a drag that would actually move the view. A shut
                    // row in LEFT mode dragged right clamps back to its start, so that gesture is
                    // left to the list and its parents.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                            && clamp(startTranslation + dx) != startTranslation) {
                        swiping = true;
                        frontView.animate().cancel();
                        // Stops ancestors, such as a ViewPager, from taking the rest of this
                        // gesture. The lock is released on up or cancel below.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning true sends the following events to onTouchEvent instead of the
                        // rows.
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!swiping || frontView == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Measured from the down point, so the slop travelled before interception is
                    // counted and the view does not lag the finger.
                    frontView.setTranslationX(clamp(startTranslation + e.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel settles the same way as up, so a gesture taken away mid-drag still
                    // leaves the row fully open or shut.
                    settle();
                    swiping = false;
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
