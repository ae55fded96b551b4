/*
 * Shared setup for the report list fragments: setupViews calls initView, which binds the empty
 * view, room spinner, refresh layout, list and time field, and gives the list a vertical layout
 * manager. Pull-to-refresh and a room selection both call the subclass's refresh, and a row click
 * is forwarded to submitReport.
 */
package app.childcare.client.ui.report

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.base.BasePresenter
import app.core.base.BaseView
import app.mvvm.base.fragment.BaseMvpFragment
import app.util.DialogHelper2
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper

/**
 * Base of the report-listing screens: a room filter, a time field and a pull-to-refresh list of
 * reports, where tapping a row submits a report for it.
 */
abstract class BaseFragment<V : BaseView, P : BasePresenter<V>> : BaseMvpFragment<V, P>() {

    lateinit var emptyView: View
    lateinit var roomSpinner: Spinner
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var timeInput: EditText

    /**
     * The spinner's entries in order: "all rooms" first, then the rooms given to setupRoomSpinner.
     */
    var rooms: List<RoomEntity> = emptyList()

    /**
     * true when started by pull-to-refresh, false when the room filter picked an entry.
     */
    abstract fun refresh(refreshing: Boolean)

    abstract fun submitReport(item: Any?, view: View, position: Int)

    override fun setupViews() {
        initView()
    }

    /**
     * Must run before setupRoomSpinner or any other use of these lateinit fields, which otherwise
     * throw UninitializedPropertyAccessException; an override that skips super leaves them unset.
     */
    open fun initView() {
        emptyView = rootView.findViewById<View>(R.id.report_list_tv_empty) as View
        roomSpinner = rootView.findViewById<View>(R.id.report_list_spn_room) as Spinner
        swipeRefresh = rootView.findViewById<View>(R.id.report_list_refresh_layout) as SwipeRefreshLayout
        recyclerView = rootView.findViewById<View>(R.id.report_list_recycler_view) as RecyclerView
        timeInput = rootView.findViewById<View>(R.id.report_list_edt_time) as EditText
        recyclerView.layoutManager = LinearLayoutManagerWrapper(baseActivity, LinearLayoutManager.VERTICAL, false)
        // The fragment itself is the refresh listener, answering through onRefresh below.
        swipeRefresh.setOnRefreshListener(this)
    }

    /**
     * Fills the room filter; picking an entry, and the first selection, loads the reports again.
     */
    fun setupRoomSpinner(rooms: List<RoomEntity>?, selected: Int) {
        // A blank entity with only roomName set stands for all rooms; null rooms leave it as the
        // only entry.
        val allRooms = RoomEntity().also { it.roomName = getString(R.string.all_rooms) }
        // selected counts this first entry: with rooms A and B, 0 picks all rooms, 1 picks A and 2
        // picks B.
        this.rooms = listOf(allRooms) + rooms.orEmpty()
        DialogHelper2.setupSpinner(baseActivity, roomSpinner, this.rooms, selected, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                refresh(false)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    override fun onRefresh() {
        refresh(true)
    }

    fun onItemClick(item: Any?, view: View, position: Int) {
        submitReport(item, view, position)
    }
}
