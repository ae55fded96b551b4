/*
 * A tap downloads the selected media only when write storage permission is already held. Otherwise
 * it only requests that permission with request code 1, so that tap downloads nothing by itself.
 */
package shared.app.main.ui.childcollage

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import au.com.dortelio.ui.childrencollage.ChildCollageActivity

/** The save button: saves the selected media to the device, asking for storage access first. */
class ChildCollageSaveListener(val activity: ChildCollageActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            activity.downloadSelectedMedia()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }
    }
}
