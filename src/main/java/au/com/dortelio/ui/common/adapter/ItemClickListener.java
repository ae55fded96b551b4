/*
 * One callback shared by list adapters; the item is passed as Object, so the receiver must know
 * its type.
 */
package au.com.dortelio.ui.common.adapter;

import android.view.View;

/** Told by a list's adapter when one of its rows is tapped: the row's item, view and position. */
public interface ItemClickListener {
    void onItemClick(Object item, View view, int position);
}
