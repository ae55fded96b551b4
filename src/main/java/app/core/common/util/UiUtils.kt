/*
 * Stateless helpers the screens call directly: the tablet check, the locked-feature rule read from
 * UserSession2, Glide image loading, LinearLayoutManager setup, and the system crop intent, whose
 * result returns under REQUEST_CROP.
 */
package app.core.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.io.File

/** List, image and device helpers for the screens. */
object UiUtils {
    /** The request code of the crop screen; its result comes back to the caller under it. */
    const val REQUEST_CROP = 69
    /**
     * Shape code for loadImage; any other value loads the image uncropped.
     */
    const val SHAPE_CIRCLE = 1

    /**
     * Reads the system configuration's smallest width, so a device counts as a tablet at 600dp or
     * more in either orientation.
     */
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /** The staff-only screens are locked for a parent and for no signed-in user. */
    fun isFeatureLocked(): Boolean {
        val userType = UserSession2.getUserType()
        // An empty type, which UserSession2 gives when nothing is stored, locks the screens;
        // "Parent" in any letter case does too.
        return userType.isEmpty() || userType.equals("parent", ignoreCase = true)
    }

    /** Loads [url] into [imageView], circle-cropped when [shape] is [SHAPE_CIRCLE]. */
    fun loadImage(context: Context, imageView: ImageView, url: String, shape: Int) {
        var request = Glide.with(context).load(url)
        if (shape == SHAPE_CIRCLE) request = request.circleCrop()
        request.into(imageView)
    }

    fun initRecyclerView(context: Context, recyclerView: RecyclerView?, isVertical: Boolean, reverseLayout: Boolean) {
        // A null view is ignored, so callers can pass an optional list.
        if (recyclerView == null) return
        val orientation = if (isVertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
        recyclerView.layoutManager = LinearLayoutManager(context, orientation, reverseLayout)
    }

    /**
     * Opens the system crop screen on [source] for a square crop, written as JPEG to image.jpg in
     * the app's pictures folder; the result comes back to [activity] as [REQUEST_CROP].
     */
    fun cropImage(activity: Activity, source: Uri) {
        val output = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg")
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(source, "image/*")
        intent.putExtra("crop", "true")
        // Each side of the crop has weight 1, and scale lets the crop screen scale the image to
        // fit.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("scale", true)
        // With return-data false and EXTRA_OUTPUT set, the crop is asked to go to the file rather
        // than come back as a bitmap in the result.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        // Lets the crop screen read the source and write the output file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CROP)
    }
}
