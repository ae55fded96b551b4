/*
 * Runs GridLayoutManager's layout pass inside a catch for IndexOutOfBoundsException, the type
 * RecyclerView throws for that error. The exception is logged under TAG and the pass ends where it
 * failed. Any other exception still propagates.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives RecyclerView's "Inconsistency detected" error, thrown when an
 * adapter's data changes without the matching notify call before the next layout pass.
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {
    private static final String TAG = "GridLayoutManager";

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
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
