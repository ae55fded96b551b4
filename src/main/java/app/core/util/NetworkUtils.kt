package app.core.util

import android.content.Context
import android.graphics.Bitmap
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.util.AppPrefs
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Callback
import java.io.ByteArrayOutputStream
import java.util.UUID

/** Network helpers of the screens. */
object NetworkUtils {

    /**
     * Uploads a drawn signature as a JPEG under image/<centre alias>/signatures/; the callback gets
     * the server's answer, which holds the file's url.
     */
    fun uploadBitmap(context: Context, bitmap: Bitmap?, callback: Callback<JsonObject>) {
        val bytes = ByteArrayOutputStream().also { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val alias = AppPrefs.preferences?.getString("pref_centre_alias", "") ?: ""
        val name = UUID.randomUUID().toString() + ".jpg"
        val file = MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("image/jpeg"), bytes))
        val path = RequestBody.create(MediaType.parse("text/plain"), "image/$alias/signatures/$name")
        ApiProvider().apiService.uploadMedia(file, path, HashMap()).enqueue(callback)
    }
}
