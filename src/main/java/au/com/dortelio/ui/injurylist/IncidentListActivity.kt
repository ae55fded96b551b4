/*
 * Shows injury reports filtered by a status picked in a spinner, with pull-to-refresh, swipeable
 * rows, and taps that either open a report for editing or delete it. initData attaches the
 * activity as the presenter's view, then wires the list, spinner and refresh listener. Choosing a
 * spinner entry triggers loadIncidentsByStatus, which reads centre, user and token from
 * preferences and fetches matching injuries into an IncidentLoadObserver built around the
 * presenter. showIncidents replaces the list adapter with whatever list it is given. attachView
 * must come before any load, since the load path reaches the view through the presenter.
 */
package au.com.dortelio.ui.injurylist

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import au.com.dortelio.entity.InjuryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.injuryreport.InjuryReportActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import au.com.dortelio.ui.view.swipelistview.SwipeListView

import au.com.dortelio.api.ApiProvider
import au.com.dortelio.util.AppPrefs
import shared.app.core.util.ErrorConsumer
import shared.app.core.util.ResponseConsumer
import shared.app.core.ui.incidentlist.IncidentListPresenter
import shared.app.core.ui.incidentlist.IncidentListView
import shared.app.core.ui.incidentlist.IncidentLoadObserver
import shared.app.core.ui.incidentlist.IncidentListAdapter
import shared.app.core.ui.incidentlist.IncidentRefreshListener
import app.casual.ui.view.DividerItemDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

class IncidentListActivity :
    BaseViewModelActivity<IncidentListView, IncidentListPresenter>(),
    IncidentListView,
    ItemClickListener {
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Attached first so that presenter.view is set before the spinner's selection listener can
        // trigger a load.
        attachView(this)
        findViewById<SwipeListView>(R.id.incident_list_rv)?.apply {
            setHasFixedSize(true)
            // false keeps the items in top-down order.
            layoutManager = LinearLayoutManagerWrapper(this@IncidentListActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(
                DividerItemDecoration(
                    this@IncidentListActivity,
                    R.drawable.divider_line_primary
                )
            )
        }
        val spn = findViewById<Spinner>(R.id.incident_list_status_spn)
        spn.adapter = ArrayAdapter(
            this@IncidentListActivity,
            R.layout.item_spn_reflection,
            resources.getStringArray(R.array.incidentReportStatus)
        )
        spn.background.setColorFilter(
            getColor(R.color.colorPrimary),
            PorterDuff.Mode.SRC_ATOP
        )

        findViewById<SwipeListView>(R.id.incident_list_rv).setSwipeMode(SwipeListView.SWIPE_MODE_BOTH)
        findViewById<SwipeRefreshLayout>(R.id.incident_list_srl).setOnRefreshListener(
            IncidentRefreshListener(
                this
            )
        )
        // Android normally reports the spinner's initial selection once after layout, so this
        // listener also drives the first load without any user action.
        findViewById<Spinner>(R.id.incident_list_status_spn).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    loadIncidentsByStatus()
                }
            }
    }

    fun loadIncidentsByStatus() {
        val viewModel = presenter
        // The visible label is sent as the status filter, lowercased with a fixed locale so the
        // result does not depend on device language; a label such as "Closed" is sent as "closed".
        val status = findViewById<Spinner>(R.id.incident_list_status_spn).selectedItem.toString()
            .lowercase(Locale.US)
        viewModel.view?.hideLoading()
        val apiService = ApiProvider().apiService
        // A missing preferences object or missing key yields an empty string, so the request is
        // still sent, just with blank values.
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        apiService.getInjuries(centreId, userId, token, status).subscribe(IncidentLoadObserver(viewModel))
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // The cast throws if the adapter passes anything other than an InjuryEntity.
        val entity = item as InjuryEntity
        // Any tapped view other than the delete button opens the editor, passing the entity id
        // under "intent_injury_edit"; only the delete button sends a delete request.
        if (view.id != R.id.item_injury_btn_delete) {
            startActivity(
                Intent(
                    this@IncidentListActivity,
                    InjuryReportActivity::class.java
                ).putExtra(
                    "intent_injury_edit",
                    entity.id
                )
            )
        } else {
            hideLoading()
            val rxApiService = ApiProvider().apiService
            val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
            val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
            val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            // Work runs on the IO scheduler and results arrive on the main thread, where the
            // response and error consumers can touch the UI.
            rxApiService.deleteInjury(centreId, userId, token, entity.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseConsumer(this, this), ErrorConsumer(this))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_incident_list
    }

    override fun showIncidents(incidents: List<InjuryEntity>) {
        // Each call builds a fresh adapter, so the list is replaced wholesale rather than updated
        // in place.
        findViewById<SwipeListView>(R.id.incident_list_rv).adapter =
            IncidentListAdapter(
                this@IncidentListActivity,
                incidents
            )
    }

    override fun onToolbarRightClick() {
        // Started without the edit extra, unlike the row tap, so the report screen opens for a new
        // report.
        startActivity(Intent(this@IncidentListActivity, InjuryReportActivity::class.java))
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_add)
        findViewById<CustomTextView>(R.id.toolbar_txt_title).text =
            getString(R.string.injury_reports)
    }

    override fun getViewModelClass(): Class<IncidentListPresenter> {
        return IncidentListPresenter::class.java
    }
}
