/*
 * Binds each CalendarEntity into an item_calendar_event row, in the order given. CalendarFragment
 * builds a new one for every answer, with the list already sorted by start.
 */
package g.a.a.a.j

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.CalendarEntity
import au.com.dortelio.jennyskindergarten.R
import kotlinx.android.synthetic.main.item_calendar_event.view.*

/** The month's events under the calendar: the day and the event's title. */
class EventAdapter(val context: Context, val items: List<CalendarEntity>) :
    RecyclerView.Adapter<EventAdapter.EventHolder>() {

    // Holds no view references; each bind looks up the row's views.
    class EventHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder =
        EventHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar_event, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: EventHolder, position: Int) {
        val event = items[position]
        // The day uses the pattern EEE d MMM, and an event without a start or a title shows blank
        // there.
        holder.itemView.calendar_item_tv_date.text = event.startDate?.getDateString("EEE d MMM") ?: ""
        holder.itemView.calendar_item_tv_title.text = event.title ?: ""
    }
}
