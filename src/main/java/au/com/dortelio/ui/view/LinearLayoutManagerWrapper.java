/*
 * Runs LinearLayoutManager's layout pass inside a catch for IndexOutOfBoundsException, the type
 * RecyclerView throws for that error. The exception is logged under TAG and the pass ends where it
 * failed. Other exceptions still propagate. DailyInfoView uses it for its report list.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives RecyclerView's "Inconsistency detected" error, thrown when
 * an adapter's data changes without the matching notify call before the next layout pass.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    private static final String TAG = "LinearLayoutManager";

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Inconsistent adapter data during layout", e);
        }
    }
}
