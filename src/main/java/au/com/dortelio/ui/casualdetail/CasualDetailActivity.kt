/*
 * Shows casual bookings in a swipeable list and sends a cancel request for the booking the user
 * taps. initView sets up the list and then asks the view model to load the bookings.
 * showCasualList receives that list and installs an adapter that reports item clicks back to this
 * activity. A click builds a JSON request from stored preferences and the tapped entity. The
 * request is sent off the main thread, and its outcome goes to the success or error handler on the
 * main thread.
 */
package au.com.dortelio.ui.casualdetail

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.api.ApiProvider
import app.main.core.ui.casual.CasualBookingErrorHandler
import app.main.core.ui.casual.CasualBookingSuccessHandler
import app.main.core.ui.casual.CasualDetailView
import app.main.core.ui.casual.CasualDetailViewModel
import app.main.core.ui.casual.CasualListAdapter
import app.casual.ui.view.DividerItemDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.entity.CasualEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import au.com.dortelio.ui.view.swipelistview.SwipeListView
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CasualDetailActivity : BaseViewModelActivity<CasualDetailView, CasualDetailViewModel>(), CasualDetailView, ItemClickListener {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The view is attached before loadCasualList runs at the end of this method, so it is
        // already registered when loading starts.
        attachView(this)
        val recyclerView: SwipeListView? = findViewById(R.id.casual_detail_recycler_view)
        val layoutManager = LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)
        recyclerView?.apply {
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            addItemDecoration(DividerItemDecoration(this@CasualDetailActivity, R.drawable.divider_line_primary))
        }
        hideLoading()
        // Swiping is enabled in both directions on the same list configured above.
        findViewById<SwipeListView>(R.id.casual_detail_recycler_view).setSwipeMode(SwipeListView.SWIPE_MODE_BOTH)
        getViewModel().loadCasualList(this)
    }

    override fun getLayoutId() = R.layout.activity_casual_detail

    override fun getViewModelClass() = CasualDetailViewModel::class.java

    override fun showCasualList(casualList: List<CasualEntity>) {
        // Each call replaces the whole adapter, passing this activity as the click listener so
        // taps reach onItemClick.
        findViewById<SwipeListView>(R.id.casual_detail_recycler_view).adapter = CasualListAdapter(casualList, this)
    }

    override fun showCancelResult(isSuccess: Boolean, attendanceDate: String) {
        hideLoading()
        showMessage(if (isSuccess) {
            // The success text is a format string filled with the cancelled booking's attendance
            // date.
            String.format(getString(R.string.cancel_casual_success), attendanceDate)
        } else getString(R.string.cancel_casual_error))
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.casual_detail)
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // The cast requires the adapter to report only CasualEntity items; any other item throws
        // ClassCastException.
        val casualEntity = item as CasualEntity
        val viewModel = getViewModel()
        val childId = casualEntity.childId
        val roomId = casualEntity.roomId
        val attendanceDate = casualEntity.attendanceDate
        viewModel.view?.showLoading()

        // Cancel the casual booking for the selected child and day
        val booking = JsonObject()
        // If a preference is missing or the preferences object is null, the value falls back to an
        // empty string, so the key is still present in the request.
        booking.addProperty("Token", AppPrefs.preferences?.getString("pref_user_tkn", "") ?: "")
        booking.addProperty("ParentId", AppPrefs.preferences?.getString("pref_user_id", "") ?: "")
        booking.addProperty("CentreId", AppPrefs.preferences?.getString("pref_centre_id", "") ?: "")
        booking.addProperty("ChildId", childId)
        booking.addProperty("RoomId", roomId)
        booking.addProperty("AttendanceDate", attendanceDate)
        val body = JsonObject()
        // The server receives the fields nested under a "booking" object, not at the top level.
        body.add("booking", booking)
        // The success handler gets the view model, this activity and the attendance date. The
        // error handler gets only the view model.
        ApiProvider().apiService.cancelCasual(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CasualBookingSuccessHandler(viewModel, this, attendanceDate), CasualBookingErrorHandler(viewModel))
    }
}
