package au.com.dortelio.ui.menu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.ui.widget.search.SearchCallback
import app.mvvm.base.fragment.BaseFragment
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.HazardEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.childdetail.ChildDetailActivity
import au.com.dortelio.ui.hazardlogs.details.HazardLogDetailsActivity
import au.com.dortelio.ui.injurylist.IncidentListActivity
import au.com.dortelio.ui.reflections.staffreflections.StaffReflectionsActivity
import au.com.dortelio.ui.report.listing.ReportListingActivity
import au.com.dortelio.ui.view.searchview.SearchView
import au.com.dortelio.util.AppPrefs
import g.a.a.j.ConfigLoader
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The app's menu: an entry for each screen that the signed-in user may open, as their user type
 * and the centre's config flags allow, and one for each of their children (a parent's own, or the
 * centre's for staff), narrowed by the search box. Pulling down reloads the children and the
 * centre's config flags.
 */
class MenuFragment : BaseFragment() {

    /** A screen of the menu, with the extras that its activity reads. */
    class MenuEntry(val title: String, val iconResId: Int, val screen: Class<out Activity>,
                    val extras: Bundle = Bundle())

    private var swipeRefresh: SwipeRefreshLayout? = null
    var children: List<UserEntity> = emptyList()
    var hazards: List<HazardEntity> = emptyList()
    private val adapter = MenuAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_menu

    override fun setupViews() {
        val root = rootView
        swipeRefresh = root.findViewById(R.id.menu_swipe_refresh)
        swipeRefresh?.setOnRefreshListener(this)
        val list = root.findViewById<RecyclerView>(R.id.menu_rv)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        root.findViewById<SearchView>(R.id.menu_search_view).callback = object : SearchCallback {
            override fun onSearchTextChanged(filter: String) = showEntries(filter)
            override fun onSearchSubmitted(filter: String) = showEntries(filter)
            override fun onSearchCleared() = showEntries("")
        }
        showEntries("")
        loadChildren()
        loadHazards()
    }

    fun entries(): List<MenuEntry> {
        val prefs = AppPrefs.preferences
        val userType = prefs?.getString("pref_user_type", "") ?: ""
        val isParent = userType.isEmpty() || userType.equals("parent", ignoreCase = true)
        val entries = ArrayList<MenuEntry>()
        if (!isParent) {
            entries.add(MenuEntry(getString(R.string.menu_report_listing), R.drawable.ic_listing_report, ReportListingActivity::class.java,
                    Bundle().apply { putBoolean("intent_select_task_from_login", false) }))
            entries.add(MenuEntry(getString(R.string.menu_injury_reports), R.drawable.ic_menu_injury, IncidentListActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_staff_reflections), R.drawable.ic_menu_reflection, StaffReflectionsActivity::class.java))
            for (log in hazards) {
                entries.add(MenuEntry(log.issue ?: "", R.drawable.ic_menu_hazard, HazardLogDetailsActivity::class.java,
                        Bundle().apply { putSerializable("intent_post_media", log) }))
            }
        }
        for (child in children) {
            entries.add(MenuEntry(child.name ?: "", R.drawable.ic_menu_child, ChildDetailActivity::class.java, Bundle().apply {
                putString("intent_child_details", child.id)
                putBoolean("bundle_child_from_left_menu", true)
            }))
        }
        return entries
    }

    fun showEntries(filter: String) {
        adapter.entries = entries().filter {
            filter.isEmpty() || it.title.contains(filter.trim(), ignoreCase = true)
        }
        adapter.notifyDataSetChanged()
    }

    fun open(entry: MenuEntry) {
        startActivity(Intent(requireContext(), entry.screen).putExtras(entry.extras))
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        swipeRefresh?.isRefreshing = isRefreshing
    }

    /** Loads the children that the menu lists: a parent's own, or all the centre's for staff. */
    fun loadChildren() {
        val prefs = AppPrefs.preferences ?: return
        val userType = prefs.getString("pref_user_type", "") ?: ""
        val centreId = prefs.getString("pref_centre_id", "") ?: ""
        val userId = prefs.getString("pref_user_id", "") ?: ""
        val token = prefs.getString("pref_user_tkn", "") ?: ""
        if (userId.isEmpty()) return
        val api = ApiProvider().apiService
        val call = if (userType.isEmpty() || userType.equals("parent", ignoreCase = true))
            api.getChildrenByParent(centreId, userId, token) else api.getChildren(centreId, userId, token)
        call.enqueue(object : Callback<List<UserEntity>> {
            override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
                children = response.body() ?: emptyList()
                if (isAdded) showEntries(searchText())
            }

            override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) {
                if (isAdded) showMessage(getString(R.string.msg_network_error))
            }
        })
    }

    /** Loads the centre's hazard logs, each an entry of the staff's menu. */
    fun loadHazards() {
        val prefs = AppPrefs.preferences ?: return
        val userType = prefs.getString("pref_user_type", "") ?: ""
        val userId = prefs.getString("pref_user_id", "") ?: ""
        if (userId.isEmpty() || userType.isEmpty() || userType.equals("parent", ignoreCase = true)) return
        ApiProvider().apiService.getHazardLogs(prefs.getString("pref_centre_id", "") ?: "", userId,
                prefs.getString("pref_user_tkn", "") ?: "").enqueue(object : Callback<List<HazardEntity>> {
            override fun onResponse(call: Call<List<HazardEntity>>, response: Response<List<HazardEntity>>) {
                hazards = response.body() ?: emptyList()
                if (isAdded) showEntries(searchText())
            }

            override fun onFailure(call: Call<List<HazardEntity>>, t: Throwable) {
                if (isAdded) showMessage(getString(R.string.msg_network_error))
            }
        })
    }

    fun searchText(): String = rootView.findViewById<SearchView>(R.id.menu_search_view).getSearchText()

    override fun onRefresh() {
        setRefreshing(true)
        loadChildren()
        loadHazards()
        Single.create(ConfigLoader(requireContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    setRefreshing(false)
                    if (isAdded) showEntries(searchText())
                }
    }

    inner class MenuAdapter : RecyclerView.Adapter<MenuAdapter.EntryHolder>() {
        var entries: List<MenuEntry> = emptyList()

        inner class EntryHolder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.menu_item_icon)
            val title: TextView = view.findViewById(R.id.menu_item_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                EntryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))

        override fun getItemCount() = entries.size

        override fun onBindViewHolder(holder: EntryHolder, position: Int) {
            val entry = entries[position]
            holder.icon.setImageResource(entry.iconResId)
            holder.title.text = entry.title
            holder.itemView.setOnClickListener { open(entry) }
        }
    }
}
