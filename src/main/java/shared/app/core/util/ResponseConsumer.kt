/*
 * On a delete response the activity shows the deleted message and the incident list then reloads
 * by status; the response's content is never read.
 */
package shared.app.core.util

import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.ui.injurylist.IncidentListActivity
import io.reactivex.functions.Consumer

/** A report deleted: the screen says so and the list loads again. */
class ResponseConsumer(val activity: BaseActivity, val list: IncidentListActivity) : Consumer<BaseEntity> {

    override fun accept(response: BaseEntity) {
        activity.showMessageRes(R.string.injury_report_deleted)
        list.loadIncidentsByStatus()
    }
}
