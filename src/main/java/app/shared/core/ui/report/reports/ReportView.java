/*
 * The report screen must show the rooms and menu items it is given, and close itself.
 */
package app.shared.core.ui.report.reports;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.RoomEntity;

/** The report pages' screen as its presenter and callbacks see it. */
public interface ReportView extends BaseView {
    void showRooms(List<RoomEntity> rooms);

    void showMenuItems(List<Integer> items);

    void closeScreen();
}
