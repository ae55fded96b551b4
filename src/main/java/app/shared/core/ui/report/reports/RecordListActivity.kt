/*
 * Base screen for the report detail lists. initView sets the title from titleRes, shows loading
 * and calls load, and the subclass's request must answer into a callback from shows so that
 * loading is hidden again. shows fits any answer type A through a map that picks the records out
 * of it. It then builds a new TwoLineAdapter with the child as the title and describe as the
 * detail; these rows take no taps.
 */
package app.shared.core.ui.report.reports

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A record's value and the time it was recorded, e.g. "Wet · 10:30 AM". */
fun describe(record: ReportEntity): String =
    listOfNotNull(record.position, record.timestamp?.getDateString("h:mm a")).joinToString(" · ")

/** Base of the report pages' detail screens: the day's records of one kind, a row each with the child. */
abstract class RecordListActivity : BaseActivity() {

    abstract val titleRes: Int

    /** Requests the records, answering to [shows]. */
    abstract fun load()

    override fun getLayoutId() = R.layout.activity_record_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(titleRes)
        findViewById<RecyclerView>(R.id.record_list_rv).layoutManager =
            LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false)
        showLoading()
        load()
    }

    /** Shows the records that [map] reads from a request's answer, or the request's failure. */
    fun <A> shows(map: (A) -> List<ReportEntity>) = object : Callback<A> {
        override fun onResponse(call: Call<A>, response: Response<A>) {
            hideLoading()
            // A missing body (an error status) and an empty list both end as no rows, with the
            // empty label shown.
            val records = response.body()?.let(map).orEmpty()
            findViewById<View>(R.id.record_list_tv_empty).visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.record_list_rv).adapter = TwoLineAdapter(records, { it.child }, ::describe)
        }

        override fun onFailure(call: Call<A>, t: Throwable) {
            hideLoading()
            // The exception's own message is used when it has one; the network error text covers a
            // null message.
            showMessage(t.message ?: getString(R.string.msg_network_error))
        }
    }

    fun api() = ApiProvider().apiService

    fun centreId(): String = UserSession2.getCentreId()

    fun userId(): String = UserSession2.getUserId()

    fun token(): String = UserSession2.getToken()
}
