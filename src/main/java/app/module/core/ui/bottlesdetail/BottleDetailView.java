/*
 * Contract that the bottle details presenter, ReportCallback and ReportAdapter call into: record
 * and room lists, loading state, string lookup and row actions. Row taps arrive through
 * ItemClickListener but are absorbed by the default below.
 */
package app.module.core.ui.bottlesdetail;

import android.view.View;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.ReportEntity;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.ui.common.adapter.ItemClickListener;

/** The bottle details screen as its presenter, callbacks and list see it. */
public interface BottleDetailView extends BaseView, ItemClickListener {
    void showDetails(List<ReportEntity> details);

    void showRooms(List<RoomEntity> rooms);

    void setLoading(boolean loading);

    /** The delete button of a row was tapped. */
    void onDeleteClick(Object item, View view, int position);

    /**
     * ReportCallback uses this to label the all-rooms entry.
     */
    String getString(int resId);

    /** A tap on the row itself opens nothing; only its delete button acts. */
    @Override
    default void onItemClick(Object item, View view, int position) {
    }
}
