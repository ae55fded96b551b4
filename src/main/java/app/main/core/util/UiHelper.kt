/*
 * Thin facade for the attendance screen. Most methods pass straight through to DialogHelper2 or
 * UiUtils, and setupRecyclerView sets up a list in one call.
 */
package app.main.core.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.core.ui.view.LineDividerDecoration
import app.core.common.util.UiUtils
import app.util.DialogHelper2
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper

/** The attendance screen's list, dialog, image and device helpers. */
object UiHelper {
    /**
     * Sets a linear layout in the chosen direction, never reversed, and then the fixed-size flag
     * and a line divider.
     */
    fun setupRecyclerView(context: Context, recyclerView: RecyclerView, isVertical: Boolean, hasFixedSize: Boolean, dividerRes: Int) {
        recyclerView.layoutManager = LinearLayoutManagerWrapper(
            context, if (isVertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false
        )
        recyclerView.setHasFixedSize(hasFixedSize)
        // Adds a new decoration on every call, so calling this twice on one list draws two
        // dividers.
        recyclerView.addItemDecoration(LineDividerDecoration(context, dividerRes))
    }

    fun isTablet(context: Context) = DialogHelper2.isTablet(context)

    /** The centre's logo from its config (PREF_CONFIG_FEATURE_LOGO); "-" is no logo. */
    fun loadCentreLogo(imageView: ImageView, context: Context) {
        // Missing preferences and a missing key both give "-".
        val logo = PrefHelper.prefs?.getString("PREF_CONFIG_FEATURE_LOGO", "-") ?: "-"
        // An empty stored value also becomes "-", so the loader gets a single value for no logo.
        DialogHelper2.loadLogo(context, imageView, logo.ifEmpty { "-" }, null)
    }

    fun showDialog(
        context: Context, title: String, message: String, positiveLabel: String, negativeLabel: String,
        positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) = DialogHelper2.showDialog(context, title, message, positiveLabel, negativeLabel, positiveListener, negativeListener, cancelable)

    /**
     * A null image view or id is passed on as it is.
     */
    fun loadAvatar(context: Context, imageView: ImageView?, id: String?, type: String, skipCache: Boolean) =
        DialogHelper2.loadImage(context, imageView, id, type, skipCache)

    fun cropImage(activity: Activity, uri: Uri) = UiUtils.cropImage(activity, uri)
}
