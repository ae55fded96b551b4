/*
 * Reads the fragment's lateinit mChild and treats the not-yet-set case as having no child. The
 * dialog's labels and the screens it starts come from two parallel arrays, so the item at index
 * which opens the entry of SCREENS at that same index. The two arrays must keep the same order and
 * length. Screens are started by class name, so a name is only checked when its item is picked.
 */
package app.core.common.ui.childdetail

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.childdetail.ChildDetailFragment

/**
 * The more button: a menu of the child's other screens (goals, documents, upcoming days,
 * developmental summaries, medication, private notes), each opened for the child shown. Before the
 * child's detail has arrived there is no child, and nothing opens.
 */
class MoreClickListener(val fragment: ChildDetailFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val child: UserEntity = try {
            fragment.mChild
        } catch (e: UninitializedPropertyAccessException) {
            return
        }
        val activity = fragment.baseActivity
        val labels = SCREEN_LABELS.map { activity.getString(it) }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(child.name)
            .setItems(labels) { _, which ->
                val intent = Intent().setClassName(activity, SCREENS[which])
                // The private notes screen gets the whole child under the extra. The others get
                // the child's id under it, with the name in a separate extra.
                if (SCREENS[which] == PRIVATE_NOTES) {
                    intent.putExtra("intent_injury_child", child)
                } else {
                    intent.putExtra("intent_injury_child", child.id)
                    intent.putExtra("intent_injury_child_name", child.name)
                }
                activity.startActivity(intent)
            }
            .show()
    }

    companion object {
        /**
         * Also the last entry of SCREENS, which the click compares against.
         */
        private const val PRIVATE_NOTES = "au.com.dortelio.ui.privatenotes.list.PrivateNoteActivity"

        private val SCREENS = arrayOf(
            "au.com.dortelio.ui.childgoal.goals.ChildGoalActivity",
            "au.com.dortelio.ui.childdocument.ChildDocumentActivity",
            "au.com.dortelio.ui.childupcomingdays.UpcomingDaysActivity",
            "au.com.dortelio.ui.developmentalsummary.list.DevelopmentalSummaryActivity",
            "au.com.dortelio.ui.medicationdetail.MedicationDetailActivity",
            PRIVATE_NOTES
        )

        private val SCREEN_LABELS = intArrayOf(
            R.string.child_detail_goals,
            R.string.child_detail_documents,
            R.string.child_detail_upcoming_days,
            R.string.child_detail_developmental_summaries,
            R.string.child_detail_medication,
            R.string.child_detail_private_notes
        )
    }
}
