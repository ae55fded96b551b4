/*
 * Reads the parents from the clicked view's tag, keeps only the UserEntity items, and shows one
 * dialog row per parent. The picked row is looked up in that same list by its index. ACTION_DIAL
 * only fills in the dialer, so no call is placed without the user.
 */
package app.core.common.ui.childdetail

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.childdetail.ChildDetailFragment

/**
 * The emergency contacts line: lists the child's parents (kept in the line's tag) with their phone
 * numbers, and dials the one picked. Without parents the tag is unset and nothing opens.
 */
class EmergenceClickListener(val fragment: ChildDetailFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val parents = (view.tag as? List<*> ?: return).filterIsInstance<UserEntity>()
        val activity = fragment.baseActivity
        // A parent with a phone reads as the name, two spaces and the phone. Without a phone it is
        // just the name, and an empty row when there is no name either.
        val contacts = parents.map { (it.name ?: "") + if (it.phone.isNullOrEmpty()) "" else "  " + it.phone }
        AlertDialog.Builder(activity)
            .setTitle(R.string.child_detail_emergency_contacts)
            .setItems(contacts.toTypedArray()) { _, which ->
                val phone = parents[which].phone
                if (!phone.isNullOrEmpty()) {
                    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                }
            }
            .show()
    }
}
