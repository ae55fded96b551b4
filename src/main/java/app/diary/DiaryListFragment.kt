/*
 * Shows one page of diary entries, filtered and sorted anew on each change. showDiaries and
 * setTypeFilter store their value and call show, which rebuilds the page from both. They may
 * therefore arrive in either order and before the view exists. setupViews gives the list its
 * layout manager and calls show again, so values set earlier reach the screen.
 */
package app.diary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvvm.base.fragment.BaseFragment
import au.com.dortelio.entity.DiaryEntity
import au.com.dortelio.jennyskindergarten.R

/**
 * One page of the staff diary: the tasks, or (the calendar page) every other entry, in order of
 * their start, narrowed to one type when a filter is set. The tasks page tells the screen how many
 * tasks it shows, for the tab's badge.
 */
class DiaryListFragment : BaseFragment() {
    /**
     * The full list as last handed in; filtering never changes it.
     */
    private var diaries: List<DiaryEntity> = emptyList()
    private var typeFilter: String? = null

    /**
     * Set by newInstance; without arguments the page acts as the calendar page.
     */
    private val isTasks: Boolean
        get() = arguments?.getBoolean(ARG_TASKS) ?: false

    override fun getLayoutId() = R.layout.fragment_diary_list

    /** The page has no toolbar of its own: the diary screen's toolbar stays as it is. */
    override fun setupToolbar() {
    }

    override fun setupViews() {
        rootView.findViewById<RecyclerView>(R.id.diary_list_rv).layoutManager = LinearLayoutManager(context)
        show()
    }

    fun showDiaries(diaries: List<DiaryEntity>) {
        this.diaries = diaries
        show()
    }

    fun setTypeFilter(type: String?) {
        typeFilter = type
        show()
    }

    private fun show() {
        // Returns while no activity is attached, as the task type's text comes from resources.
        val task = activity?.getString(R.string.task) ?: return
        // An entry stays when being a task matches the page: the tasks page keeps only entries
        // whose type equals that text, and the calendar page keeps all others. A set filter then
        // keeps one type, so filtering by a non-task type empties the tasks page.
        val shown = diaries.filter { (it.type == task) == isTasks && (typeFilter == null || it.type == typeFilter) }
            .sortedBy { it.startDateTime ?: "" }
        // The count is taken after filtering and is sent even when the list view is not there yet.
        if (isTasks) (activity as? StaffDiaryView)?.updateBadge(false, shown.size)
        val list = view?.findViewById<RecyclerView>(R.id.diary_list_rv) ?: return
        // A new adapter each time, holding only the shown entries.
        list.adapter = DiaryAdapter(shown)
        view?.findViewById<View>(R.id.diary_list_tv_empty)?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    private class DiaryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.item_diary_tv_title)
        val time: TextView = view.findViewById(R.id.item_diary_tv_time)
        val description: TextView = view.findViewById(R.id.item_diary_tv_description)
    }

    private class DiaryAdapter(val items: List<DiaryEntity>) : RecyclerView.Adapter<DiaryHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DiaryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_diary, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: DiaryHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.title + " (" + item.type + ")"
            holder.time.text = item.startDateTime + " - " + item.endDateTime
            holder.description.text = item.description
        }
    }

    companion object {
        private const val ARG_TASKS = "diary_list_tasks"

        fun newInstance(isTasks: Boolean) = DiaryListFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_TASKS, isTasks) }
        }
    }
}
