/*
 * Spinner adapter that shows rooms by name, showing a null name as an empty line, and maps a
 * position back to its room.
 */
package app.shared.core.ui.report.dailyinfo

import android.content.Context
import android.widget.ArrayAdapter
import au.com.dortelio.entity.RoomEntity

/** A spinner of rooms, by name. */
class RoomSpnAdapter(context: Context, val rooms: List<RoomEntity>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, rooms.map { it.roomName ?: "" }) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    // An out-of-range position, such as -1 for no selection, gives null.
    fun getRoom(position: Int): RoomEntity? = rooms.getOrNull(position)
}
