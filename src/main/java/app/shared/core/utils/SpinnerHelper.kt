/*
 * Room spinner setup shared by the screens: RoomSpnAdapter fills the spinner, an optional index is
 * selected, and the listener is attached.
 */
package app.shared.core.utils

import android.content.Context
import android.widget.AdapterView
import android.widget.Spinner
import app.shared.core.ui.report.dailyinfo.RoomSpnAdapter
import au.com.dortelio.entity.RoomEntity

/** Spinner helpers of the screens. */
object SpinnerHelper {
    /** Fills [spinner] with the rooms, selects [selectedIndex] when there is one, and listens to it. */
    fun showRoomPicker(
        context: Context, spinner: Spinner, rooms: List<RoomEntity>, selectedIndex: Int,
        listener: AdapterView.OnItemSelectedListener
    ) {
        spinner.adapter = RoomSpnAdapter(context, rooms)
        // An index out of range, such as -1, leaves the spinner's own default. With three rooms, 3
        // is skipped too.
        if (selectedIndex in rooms.indices) spinner.setSelection(selectedIndex)
        spinner.onItemSelectedListener = listener
    }
}
