/*
 * A singleton of stateless helpers that screens call directly. The only state it touches is
 * AppPrefs.preferences, null-checked at every use here, and UserSession2. getImageUrl turns stored
 * media paths into addresses for the market adapter, the PDF opener and the media saver. The
 * person-photo loadImage instead builds its own address from media_base_url and the stored centre
 * alias. The confirm, alert and update dialogs all go through showDialog, so its empty-title and
 * empty-label rules apply to each of them.
 */
package app.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.util.AppPrefs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import java.util.Date
import java.util.Locale

/**
 * The screens' shared helpers: dialogs, required-field checks, room spinners, image loading, media
 * types by file ending, and the device and sign-in state.
 */
object DialogHelper2 {
    /**
     * Written by showUpdatePrompt as epoch milliseconds from Date().time.
     */
    private const val PREF_UPDATE_PROMPT_TIME = "pref_update_prompt_time"
    /**
     * Read by the person-photo loadImage, with an empty default when the key is absent.
     */
    private const val PREF_CENTRE_ALIAS = "pref_centre_alias"
    /**
     * Converted to pixels in loadMedia with the screen density.
     */
    private const val ROUNDED_CORNER_DP = 8
    /**
     * Endings are compared in lower case; any ending in neither set and not "pdf" counts as an
     * image.
     */
    private val VIDEO_EXTENSIONS = setOf("mp4", "3gp", "mov", "mkv", "webm", "avi", "m4v")
    private val AUDIO_EXTENSIONS = setOf("mp3", "m4a", "aac", "wav", "ogg", "amr")

    /**
     * smallestScreenWidthDp does not change with orientation, so a device is reported the same way
     * in portrait and landscape.
     */
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600

    /** Removes the signed-in user's keys from the preferences, then runs [onCleared]. */
    fun clearLoginState(onCleared: (() -> Unit)?) {
        // With no preferences loaded, the keys are skipped but onCleared still runs.
        val editor = AppPrefs.preferences?.edit()
        if (editor != null) {
            UserSession2.SESSION_KEYS.forEach { editor.remove(it) }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so reads in onCleared already see the keys gone.
            editor.apply()
        }
        onCleared?.invoke()
    }

    fun getCentreName(): String = UserSession2.getCentreName()

    fun hideKeyboard(activity: Activity) {
        // Without a focused view there is no window token to close the keyboard with, so nothing
        // happens.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** "video", "audio", "pdf" or "image", from the file ending of a path or URL. */
    fun getFileType(url: String?): String {
        val extension = (url ?: "").substringBefore('?').substringAfterLast('/')
            .substringAfterLast('.', "").lowercase(Locale.ROOT)
        return when {
            extension in VIDEO_EXTENSIONS -> "video"
            extension in AUDIO_EXTENSIONS -> "audio"
            extension == "pdf" -> "pdf"
            else -> "image"
        }
    }

    /** False, with an error shown on the field, when the field is missing or holds only blanks. */
    fun validateRequired(field: TextView?): Boolean {
        // A null field fails with no error shown, since there is nothing to show it on.
        if (field == null) return false
        // Only the checked copy is trimmed, so text of spaces alone fails while the field keeps
        // its text.
        if (field.text.toString().trim().isEmpty()) {
            field.error = field.context.getString(R.string.msg_field_required)
            // Focus moves to the failing field so the user lands on the error.
            field.requestFocus()
            return false
        }
        // Success clears any error left by an earlier failed check.
        field.error = null
        return true
    }

    /**
     * An alert with a positive button and, when [negativeLabel] is not empty, a negative one. An
     * empty [title] shows no title.
     */
    fun showDialog(
        context: Context,
        title: String,
        message: String,
        positiveLabel: String,
        negativeLabel: String,
        positiveListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        // The positive button is always added; a null positiveListener makes it just close the
        // dialog.
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveLabel, positiveListener)
        if (title.isNotEmpty()) builder.setTitle(title)
        if (negativeLabel.isNotEmpty()) builder.setNegativeButton(negativeLabel, negativeListener)
        // show builds and displays the dialog but does not return it, so callers cannot dismiss it
        // themselves.
        builder.show()
    }

    /** A yes/no question; with [isGoBack] the back key closes it without an answer. */
    fun showConfirmDialog(
        context: Context,
        title: String,
        message: String,
        yesLabel: String,
        noLabel: String,
        onYesListener: DialogInterface.OnClickListener?,
        onNoListener: DialogInterface.OnClickListener?,
        isGoBack: Boolean
    ) = showDialog(context, title, message, yesLabel, noLabel, onYesListener, onNoListener, isGoBack)

    /**
     * Wraps plain functions as dialog listeners. When negativeLabel is empty, showDialog adds no
     * negative button, so onNegative never runs.
     */
    fun showAlertDialog(
        context: Context,
        title: String,
        message: String,
        positiveLabel: String,
        negativeLabel: String,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
        cancelable: Boolean
    ) = showDialog(
        context, title, message, positiveLabel, negativeLabel,
        DialogInterface.OnClickListener { _, _ -> onPositive() },
        DialogInterface.OnClickListener { _, _ -> onNegative() },
        cancelable
    )

