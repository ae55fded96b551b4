/*
 * Gathers screen helpers behind one class. The instance methods and the companion pass
 * required-field checks, media loading and alert dialogs to DialogHelper2. The companion also
 * builds intents for the home and browser screens, naming both by class name strings, so they are
 * resolved only when the intent starts. INSTANCE gives Java callers one shared object for the
 * instance methods.
 */
package app.common.core.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.util.DialogHelper2
import au.com.dortelio.entity.MediaEntity

/**
 * Screen helpers: going home, opening web pages and documents in the app's browser screen,
 * dialogs, required-field checks and media thumbnails.
 */
class DialogHelper {
    fun validate(field: TextView?): Boolean = DialogHelper2.validateRequired(field)

    fun showMedia(context: Context, imageView: ImageView?, media: MediaEntity, isCircle: Boolean, isRounded: Boolean) =
        DialogHelper2.loadMedia(context, imageView, media, isCircle, isRounded)

    fun showAlertDialog(
        context: Context,
        title: String,
        message: String,
        positiveLabel: String,
        negativeLabel: String,
        positiveListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) = DialogHelper2.showDialog(
        context, title, message, positiveLabel, negativeLabel, positiveListener, negativeListener, cancelable
    )

    companion object {
        private const val HOME_ACTIVITY = "au.com.dortelio.ui.main.MainActivity"
        private const val WEB_ACTIVITY = "au.com.dortelio.ui.browser.WebViewActivity"

        @JvmField
        val INSTANCE = DialogHelper()

        /**
         * Opens the home screen, clearing the screens above it (or, with [isNewTask], the whole
         * task), and closes [activity]. [isFromLogin] opens the task list, [screen] 1 the settings
         * and 2 the calendar, and [childId] a child's details.
         */
        fun show(
            activity: Activity,
            isFromLogin: Boolean = false,
            screen: Int = 0,
            childId: String? = null,
            isNewTask: Boolean = false
        ) {
            // Every extra is set even at its default, so the home screen reads screen 0 and a null
            // child unless told otherwise.
            val intent = Intent().setClassName(activity, HOME_ACTIVITY)
            intent.putExtra("intent_select_task_from_login", isFromLogin)
            intent.putExtra("intent_main_screen", screen)
            intent.putExtra("intent_child_details", childId)
            // With isNewTask true, NEW_TASK and CLEAR_TASK start home in a fresh task; with false,
            // CLEAR_TOP closes the screens above an existing home screen.
            intent.addFlags(
                if (isNewTask) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                else Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            activity.startActivity(intent)
            // The calling screen finishes right after starting home, so it does not remain behind
            // it.
            activity.finish()
        }

        // Goes home with every default: not from login, screen 0, no child, same task.
        fun showDialog(activity: Activity) = show(activity)

        fun showDialog(
            context: Context,
            title: String,
            message: String,
            positiveLabel: String,
            negativeLabel: String,
            positiveListener: DialogInterface.OnClickListener?,
            negativeListener: DialogInterface.OnClickListener?,
            cancelable: Boolean
        ) = DialogHelper2.showDialog(
            context, title, message, positiveLabel, negativeLabel, positiveListener, negativeListener, cancelable
        )

        /** Opens [url] in the app's browser screen, which shows PDFs through a document viewer. */
        fun openUrl(context: Context, url: String?) {
            val intent = Intent().setClassName(context, WEB_ACTIVITY)
            // A null url is passed on as a null extra.
            intent.putExtra("intent_web_url", url)
            context.startActivity(intent)
        }

        // The address is first rewritten by DialogHelper2.getImageUrl with 0; a null url stays
        // null.
        fun openPdf(context: Context, url: String?) = openUrl(context, url?.let { DialogHelper2.getImageUrl(it, 0) })

        // Unlike openPdf, the address is opened as given.
        fun showDocument(context: Context, url: String?) = openUrl(context, url)

        fun getMediaType(url: String?): String = DialogHelper2.getFileType(url)

        fun isValidText(field: TextView?): Boolean = DialogHelper2.validateRequired(field)

        fun showImage(context: Context, imageView: ImageView?, media: MediaEntity, isCircle: Boolean, isRounded: Boolean) =
            DialogHelper2.loadMedia(context, imageView, media, isCircle, isRounded)
    }
}
