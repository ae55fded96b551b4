/*
 * Shared base of the report pages. Subclasses supply hintRes, load, title, an optional detail and
 * record, and the base runs the page. setupViews builds the room spinner with an "all rooms" entry
 * first. Each selection calls reload, which maps the position to a room id and calls load, whose
 * answer ends in show (directly, through loaded or through loadChildren) or in failed. show
 * rebuilds the list with rows that call submit on a tap, and submit checks the value field, sends
 * record's request and hands the answer to recorded, whose default reloads the list on success.
 */
package app.shared.core.ui.report.reports

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.BasePresenter
import app.core.base.BaseView
import app.core.common.util.UserSession2
import app.mvvm.base.fragment.BaseMvpFragment
import app.util.DialogHelper2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.report.reports.ReportActivity
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Presenter of a report page, which holds the page while it is shown. */
class ReportPagePresenter : BasePresenter<BaseView>()

/**
 * Base of the report pages: the children of the room picked (all rooms first), each with what the
 * page shows of its day. The value typed in the page's field is recorded for the child tapped,
 * through the page's endpoint, and the list is loaded again.
 */
abstract class ReportPageFragment<T> : BaseMvpFragment<BaseView, ReportPagePresenter>(), BaseView {
    lateinit var roomSpinner: Spinner
    lateinit var valueInput: EditText
    lateinit var listView: RecyclerView
    /**
     * Spinner entries in order: index 0 is the "all rooms" placeholder, which has no id, followed
     * by the host screen's rooms, so a spinner position indexes this list directly.
     */
    var rooms: List<RoomEntity> = emptyList()

    /** The hint of the value field; 0 hides the field, for a page that records without a value. */
    abstract val hintRes: Int

    /** Loads the page's list for the room ("all" for every room), then [show]s it. */
    abstract fun load(roomId: String)

    abstract fun record(item: T, value: String): Call<BaseEntity>

    abstract fun title(item: T): String?

    open fun detail(item: T): String? = null

    /**
     * Open so a page can handle its own answer. The default reports a non-2xx answer the same way
     * as a network failure and leaves the list as it was.
     */
    open fun recorded(item: T, value: String): Callback<BaseEntity> = object : Callback<BaseEntity> {
        override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
            if (response.isSuccessful) {
                showMessageRes(R.string.msg_recorded)
                // Loads the shown room again so the list includes the new record.
                reload()
            } else {
                showMessageRes(R.string.msg_record_failed)
            }
        }

        override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
            showMessageRes(R.string.msg_record_failed)
        }
    }

    /** Shows the list that a request answers, or its failure. */
    val loaded = object : Callback<List<T>> {
        // Shared by the pages whose request answers with the list itself; a missing body shows as
        // an empty list.
        override fun onResponse(call: Call<List<T>>, response: Response<List<T>>) = show(response.body().orEmpty())

        override fun onFailure(call: Call<List<T>>, t: Throwable) = failed(t)
    }

    override fun getLayoutId() = R.layout.fragment_report_page

    override fun getPresenterClass() = ReportPagePresenter::class.java

    /** The page lives under its screen's toolbar. */
    override fun setupToolbar() {}

    override fun setupViews() {
        attachView(this)
        valueInput = rootView.findViewById(R.id.report_page_edt_value)
        // With hintRes 0 the field is hidden and submit skips its check.
        if (hintRes == 0) valueInput.visibility = View.GONE else valueInput.setHint(hintRes)
        listView = rootView.findViewById(R.id.report_page_rv)
        listView.layoutManager = LinearLayoutManagerWrapper(baseActivity, LinearLayoutManager.VERTICAL, false)
        roomSpinner = rootView.findViewById(R.id.report_list_spn_room)
        // The host must be a ReportActivity or the cast throws. A null rooms list leaves only the
        // "all rooms" entry.
        rooms = listOf(RoomEntity().also { it.roomName = getString(R.string.all_rooms) }) +
                (baseActivity as ReportActivity).rooms.orEmpty()
        // setupViews never calls load itself; loads come from this listener and from a successful
        // record.
        DialogHelper2.setupSpinner(baseActivity, roomSpinner, rooms, -1, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = reload()

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    fun reload() {
        showLoading()
        val position = roomSpinner.selectedItemPosition
        // Position 0 (the placeholder) and -1 (nothing selected) both mean every room. Example:
        // with host rooms [A, B], position 2 loads B's id.
        load(if (position <= 0) "all" else rooms[position].id)
    }

    fun show(items: List<T>) {
        hideLoading()
        rootView.findViewById<View>(R.id.report_page_tv_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter is built on every answer, with ::submit as the tap, so each row records
        // for its own item.
        listView.adapter = TwoLineAdapter(items, ::title, ::detail, ::submit)
    }

    fun failed(t: Throwable) {
        hideLoading()
        showMessage(t.message ?: getString(R.string.msg_network_error))
    }

    /** Records the typed value for [item]; an empty required value is refused with an error on the field. */
    fun submit(item: T) {
        // A page without a value field skips validation and sends the field's trimmed text as it
        // stands.
        if (hintRes != 0 && !DialogHelper2.validateRequired(valueInput)) return
        val value = valueInput.text.toString().trim()
        // No loading is shown while recording; only recorded handles the answer.
        record(item, value).enqueue(recorded(item, value))
    }

    /** The centre's children of the room ("all" for every room), for the pages that list them. */
    fun loadChildren(roomId: String, show: (List<UserEntity>) -> Unit) {
        api().getChildren(centreId(), userId(), token())
            .enqueue(object : Callback<List<UserEntity>> {
                // All of the centre's children are fetched and then filtered here by roomId, and
                // "all" keeps every child. Example: roomId "7" keeps only children whose roomId is
                // "7".
                override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) =
                    show(response.body().orEmpty().filter { roomId == "all" || it.roomId == roomId })

                // A failure goes to failed, the same as for the pages' own requests.
                override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) = failed(t)
            })
    }

    fun api() = ApiProvider().apiService

    fun centreId(): String = UserSession2.getCentreId()

    fun userId(): String = UserSession2.getUserId()

    fun token(): String = UserSession2.getToken()

    /** The body of a record: [key] holds the child, the centre, the staff member and the value under [valueKey]. */
    fun body(key: String, childId: String?, child: String?, valueKey: String, value: String) = JsonObject().also { body ->
        body.add(key, JsonObject().also {
            // Example: body("bottles", "12", …, "Amount", "120") gives {"bottles": {"ChildId":
            // "12", "Child": …, "Amount": "120"}}. The centre, staff and token are read from
            // UserSession2 when it is called.
            it.addProperty("ChildId", childId)
            it.addProperty("Child", child)
            it.addProperty("CentreId", UserSession2.getCentreId())
            it.addProperty("StaffId", UserSession2.getStaffId())
            it.addProperty("Staff", UserSession2.getStaffName())
            it.addProperty("Token", UserSession2.getToken())
            // The value key is the page's own, so one builder serves every page.
            it.addProperty(valueKey, value)
        })
    }
}
