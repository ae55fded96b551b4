/*
 * Subclasses override only the hooks they need: every hook but onLoadMore is empty, and the two
 * RecyclerView callbacks below translate scroll events into them.
 */
package app.casual.ui.view.scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for a paged list: onLoadMore when a downward scroll reaches the end of the
 * list, plus the scroll direction (up, down) and state (started by a drag, ended as the drag lets
 * go, stopped). Callers know the same callbacks under more than one name; each name is called.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public abstract void onLoadMore();

    public void onScrollUp() {
    }

    public void onScrolledUp() {
    }

    public void onScrollDown() {
    }

    public void onScrolledDown() {
    }

    public void onScrollStarted() {
    }

    public void onScrollEnded() {
    }

    public void onScrollStop() {
    }

    public void onScrollStopped() {
    }

    public void onScrollIdle() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy is this event's vertical offset; zero, as from a horizontal scroll or a layout pass,
        // calls nothing.
        if (dy < 0) {
            onScrollUp();
            onScrolledUp();
        } else if (dy > 0) {
            onScrollDown();
            onScrolledDown();
            // Checked only on downward scrolls: canScrollVertically(1) false means the bottom is
            // reached. Each further downward event there calls onLoadMore again, so a list that
            // has not grown yet can get several calls.
            if (!recyclerView.canScrollVertically(1)) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                onScrollStarted();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                onScrollEnded();
                break;
            // SCROLL_STATE_IDLE and any other state end here.
            default:
                onScrollStop();
                onScrollStopped();
                onScrollIdle();
                break;
        }
    }
}
