/*
 * Shows today's checklist for the signed-in centre in a RecyclerView and lets a tap flip one item.
 * load calls getChecklistByDate with a staff or all filter and rebuilds the TwoLineAdapter from
 * the reply. toggle posts the flipped state and calls load again only on success, so the list
 * always reflects the server. ChecklistPresenter carries no logic of its own.
 */
package lib.app.core.ui.checklist

import android.text.format.DateFormat
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.BasePresenter
import app.core.base.BaseView
import app.core.common.util.UserSession2
import app.mvvm.base.fragment.BaseMvpFragment
import app.shared.core.ui.report.reports.TwoLineAdapter
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.ChecklistEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/** Presenter of the checklist, which holds the page while it is shown. */
class ChecklistPresenter : BasePresenter<BaseView>()

/**
 * Today's checklist: the centre's items (only the signed-in staff member's ones when opened for
 * certain staff, "BUNDLE_CERTAIN_STAFF"), each ticked or not; tapping an item ticks or unticks it.
 */
class ChecklistFragment : BaseMvpFragment<BaseView, ChecklistPresenter>(), BaseView {
    /**
     * Computed once per fragment as yyyy-MM-dd in the device's time zone, so a page left open past
     * midnight still reads and writes the earlier day.
     */
    val today: String = DateFormat.format("yyyy-MM-dd", Date()).toString()

    override fun getLayoutId() = R.layout.fragment_checklist

    override fun getPresenterClass() = ChecklistPresenter::class.java

    /** The page lives under its screen's toolbar. */
    override fun setupToolbar() {}

    override fun setupViews() {
        attachView(this)
        rootView.findViewById<RecyclerView>(R.id.checklist_rv).layoutManager =
            LinearLayoutManagerWrapper(baseActivity, LinearLayoutManager.VERTICAL, false)
        load()
    }

    fun load() {
        showLoading()
        // Only an explicit true narrows the list; missing arguments or a missing key mean all.
        val filter = if (arguments?.getBoolean("BUNDLE_CERTAIN_STAFF") == true) "staff" else "all"
        ApiProvider().apiService.getChecklistByDate(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken(), filter, today)
            .enqueue(object : Callback<List<ChecklistEntity>> {
                override fun onResponse(call: Call<List<ChecklistEntity>>, response: Response<List<ChecklistEntity>>) {
                    hideLoading()
                    // An error status yields a null body, and so the same empty view as a day with
                    // no items.
                    val items = response.body().orEmpty()
                    rootView.findViewById<View>(R.id.checklist_tv_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    // The adapter is replaced on every load rather than updated, and its click
                    // hands the tapped item to toggle.
                    rootView.findViewById<RecyclerView>(R.id.checklist_rv).adapter = TwoLineAdapter(items, { it.title }, {
                        if (it.isChecked) getString(R.string.checklist_checked_by, it.checkedBy) else getString(R.string.checklist_not_checked)
                    }, ::toggle)
                }

                override fun onFailure(call: Call<List<ChecklistEntity>>, t: Throwable) {
                    hideLoading()
                    // A network failure keeps whatever list was already shown and only shows the
                    // error text.
                    showMessage(t.message ?: "")
                }
            })
    }

    /**
     * The state sent is the opposite of the one loaded; for example, an item loaded as ticked is
     * sent with IsChecked false.
     */
    fun toggle(item: ChecklistEntity) {
        val record = JsonObject().also {
            it.addProperty("Id", item.id)
            it.addProperty("Date", today)
            it.addProperty("IsChecked", !item.isChecked)
            it.addProperty("CheckedBy", UserSession2.getStaffName())
            it.addProperty("CentreId", UserSession2.getCentreId())
            it.addProperty("Token", UserSession2.getToken())
        }
        // The record is wrapped under a checklist key, giving {checklist: {Id, Date, IsChecked,
        // CheckedBy, CentreId, Token}}.
        ApiProvider().apiService.updateChecklist(JsonObject().also { it.add("checklist", record) })
            .enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                    // Success reloads the whole list instead of changing one row; an error status
                    // or a network failure only shows msg_record_failed.
                    if (response.isSuccessful) load() else showMessageRes(R.string.msg_record_failed)
                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) = showMessageRes(R.string.msg_record_failed)
            })
    }
}
