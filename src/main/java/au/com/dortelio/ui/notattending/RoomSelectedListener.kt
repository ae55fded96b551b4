/*
 * Implements the room spinner's selection callbacks with empty bodies, so picking or clearing a
 * room does nothing at the moment it happens.
 */
package au.com.dortelio.ui.notattending

import android.view.View
import android.widget.AdapterView

/** The room spinner's listener: the chosen room is read from the spinner when the day is sent. */
class RoomSelectedListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