    /** Asks to update the app, and records when it asked under pref_update_prompt_time. */
    fun showUpdatePrompt(
        context: Context,
        title: String,
        message: String,
        okLabel: String,
        cancelLabel: String,
        onOk: DialogInterface.OnClickListener?,
        onCancel: DialogInterface.OnClickListener?,
        isCancelAble: Boolean
    ) {
        // The time is recorded before the prompt shows, whatever the user answers. With no
        // preferences loaded nothing is recorded, but the prompt still shows.
        AppPrefs.preferences?.edit()?.putLong(PREF_UPDATE_PROMPT_TIME, Date().time)?.apply()
        showDialog(context, title, message, okLabel, cancelLabel, onOk, onCancel, isCancelAble)
    }

    fun showMessage(context: Context, message: String) {
        // One OK button with a null listener, which only closes the dialog; there is no title and
        // it stays cancelable.
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Fills [spinner] with the rooms' names, in list order, and selects [selectedIndex] if valid. */
    fun setupSpinner(
        context: Context,
        spinner: Spinner,
        rooms: List<RoomEntity>?,
        selectedIndex: Int,
        listener: AdapterView.OnItemSelectedListener?
    ) {
        // A room with no name stays as an empty entry rather than being dropped, so spinner
        // positions match the rooms list; a null list gives an empty spinner.
        val names = rooms.orEmpty().map { it.roomName ?: "" }
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // An index out of range, such as -1 or one past the end, leaves the spinner on its default
        // selection.
        if (selectedIndex in names.indices) spinner.setSelection(selectedIndex)
        spinner.onItemSelectedListener = listener
    }

    /** Loads [url] into [imageView]; a resource id of 0 means no placeholder or error image. */
    fun loadImage(context: Context, imageView: ImageView, url: String?, placeholderRes: Int, errorRes: Int) {
        var request = Glide.with(context).load(url)
        // 0 is never a valid Android resource id, so it can safely stand for none.
        if (placeholderRes != 0) request = request.placeholder(placeholderRes)
        if (errorRes != 0) request = request.error(errorRes)
        request.into(imageView)
    }

    /** Loads [url] as a bitmap into [imageView] with [options] (none when null), telling [listener] how it went. */
    fun loadImage(context: Context, imageView: ImageView?, url: String?, options: RequestOptions?, listener: RequestListener<Bitmap>?) {
        // A null view returns before anything loads, and the listener is never called.
        if (imageView == null) return
        // asBitmap makes the listener and the target receive a Bitmap, matching
        // RequestListener<Bitmap>.
        var request = Glide.with(context).asBitmap().load(url).listener(listener)
        if (options != null) request = request.apply(options)
        request.into(imageView)
    }

    /**
     * The address of a media file: a stored path ("image/<alias>/<id>.jpg") is served by the
     * server under media/files/; a full address or a device path is kept. Only originals are kept,
     * so every [size] gives the original.
     */
    fun getImageUrl(url: String, size: Int): String =
        if (url.contains("://") || url.startsWith("/")) url else ApiProvider.baseUrl + "media/files/" + url

    /**
     * Loads the photo of a person ([type] "staff" or "children") by id, circle-cropped, from where
     * the profile upload puts it: image/<centre alias>/<type>/<id>.jpg under the media address.
     * With [skipCache] the photo is fetched again, not taken from the cache.
     */
    fun loadImage(context: Context, imageView: ImageView?, id: String?, type: String, skipCache: Boolean) {
        // A null view returns before the alias is read.
        if (imageView == null) return
        val alias = AppPrefs.preferences?.getString(PREF_CENTRE_ALIAS, "") ?: ""
        // For type "staff", id "42" and alias "main" the address is media_base_url +
        // "image/main/staff/42.jpg"; a null id is written into it as "null".
        val url = context.getString(R.string.media_base_url) + "image/" + alias + "/" + type + "/" + id + ".jpg"
        var request = Glide.with(context).load(url).circleCrop()
        // Both caches are skipped because a replaced photo keeps the same address, and either
        // cache would otherwise return the old image.
        if (skipCache) request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        request.into(imageView)
    }

    /** Loads the centre's logo; "-" stands for no logo, which fails to load and leaves the view empty. */
    fun loadLogo(context: Context, imageView: ImageView, url: String, listener: RequestListener<Drawable>?) {
        // No placeholder or transform is used; the listener receives the Drawable result or the
        // failure.
        Glide.with(context).load(url).listener(listener).into(imageView)
    }

    /** Shows a media item's thumbnail, or its local file when it has none. */
    fun loadMedia(context: Context, imageView: ImageView?, media: MediaEntity, isCircle: Boolean, isRounded: Boolean) {
        if (imageView == null) return
        val thumbnail = media.thumbnail
        // isNullOrEmpty sends both a null and an empty thumbnail to media.data.
        val source = if (!thumbnail.isNullOrEmpty()) thumbnail else media.data
        var request = Glide.with(context).load(source)
        // A circle wins when both flags are set; with neither flag the image loads as it is.
        if (isCircle) {
            request = request.circleCrop()
        } else if (isRounded) {
            // dp to pixels, truncated, e.g. 8 dp at density 2.625 gives 21 px.
            val radius = (ROUNDED_CORNER_DP * context.resources.displayMetrics.density).toInt()
            // CenterCrop runs first so the corners are rounded on the cropped image that fills the
            // view.
            request = request.transform(CenterCrop(), RoundedCorners(radius))
        }
        request.into(imageView)
    }
}
