/*
 * The daily information screen as its presenter and callbacks see it; getString lets them fetch
 * labels without holding a Context.
 */
package app.common.core.ui.dailyinfo;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.ReportEntity;
import au.com.dortelio.entity.RoomEntity;

/** The daily information report screen as its presenter sees it. */
public interface DailyInfoDetailView extends BaseView {
    void showRooms(List<RoomEntity> rooms);

    void showReports(List<ReportEntity> reports);

    String getString(int resId);
}
