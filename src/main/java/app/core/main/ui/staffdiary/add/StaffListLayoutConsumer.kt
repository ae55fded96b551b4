/*
 * Lays out the staff row as a horizontal list running left to right, backed by the activity's own
 * staff adapter.
 */
package app.core.main.ui.staffdiary.add

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.staffcommunications.diaryadd.AddStaffDiaryActivity
import io.reactivex.functions.Consumer

/** Once the task's staff list is laid out, it gets its row of staff and its add button. */
class StaffListLayoutConsumer(val activity: AddStaffDiaryActivity) : Consumer<Unit> {
    override fun accept(unit: Unit) {
        // Must run after the activity's layout is set, or this lookup finds no list.
        val list = activity.findViewById<RecyclerView>(R.id.staff_diary_add_rv_staff)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        list.adapter = activity.staffAdapter
    }
}
