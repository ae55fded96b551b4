/*
 * Supplies a ViewPager with one MedicationFragment per record. Only the page in view is resumed.
 */
package app.main.core.ui.medication

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import au.com.dortelio.entity.MedicationEntity

/** One page a medication record, in the order given; [mFragments] holds the pages by position. */
class MedicationPagerAdapter(fm: FragmentManager, medications: List<MedicationEntity>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * All pages are built once, up front, when the adapter is made, so a new list needs a new
     * adapter.
     */
    val mFragments: List<Fragment> = medications.map { MedicationFragment.newInstance(it) }

    override fun getItem(position: Int) = mFragments[position]

    override fun getCount() = mFragments.size
}
