/*
 * Screen contract for the reports list.
 */
package report

import app.core.base.BaseView
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.RoomEntity

/**
 * The report-listing screen as its presenter and handlers see it.
 */
interface ReportView : BaseView {

    fun showReports(reports: List<ReportEntity>)

    /**
     * rooms is null when the room load answered without a body.
     */
    fun setupRoomSpinner(rooms: List<RoomEntity>?, selected: Int)

    fun refresh(refreshing: Boolean)
}
