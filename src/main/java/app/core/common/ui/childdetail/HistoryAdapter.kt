/*
 * Builds all 42 page fragments up front and returns them by position; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package app.core.common.ui.childdetail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of the child's history, one day each: page n is the day n days before today, from
 * today (page 0) back to 41 days ago.
 */
class HistoryAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val mFragments = ArrayList<Fragment>()

    init {
        // The page index is also the day offset, so page 3 shows three days ago.
        for (page in 0 until PAGE_COUNT) {
            mFragments.add(HistoryPageFragment.newInstance(page))
        }
    }

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    companion object {
        const val PAGE_COUNT = 42
    }
}
