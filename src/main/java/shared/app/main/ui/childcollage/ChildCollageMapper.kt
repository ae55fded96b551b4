/*
 * An RxJava Function from a medium to an Observable that, once subscribed, fetches the medium's
 * address with a blocking OkHttp call and emits the written file.
 */
package shared.app.main.ui.childcollage

import android.app.Activity
import app.core.common.util.MediaUploader
import au.com.dortelio.entity.MediaEntity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Downloads one medium from the server into the app's pictures (or movies) folder. */
class ChildCollageMapper(val activity: Activity) : Function<MediaEntity, ObservableSource<File>> {
    override fun apply(medium: MediaEntity): ObservableSource<File> = Observable.fromCallable {
        val path = medium.mediaUrl!!
        val request = Request.Builder().url(ChildCollageAdapter.mediaAddress(activity, path)).build()
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Cannot download $path")
            // The file is named after the last path segment, inside the File that MediaUploader
            // returns for a video or a picture; writeBytes replaces an existing file of that name.
            val file = File(MediaUploader().createImageFile(medium.isVideo(), activity), path.substringAfterLast('/'))
            file.writeBytes(response.body()!!.bytes())
            file
        }
    }
}
