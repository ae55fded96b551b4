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
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.report.listing.ReportListingActivity
import au.com.dortelio.ui.view.searchview.SearchView
import au.com.dortelio.util.AppPrefs
import g.a.a.j.ConfigLoader
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The app's menu: an entry for each screen that the signed-in user may open, as their user type
 * and the centre's config flags allow, narrowed by the search box. Pulling down reloads the
 * centre's config flags.
 */
class MenuFragment : BaseFragment() {

    /** A screen of the menu, with the extras that its activity reads. */
    class MenuEntry(val titleResId: Int, val iconResId: Int, val screen: Class<out Activity>,
                    val extras: Bundle = Bundle())

    private var swipeRefresh: SwipeRefreshLayout? = null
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
    }

    fun entries(): List<MenuEntry> {
        val prefs = AppPrefs.preferences
        val userType = prefs?.getString("pref_user_type", "") ?: ""
        val isParent = userType.isEmpty() || userType.equals("parent", ignoreCase = true)
        val entries = ArrayList<MenuEntry>()
        if (!isParent) {
            entries.add(MenuEntry(R.string.menu_report_listing, R.drawable.ic_listing_report, ReportListingActivity::class.java,
                    Bundle().apply { putBoolean("intent_select_task_from_login", false) }))
        }
        return entries
    }

    fun showEntries(filter: String) {
        adapter.entries = entries().filter {
            filter.isEmpty() || getString(it.titleResId).contains(filter.trim(), ignoreCase = true)
        }
        adapter.notifyDataSetChanged()
    }

    fun open(entry: MenuEntry) {
        startActivity(Intent(requireContext(), entry.screen).putExtras(entry.extras))
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        swipeRefresh?.isRefreshing = isRefreshing
    }

    override fun onRefresh() {
        setRefreshing(true)
        Single.create(ConfigLoader(requireContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    setRefreshing(false)
                    if (isAdded) showEntries(rootView.findViewById<SearchView>(R.id.menu_search_view).getSearchText())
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
            holder.title.setText(entry.titleResId)
            holder.itemView.setOnClickListener { open(entry) }
        }
    }
}
