/*
 * Handles a tap in the parents drop-down: the tapped entry's title goes into the parent notified
 * field, then the popup closes.
 */
package app.client.core.ui.injuryreport

import android.view.View
import android.widget.AdapterView
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.ui.injuryreport.InjuryReportActivity
import kotlinx.android.synthetic.main.activity_injury_report.*

/** A parent picked from the drop-down becomes the parent notified. */
class ParentItemClickListener(
    val listData: ArrayList<SettingEntity?>,
    val activity: InjuryReportActivity
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes listData directly, so this list must be the one the drop-down's adapter
        // shows; a null entry clears the field.
        activity.injury_report_edt_noti_parent.setText(listData[position]?.title)
        activity.parentPopup.dismiss()
    }
}
