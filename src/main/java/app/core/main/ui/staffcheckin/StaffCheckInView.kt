/*
 * Contract for the room check-in screen; @JvmSuppressWildcards lets Java implementers override
 * showRooms with a plain List<RoomEntity>.
 */
package app.core.main.ui.staffcheckin

import app.core.base.BaseView
import au.com.dortelio.entity.RoomEntity

/** The room check-in screen. */
interface StaffCheckInView : BaseView {
    fun showRooms(rooms: List<@JvmSuppressWildcards RoomEntity>)
    fun refreshRooms()
}
