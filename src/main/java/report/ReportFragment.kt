/*
 * Shows today's reports for the room picked in the spinner and submits a report entry for a child.
 * initView registers this fragment as the view, shows the empty view and asks the presenter for
 * rooms. refresh builds the report query from the spinner and stored preferences, and sends the
 * result to SuccessHandler(presenter) or ErrorHandler. showReports then rebuilds the list and the
 * empty view. submitReport builds a JSON body from UserSession2, the clicked item and the typed
 * time, and hands the call to SleepView(presenter).
 */
package report

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.childcare.client.ui.report.BaseFragment
import au.com.dortelio.util.AppPrefs
import app.core.common.util.UserSession2
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class ReportFragment : BaseFragment<ReportView, ReportPresenter>(), ReportView, ItemClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_report

    /**
     * The view is attached before loadRooms is called, and the empty view stays visible until
     * showReports decides otherwise.
     */
    override fun initView() {
        super.initView()
        attachView(this)
        emptyView.visibility = View.VISIBLE
        presenter.loadRooms()
    }

    override fun getPresenterClass() = ReportPresenter::class.java

    override fun refresh(refreshing: Boolean) {
        val pos = this.roomSpinner.selectedItemPosition
        this.swipeRefresh.isRefreshing = true
        // Position 0 sends "-" as the room. Any other position reads rooms at that same index, so
        // position 2 sends rooms[2].id. This means rooms must line up with the spinner entries.
        val room = if (pos == 0) "-" else this.rooms.get(pos).id
        // Only the current day is queried, in yyyy-MM-dd form.
        val todayDate = DateFormat.format("yyyy-MM-dd", Date()).toString()

        // A missing preference is sent as an empty string. The request runs on the io scheduler
        // and its result is handled on the main thread.
        ApiProvider().apiService.getReports(
            AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_tkn", "") ?: "",
            todayDate,
            room
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessHandler(presenter), ErrorHandler)
    }

    override fun showReports(reports: List<ReportEntity>) {
        swipeRefresh.isRefreshing = false
        // An empty list shows the empty view; any reports hide it.
        emptyView.visibility = if (reports.isEmpty()) View.VISIBLE else View.GONE
        // Each call builds a new adapter with this fragment as its click listener.
        recyclerView.adapter = ReportAdapter(baseActivity, this, reports)
    }

    override fun submitReport(item: Any?, view: View, position: Int) {
        // The item must be a ReportEntity, otherwise the cast throws ClassCastException.
        val reportEntity = item as ReportEntity
        // Leading and trailing characters up to and including space are stripped from the typed
        // time.
        val appliedTime = timeInput.text.toString().trim { it <= ' ' }
        val report = JsonObject().also {
            it.addProperty("AppliedBy", UserSession2.getUserName())
            it.addProperty("Token", UserSession2.getToken())
            it.addProperty("ChildId", reportEntity.childId)
            it.addProperty("Child", reportEntity.child)
            it.addProperty("CentreId", UserSession2.getCentreId())
            it.addProperty("Centre", UserSession2.getCentreName())
            it.addProperty("AppliedTime", appliedTime)
        }
        // The report is sent wrapped under the "sunscreen" key
        val body = JsonObject().also { it.add("sunscreen", report) }
        ApiProvider().apiService.submitReport(body).enqueue(SleepView(presenter))
    }

    companion object {
        /**
         * [isFromLogin]: the screen was opened from sign-in's task selection.
         */
        @JvmStatic
        fun newInstance(isFromLogin: Boolean) = ReportFragment().also {
            // The flag is stored under a fixed key, so anything reading it must use the same key
            // string.
            it.arguments = Bundle().also { args -> args.putBoolean("intent_select_task_from_login", isFromLogin) }
        }
    }
}
