/*
 * Builds the app's menu as a flat list of entries, each naming an activity to start and the extras
 * to pass it. showEntries rebuilds the whole list on every call. It uses the user type and a
 * config flag from AppPrefs, plus the three loaded lists: children, documents and hazards. Each
 * list is filled by its own network call through load. Every reply triggers a new showEntries with
 * the current search text, so the calls may finish in any order. A pull to refresh repeats the
 * loads and also runs ConfigLoader.
 */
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
import app.api.ApiService
import app.core.common.ui.widget.search.SearchCallback
import app.mvvm.base.fragment.BaseFragment
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.HazardEntity
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.board.listboard.ListBoardActivity
import au.com.dortelio.ui.bottlereceipt.BottleReceiptActivity
import au.com.dortelio.ui.ccsentitlements.CcsActivity
import au.com.dortelio.ui.centercheckin.CentreCheckInActivity
import au.com.dortelio.ui.checklist.ChecklistActivity
import au.com.dortelio.ui.childdetail.ChildDetailActivity
import au.com.dortelio.ui.childrencollage.ChildCollageActivity
import au.com.dortelio.ui.dietaryrequirement.DietaryActivity
import au.com.dortelio.ui.documents.details.DocumentDetailActivity
import au.com.dortelio.ui.hazardlogs.details.HazardLogDetailsActivity
import au.com.dortelio.ui.helpfulwebsite.HelpfulWebsiteActivity
import au.com.dortelio.ui.injurylist.IncidentListActivity
import au.com.dortelio.ui.invitefamilymembers.InviteMembersActivity
import au.com.dortelio.ui.lanlenix.list.MarketListingActivity
import au.com.dortelio.ui.library.listing.LibraryActivity
import au.com.dortelio.ui.messageboard.list.MessageListActivity
import au.com.dortelio.ui.newsletter.NewsletterActivity
import au.com.dortelio.ui.parentdetails.ParentDetailsActivity
import au.com.dortelio.ui.pushnoti.PushNotificationActivity
import au.com.dortelio.ui.reenrolments.ReEnrolmentActivity
import au.com.dortelio.ui.reflections.staffreflections.StaffReflectionsActivity
import au.com.dortelio.ui.report.listing.ReportListingActivity
import au.com.dortelio.ui.report.reports.ReportActivity
import au.com.dortelio.ui.schoolingonline.SchoolingOnlineActivity
import au.com.dortelio.ui.staffcheckin.StaffCheckInActivity
import au.com.dortelio.ui.staffcommunications.diary.StaffDiaryActivity
import au.com.dortelio.ui.staffmeetings.list.StaffMeetingsActivity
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
    /**
     * Each list is replaced by its own load. They are empty until a reply arrives, so the first
     * menu shows only the fixed screens.
     */
    var children: List<UserEntity> = emptyList()
    var documents: List<SettingEntity> = emptyList()
    var hazards: List<HazardEntity> = emptyList()
    /**
     * Created once with the fragment; showEntries swaps its entries and notifies it.
     */
    private val adapter = MenuAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_menu

    override fun setupViews() {
        val root = rootView
        swipeRefresh = root.findViewById(R.id.menu_swipe_refresh)
        // The fragment is its own refresh listener, so a pull calls onRefresh.
        swipeRefresh?.setOnRefreshListener(this)
        val list = root.findViewById<RecyclerView>(R.id.menu_rv)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Typing, submitting and clearing the search all rebuild the menu. Clearing passes "" so
        // every entry shows again.
        root.findViewById<SearchView>(R.id.menu_search_view).callback = object : SearchCallback {
            override fun onSearchTextChanged(filter: String) = showEntries(filter)
            override fun onSearchSubmitted(filter: String) = showEntries(filter)
            override fun onSearchCleared() = showEntries("")
        }
        // Fixed entries show at once, before any of the three calls below has replied.
        showEntries("")
        loadChildren()
        loadDocuments()
        loadHazards()
    }

    /**
     * Builds the whole list again from current state on each call. The order is: staff-only or
     * parent-only screens, the shared screens, documents, children, newsletters, then a
     * parent-only or staff-only tail.
     */
    fun entries(): List<MenuEntry> {
        val prefs = AppPrefs.preferences
        val userType = prefs?.getString("pref_user_type", "") ?: ""
        // An empty or missing user type counts as a parent. For example, "PARENT" matches ignoring
        // case, while "staff" does not.
        val isParent = userType.isEmpty() || userType.equals("parent", ignoreCase = true)
        val entries = ArrayList<MenuEntry>()
        if (!isParent) {
            entries.add(MenuEntry(getString(R.string.menu_report_listing), R.drawable.ic_listing_report, ReportListingActivity::class.java,
                    Bundle().apply { putBoolean("intent_select_task_from_login", false) }))
            entries.add(MenuEntry(getString(R.string.menu_attendance_mode), R.drawable.ic_attendance_mode, AttendanceModeActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_centre_check_in), R.drawable.ic_centre_in_out, CentreCheckInActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_room_check_in), R.drawable.ic_room_check_in, StaffCheckInActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_message_board), R.drawable.ic_menu_message_board, MessageListActivity::class.java,
                    Bundle().apply { putString("intent_program_detail", "") }))
            entries.add(MenuEntry(getString(R.string.menu_push_notification), R.drawable.ic_menu_push, PushNotificationActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_staff_diary), R.drawable.ic_menu_diary, StaffDiaryActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_staff_meetings), R.drawable.ic_menu_meeting, StaffMeetingsActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_boards), R.drawable.ic_menu_board, ListBoardActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_daily_reports), R.drawable.ic_listing_report, ReportActivity::class.java))
            // The bottle entry appears only when the flag is stored as true. A missing key or
            // missing preferences leave it out.
            if (prefs?.getBoolean("PREF_CONFIG_BOTTLE_FEATURE", false) == true) {
                entries.add(MenuEntry(getString(R.string.bottle_receipt_record), R.drawable.ic_menu_bottle, BottleReceiptActivity::class.java))
            }
            entries.add(MenuEntry(getString(R.string.menu_checklist), R.drawable.ic_menu_checklist, ChecklistActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_injury_reports), R.drawable.ic_menu_injury, IncidentListActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_staff_reflections), R.drawable.ic_menu_reflection, StaffReflectionsActivity::class.java))
            for (log in hazards) {
                // A null issue gives the entry an empty title. That title matches only an empty or
                // blank filter.
                entries.add(MenuEntry(log.issue ?: "", R.drawable.ic_menu_hazard, HazardLogDetailsActivity::class.java,
                        Bundle().apply { putSerializable("intent_post_media", log) }))
            }
        } else {
            entries.add(MenuEntry(getString(R.string.menu_ccs), R.drawable.ic_menu_ccs, CcsActivity::class.java))
        }
        entries.add(MenuEntry(getString(R.string.menu_library), R.drawable.ic_menu_library, LibraryActivity::class.java))
        entries.add(MenuEntry(getString(R.string.menu_market), R.drawable.ic_menu_market, MarketListingActivity::class.java))
        entries.add(MenuEntry(getString(R.string.menu_helpful_websites), R.drawable.ic_menu_website, HelpfulWebsiteActivity::class.java))
        entries.add(MenuEntry(getString(R.string.menu_schooling_online), R.drawable.ic_menu_schooling, SchoolingOnlineActivity::class.java))
        // The same documents list holds centre documents for parents and staff documents for
        // staff, as loadDocuments fills it.
        for (document in documents) {
            entries.add(MenuEntry(document.title ?: "", R.drawable.ic_menu_document, DocumentDetailActivity::class.java, Bundle().apply {
                putString("intent_curriculum_program_id", document.docId)
                // Passes 0 for parents and 2 for staff.
                putInt("intent_document_staff", if (isParent) 0 else 2)
            }))
        }
        for (child in children) {
            entries.add(MenuEntry(child.name ?: "", R.drawable.ic_menu_child, ChildDetailActivity::class.java, Bundle().apply {
                putString("intent_child_details", child.id)
                putBoolean("bundle_child_from_left_menu", true)
            }))
        }
        entries.add(MenuEntry(getString(R.string.menu_newsletters), R.drawable.ic_menu_newsletter, NewsletterActivity::class.java))
        if (isParent) {
            entries.add(MenuEntry(getString(R.string.menu_parent_details), R.drawable.ic_menu_parent_details, ParentDetailsActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_invite_family), R.drawable.ic_menu_invite, InviteMembersActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_child_collage), R.drawable.ic_menu_collage, ChildCollageActivity::class.java))
            entries.add(MenuEntry(getString(R.string.menu_re_enrolment), R.drawable.ic_menu_re_enrolment, ReEnrolmentActivity::class.java))
        } else {
            entries.add(MenuEntry(getString(R.string.menu_dietary), R.drawable.ic_menu_dietary, DietaryActivity::class.java))
        }
        return entries
    }

    /**
     * An empty filter shows everything. Otherwise the filter is trimmed and matched
     * case-insensitively anywhere in the title. For example, " lib " matches "Library". A filter
     * of only spaces trims to "", which every title contains.
     */
    fun showEntries(filter: String) {
        adapter.entries = entries().filter {
            filter.isEmpty() || it.title.contains(filter.trim(), ignoreCase = true)
        }
        adapter.notifyDataSetChanged()
    }

    fun open(entry: MenuEntry) {
        startActivity(Intent(requireContext(), entry.screen).putExtras(entry.extras))
    }

    /**
     * Safe to call before setupViews, since a null swipe layout is skipped.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        swipeRefresh?.isRefreshing = isRefreshing
    }

    /** Loads the children that the menu lists: a parent's own, or all the centre's for staff. */
    fun loadChildren() = load({ api, c, u, t -> api.getChildrenByParent(c, u, t) }, { api, c, u, t -> api.getChildren(c, u, t) }) {
        children = it
    }

    /** Loads the documents that the menu lists: the centre's for parents, the staff documents for staff. */
    fun loadDocuments() = load({ api, c, u, t -> api.getCentrePolicies(c, u, t) }, { api, c, u, t -> api.getStaffDocuments(c, u, t) }) {
        documents = it
    }

    /** Loads the centre's hazard logs, each an entry of the staff's menu (parents have none). */
    fun loadHazards() = load(null, { api, c, u, t -> api.getHazardLogs(c, u, t) }) {
        hazards = it
    }

    /** Loads a list for the signed-in user, by the parents' call or the staff's, then shows the menu again. */
    private fun <T> load(forParent: ((ApiService, String, String, String) -> Call<List<T>>)?,
                         forStaff: (ApiService, String, String, String) -> Call<List<T>>, onLoaded: (List<T>) -> Unit) {
        // Without preferences, load returns without a request or a message.
        val prefs = AppPrefs.preferences ?: return
        val userType = prefs.getString("pref_user_type", "") ?: ""
        val centreId = prefs.getString("pref_centre_id", "") ?: ""
        val userId = prefs.getString("pref_user_id", "") ?: ""
        val token = prefs.getString("pref_user_tkn", "") ?: ""
        // An empty user id, as before sign-in, sends nothing.
        if (userId.isEmpty()) return
        val isParent = userType.isEmpty() || userType.equals("parent", ignoreCase = true)
        // Only loadHazards passes null here, so parents stop before any call for hazards.
        if (isParent && forParent == null) return
        (if (isParent) forParent!! else forStaff)(ApiProvider().apiService, centreId, userId, token).enqueue(object : Callback<List<T>> {
            override fun onResponse(call: Call<List<T>>, response: Response<List<T>>) {
                // A null body counts as an empty list and clears whatever was loaded before.
                onLoaded(response.body() ?: emptyList())
                // The list is stored even after the fragment is detached, but the menu is rebuilt
                // only while it is added.
                if (isAdded) showEntries(searchText())
            }

            override fun onFailure(call: Call<List<T>>, t: Throwable) {
                // On failure the earlier list is kept, so the menu stays as it was.
                if (isAdded) showMessage(getString(R.string.msg_network_error))
            }
        })
    }

    /**
     * Rebuilds after a reply read the current search text, so the user's filter survives the
     * reload.
     */
    fun searchText(): String = rootView.findViewById<SearchView>(R.id.menu_search_view).getSearchText()

    /**
     * The spinner stops when the config load emits, not when the three list calls finish. Those
     * calls rebuild the menu on their own as each reply arrives.
     */
    override fun onRefresh() {
        setRefreshing(true)
        loadChildren()
        loadDocuments()
        loadHazards()
        // The config load runs on an io thread, and its result comes back on the main thread. The
        // emitted value is ignored.
        Single.create(ConfigLoader(requireContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    setRefreshing(false)
                    // entries() reads the flags from AppPrefs each time, so this rebuild shows
                    // whatever they hold once the config load has emitted.
                    if (isAdded) showEntries(searchText())
                }
    }

    inner class MenuAdapter : RecyclerView.Adapter<MenuAdapter.EntryHolder>() {
        /**
         * Set only by showEntries, which notifies after each swap.
         */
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
            // The listener is set again on every bind, so a reused row opens the entry it shows
            // now.
            holder.itemView.setOnClickListener { open(entry) }
        }
    }
}
