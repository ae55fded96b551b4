/*
 * Retrofit callback for a child's injury reports. onResponse picks the first report with no parent
 * signature. Unless the activity is finishing, it shows a dialog whose positive button opens
 * InjuryDetailActivity, by class name, with that report. Every path, onFailure included, ends by
 * running onDone once.
 */
package app.core.common.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import app.util.DialogHelper2
import au.com.dortelio.entity.InjuryEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Gets a child's injury reports for a parent. When one still lacks the parent's signature, the
 * parent is asked to view it, and the report opens in the injury detail screen. [onDone] runs once
 * the check is over (nothing to sign, the parent's answer, or a failed request).
 */
class InjuryCallback(
    val onDone: Runnable?,
    val activity: Activity,
    val childId: String,
    val childName: String
) : Callback<List<InjuryEntity>> {

    override fun onResponse(call: Call<List<InjuryEntity>>, response: Response<List<InjuryEntity>>) {
        // A failed HTTP response has a null body, which orEmpty turns into no reports, so onDone
        // still runs. A null or empty signature both count as unsigned, and only the first such
        // report is offered even when there are several.
        val unsigned = response.body().orEmpty().firstOrNull { it.parentSignature.isNullOrEmpty() }
        // The dialog is skipped on a finishing activity, but onDone still runs.
        if (unsigned == null || activity.isFinishing) {
            onDone?.run()
            return
        }
        DialogHelper2.showDialog(
            activity,
            activity.getString(R.string.child_detail_injury_report),
            activity.getString(R.string.child_detail_injury_report_to_view, childName),
            activity.getString(R.string.child_detail_view),
            activity.getString(R.string.child_detail_later),
            DialogInterface.OnClickListener { _, _ ->
                val intent = Intent().setClassName(activity, INJURY_DETAIL_ACTIVITY)
                // The chosen report travels as an extra under "intent_injury_detail".
                intent.putExtra("intent_injury_detail", unsigned)
                activity.startActivity(intent)
                // onDone runs as soon as the detail screen is started, not when it closes.
                onDone?.run()
            },
            DialogInterface.OnClickListener { _, _ -> onDone?.run() },
            false
        )
    }

    override fun onFailure(call: Call<List<InjuryEntity>>, t: Throwable) {
        onDone?.run()
    }

    companion object {
        /**
         * The detail screen is named by a string, so this class needs no compile-time reference to
         * it.
         */
        private const val INJURY_DETAIL_ACTIVITY = "au.com.dortelio.ui.injurydetails.InjuryDetailActivity"
    }
}
