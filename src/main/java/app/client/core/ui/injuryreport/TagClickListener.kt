/*
 * Handles the tag button of several screens. Most open the people picker and wait for its result.
 * The injury report instead loads the centre's children with the session's centre, user and token.
 * It lets the user tick children in a dialog, seeded from those already tagged, and replaces
 * taggedChildren on OK.
 */
package app.client.core.ui.injuryreport

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.injuryreport.InjuryReportActivity
import au.com.dortelio.ui.tagpeople.TagPeopleActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Opens the staff picker for a screen's tags. The picked staff come back to the screen's
 * onActivityResult under request code 101, in the "intent_tag_people" extra. The injury report
 * instead tags the children it is for, picked from the centre's children.
 */
class TagClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity is InjuryReportActivity) {
            tagChildren(activity)
        } else {
            activity.startActivityForResult(Intent(activity, TagPeopleActivity::class.java), REQUEST_CODE)
        }
    }

    private fun tagChildren(activity: InjuryReportActivity) {
        // The call is asynchronous: the callbacks run after the click has returned, using the
        // activity captured here.
        ApiProvider().apiService.getChildren(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken())
            .enqueue(object : Callback<List<UserEntity>> {
                override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
                    // A refused answer has no body, so the dialog then opens with no children.
                    val children = response.body().orEmpty()
                    // Children already tagged start ticked, matched by id; with children A, B and
                    // C and only B tagged, checked is false, true, false.
                    val checked = BooleanArray(children.size) { i -> activity.taggedChildren.any { it.id == children[i].id } }
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.injury_report_tag_children)
                        .setMultiChoiceItems(children.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
                            checked[which] = isChecked
                        }
                        .setPositiveButton(R.string.ok) { _, _ ->
                            activity.taggedChildren = ArrayList(children.filterIndexed { i, _ -> checked[i] })
                            // taggedChildren has just been replaced by the ticked children in the
                            // server's order, so the tags are redrawn from it; Cancel leaves both
                            // untouched.
                            activity.refreshTags()
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }

                override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) {
                    activity.showMessageRes(R.string.msg_network_error)
                }
            })
    }

    companion object {
        /**
         * A screen's onActivityResult must compare against this code to receive the picked staff.
         */
        const val REQUEST_CODE = 101
    }
}
