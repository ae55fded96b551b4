/*
 * Each page loads when its view is created and again whenever reloadData is called. It works out
 * its day from the page number, shows the date, and asks the server for the child's detail on that
 * day, using the centre, user and token saved in preferences; missing ones are sent as empty
 * strings. showDay writes the answer's nappy and sleep lines, and a failure or an empty answer
 * shows dashes. The fragment must be made through newInstance and must sit inside a parent
 * fragment that has arguments, or reloadData throws.
 */
package app.core.common.ui.childdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.ChildDetailEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.util.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * One day of the child's history: the day's nappy changes and sleep checks, for the child whose
 * detail screen holds the pager (the child id of that screen's "bundle_child_detail").
 */
class HistoryPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_history_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reloadData()
    }

    /** Loads the page's day again. A page that is not on screen loads when it is shown. */
    fun reloadData() {
        // Before the view exists or after it is destroyed this returns at once, and nothing loads.
        val root = view ?: return
        val childId = requireParentFragment().requireArguments().getString("bundle_child_detail", "")
        val day = Calendar.getInstance()
        // Counts back by calendar days from now, so page 1 is yesterday even across the end of a
        // month or year; the same day drives both the heading and the request.
        day.add(Calendar.DAY_OF_YEAR, -requireArguments().getInt(BUNDLE_PAGE))
        (root.findViewById<View>(R.id.history_tv_date) as TextView).text =
            SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US).format(day.time)
        ApiProvider().apiService.getChildDailyDetail(
            AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_tkn", "") ?: "",
            childId,
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)
        ).enqueue(object : Callback<ChildDetailEntity> {
            override fun onResponse(call: Call<ChildDetailEntity>, response: Response<ChildDetailEntity>) {
                showDay(response.body()?.child)
            }

            override fun onFailure(call: Call<ChildDetailEntity>, t: Throwable) {
                showDay(null)
            }
        })
    }

    private fun showDay(child: UserEntity?) {
        // An answer that comes after the view is destroyed is dropped.
        val root = view ?: return
        val nappy = child?.nappy
        (root.findViewById<View>(R.id.history_tv_nappy) as TextView).text = if (nappy.isNullOrEmpty()) "-" else nappy
        val timeFormat = SimpleDateFormat("h:mm a", Locale.US)
        // Each check reads as its time, then its position; a check with only a position shows just
        // the position, because trim drops the space.
        val checks = child?.sleep.orEmpty().map { check ->
            val time = check.timestamp?.let { timeFormat.format(Date(it.date)) } ?: ""
            (time + " " + (check.position ?: "")).trim()
        }
        (root.findViewById<View>(R.id.history_tv_sleep) as TextView).text = if (checks.isEmpty()) "-" else checks.joinToString("\n")
    }

    companion object {
        const val BUNDLE_PAGE = "bundle_history_page"

        fun newInstance(page: Int): HistoryPageFragment {
            val fragment = HistoryPageFragment()
            val bundle = Bundle()
            bundle.putInt(BUNDLE_PAGE, page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
