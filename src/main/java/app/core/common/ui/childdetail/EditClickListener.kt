/*
 * Built either with a child detail fragment or, through the second constructor, with an injury
 * detail activity. When the activity is set it takes precedence, and the click starts the report
 * screen with the injury's id. Otherwise the click shows a two-item dialog: item 0 starts the
 * camera and has it write to a named file, and item 1 opens the gallery. Both return their result
 * to the fragment's onActivityResult. The fragment must be set whenever the activity is not, or
 * the click throws.
 */
package app.core.common.ui.childdetail

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.core.common.util.MediaUploader
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.childdetail.ChildDetailFragment
import au.com.dortelio.ui.injurydetails.InjuryDetailActivity
import au.com.dortelio.ui.injuryreport.InjuryReportActivity
import java.io.File

/**
 * The edit button on the child's photo: takes a new photo into image.jpg of the app's pictures
 * folder (request 101) or picks one from the gallery (102); the screen then crops and uploads it.
 * On an injury report's screen, it opens the report for editing (request 1).
 */
class EditClickListener(val fragment: ChildDetailFragment?) : View.OnClickListener {
    var injuryDetail: InjuryDetailActivity? = null

    constructor(activity: InjuryDetailActivity) : this(null) {
        injuryDetail = activity
    }

    override fun onClick(view: View) {
        injuryDetail?.let {
            it.startActivityForResult(Intent(it, InjuryReportActivity::class.java).putExtra("intent_injury_edit", it.injuryEntity.id), 1)
            return
        }
        val fragment = fragment!!
        val activity = fragment.baseActivity
        val choices = arrayOf(
            activity.getString(R.string.child_detail_take_photo),
            activity.getString(R.string.child_detail_choose_photo)
        )
        AlertDialog.Builder(activity)
            .setTitle(R.string.child_detail_change_photo)
            .setItems(choices) { _, which ->
                if (which == 0) {
                    // The camera writes the photo to this file rather than returning it, so the
                    // code that handles request 101 finds it at this same image.jpg path.
                    val output = File(MediaUploader().createImageFile(false, activity)?.path, "image.jpg")
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))
                    fragment.startActivityForResult(intent, 101)
                } else {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    fragment.startActivityForResult(intent, 102)
                }
            }
            .show()
    }
}
