/*
 * Builds every page up front and keeps them, so the type filter can reach all of them, even pages
 * not on screen; only the current page is resumed.
 */
package app.diary

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.mvvm.base.fragment.BaseFragment
import au.com.dortelio.jennyskindergarten.R

/**
 * The diary's pages, one [DiaryListFragment] for each title: page 0 lists the calendar entries
 * and page 1 the tasks.
 */
class DiaryPagerAdapter(
    val context: Context,
    fm: FragmentManager,
    val titles: List<Int>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Exposed as a plain field to Java; index 1 is the tasks page and every other index a calendar
     * page.
     */
    @JvmField
    val fragments: List<BaseFragment> = titles.indices.map { DiaryListFragment.newInstance(it == 1) }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = context.getString(titles[position])

    /** Asks for an entry type and shows only that type on every page ("All" shows every type). */
    fun showTypeFilter() {
        val types = context.resources.getStringArray(R.array.diaryEventType)
        // All comes first, so choice 0 means no filter and choice n means types[n - 1]; for
        // example, choice 2 gives the second type.
        val choices = arrayOf(context.getString(R.string.all)) + types
        AlertDialog.Builder(context)
            .setTitle(R.string.filter_by_type)
            .setItems(choices) { _, which ->
                val type = if (which == 0) null else types[which - 1]
                // Every page gets the same type, the hidden one too.
                fragments.forEach { (it as DiaryListFragment).setTypeFilter(type) }
            }
            .show()
    }
}
