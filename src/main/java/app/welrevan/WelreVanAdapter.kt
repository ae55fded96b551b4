/*
 * Binds staff members into rows showing first name, remaining name and profile image. The ids
 * given to the base adapter and staffNames are read at the same position, so both lists must share
 * one order; each row's image is loaded by DialogHelper2 from that row's id, with "staff" as an
 * argument.
 */
package app.welrevan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DialogHelper2
import app.mvvm.base.fragment.BaseRecyclerAdapter
import au.com.dortelio.jennyskindergarten.R

class WelreVanAdapter(
        ctx: Context,
        staffIds: List<String>,
        val staffNames: List<String>
) : BaseRecyclerAdapter() {

    /**
     * Context and ids are handed to the base adapter before any row is bound.
     */
    init {
        initContext(ctx)
        initIds(staffIds)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_staff_meeting_staff, parent, false)
        return StaffViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as StaffViewHolder).apply {

            // Names are stored as "first rest"; split at the first space
            val sname = staffNames[position].substring(staffNames[position].indexOf(" ", 0) + 1)
            // For "Mary Jane Doe" fname is "Mary" and sname "Jane Doe"; every name needs a space,
            // since with none indexOf gives -1 and substring(0, -1) throws.
            val fname = staffNames[position].substring(0, staffNames[position].indexOf(" ", 0))
            fnameTextView.text = fname
            snameTextView.text = sname
            DialogHelper2.loadImage(context,
                    profileImageView, ids[position],
                    "staff", false)
        }
    }

    class StaffViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fnameTextView: TextView = view.findViewById(
                R.id.item_meeting_staff_tv_fname)
        val snameTextView: TextView = view.findViewById(
                R.id.item_meeting_staff_tv_sname)
        val profileImageView: ImageView = view.findViewById(R.id.item_meeting_staff_imv_profile)
    }
}
