/*
 * Uploads a batch of media entities to the server from the service's worker thread and reports one
 * combined outcome through a ResultReceiver passed in the intent. onHandleIntent walks the list
 * and classifies each entry. It prepares the bytes of each entry that still needs uploading,
 * compressing large images and adding a thumbnail for videos, and queues an asynchronous multipart
 * upload for it. Success callbacks write the stored path back into the entity and lower
 * uploadCount; when it reaches zero, finishUpload builds a comma-separated path list and a type
 * string for sendResult. The static stopRequested flag can end the loop between files.
 */
package au.com.dortelio.services

import android.app.IntentService
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.util.ArrayMap
import au.com.dortelio.util.AppPrefs
import app.util.DialogHelper2
import app.core.shared.utils.image.ImageCompressor
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.MediaEntity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.HashMap
import java.util.UUID

class FileUploadService : IntentService("FileUploadService") {

    /**
     * Pending uploads. It is raised by the files to upload before any starts and lowered in the
     * success callback (on the main thread), and finishUpload runs when it gets back to 0.
     */
    var uploadCount = 0
    /**
     * Running sum of the sizes of the files chosen for upload by this instance; the code here only
     * adds to it.
     */
    var totalBytes = 0L

    /**
     * Assigned at the start of onHandleIntent, before anything can call sendResult, which uses it
     * both from the loop and from the network callbacks.
     */
    lateinit var mResultReceiver: ResultReceiver

    /**
     * Returns without any result when the intent carries no receiver. Entries that already have an
     * uploadedUrl are only classified; the others are uploaded and get their uploadedUrl filled
     * in.
     */
    public override fun onHandleIntent(intent: Intent?) {
        // Index 0 is set by videos and by newly uploaded PDFs, index 1 by images, index 2 by
        // already uploaded PDFs; finishUpload turns them into one type string.
        val typeFlags = booleanArrayOf(false, false, false)
        val receiver = intent?.getParcelableExtra<ResultReceiver>("intent_upload_service_receiver") ?: return
        mResultReceiver = receiver

        val medias = intent.getSerializableExtra("intent_upload_service_medias") as List<MediaEntity>?

        val tagIDs = intent.getStringExtra("intent_upload_service_ids")
        val subFolder = intent.getStringExtra("intent_upload_service_sub_folder")
        // Only consulted when a sub folder is given; by default the centre alias goes in front of
        // the sub folder.
        val needsAliasPrefix = intent.getBooleanExtra("intent_upload_service_need_alias", true)

        val metaData = HashMap<String, RequestBody>()
        // Each main upload sends the tag ids as a plain-text "tags" part, empty when none were
        // passed; video thumbnails go without it.
        metaData.put("tags", RequestBody.create(MediaType.parse("text/plain"), tagIDs ?: ""))

        // isNotEmpty records whether any entry needed work; resizing tells the upload step that
        // uploadFile is a compressed copy to read directly.
        var isNotEmpty = false
        var resizing = false

        if (medias.isNullOrEmpty().not()) {
            val uploadTasks = ArrayMap<Any, Any>()
            // Example: three entries, one already uploaded, add 2; the first success leaves 1, and
            // only the second success reaches 0 and calls finishUpload.
            uploadCount += medias!!.count { it.uploadedUrl.isNullOrEmpty() }
            for (file in medias) {
                // Checked before each entry; a stop sends a failed result and ends the service.
                if (stopRequested) {
                    sendResult(false, "", "")
                    stopSelf()
                    return
                }
                if (file.uploadedUrl.isNullOrEmpty().not()) {
                    // A "video" result sets flag 0, "pdf" sets flag 2, and any other result counts
                    // as an image.
                    when (DialogHelper2.getFileType(file.uploadedUrl!!)) {
                        "video" -> typeFlags[0] = true
                        "pdf" -> typeFlags[2] = true
                        else -> typeFlags[1] = true
                    }
                } else {
                    if (file.data != null) {
                        var uploadFile: File? = null
                        resizing = false
                        isNotEmpty = true
                        // These defaults suit a PDF; the video and image branches use the source
                        // file's own extension instead, so "clip.mp4" keeps "mp4".
                        var fileExt = "pdf"
                        var fullPath = "image/"
                        val sourceFile = File(file.data!!)
                        if (file.mediaType == "pdf") {
                            fullPath = "image/staffdocuments/"
                            uploadFile = sourceFile
                            typeFlags[0] = true
                        } else if (file.isVideo) {
                            fullPath = "video/"
                            uploadFile = sourceFile
                            typeFlags[0] = true
                            fileExt = sourceFile.extension
                        } else {
                            // Image
                            typeFlags[1] = true
                            fileExt = sourceFile.extension
                            fullPath = "image/"
                            uploadFile = sourceFile
                            // Images over 2,000,000 bytes are scaled to at most 1200 by 1400 at
                            // quality 90. A thumbnail under "/storage/" means the file itself is
                            // compressed; otherwise the thumbnail string is used as a Uri. If
                            // compression throws, the original file is sent.
                            if (sourceFile.length() > 2000000) {
                                val compressor = ImageCompressor(this)
                                compressor.maxWidth = 1200f
                                compressor.maxHeight = 1400f
                                compressor.quality = 90
                                try {
                                    uploadFile = if (file.thumbnail!!.startsWith("/storage/")) compressor.compressToFile(sourceFile, sourceFile.name)
                                    else compressor.compressToFile(Uri.parse(file.thumbnail), sourceFile.name)
                                    resizing = true
                                } catch (ex: Exception) {
                                    resizing = false
                                }
                            }
                        }
                        totalBytes += uploadFile!!.length()
                        // A stop at this point ends the service without sending any result.
                        if (stopRequested) {
                            stopSelf()
                            return
                        }
                        var isSuccess = true
                        try {
                            val fileID = UUID.randomUUID().toString()
                            // Storage path: centre alias and/or sub folder followed by a random id
                            val path: String
                            // Example with alias "abc": no sub folder gives "abc/<id>", sub folder
                            // "x" gives "abc/x/<id>", or "x/<id>" with the alias prefix turned
                            // off; the server reference then reads like "image/abc/x/<id>.jpg".
                            if (subFolder.isNullOrEmpty()) {
                                val alias = AppPrefs.preferences?.getString("pref_centre_alias", "") ?: ""
                                path = "$alias/$fileID"
                            } else if (needsAliasPrefix) {
                                val alias = AppPrefs.preferences?.getString("pref_centre_alias", "") ?: ""
                                path = "$alias/$subFolder/$fileID"
                            } else path = "$subFolder/$fileID"
                            val uploadRef: RequestBody
                            val filePath = "$path.$fileExt"
                            uploadRef = RequestBody.create(MediaType.parse("text/plain"), fullPath + filePath)
                            val uploadTask: Call<JsonObject>
                            if (!resizing) {
                                // The whole file is read into memory; a "/storage/" thumbnail
                                // means a local file, otherwise the thumbnail string is opened as
                                // a content Uri.
                                val fileUri = if (file.thumbnail!!.startsWith("/storage/")) Uri.fromFile(uploadFile)
                                else Uri.parse(file.thumbnail)
                                uploadTask = ApiProvider().apiService.uploadMedia(MultipartBody.Part.createFormData("file", filePath, RequestBody.create(MediaType.parse("application/octet-stream"), contentResolver.openInputStream(fileUri)!!.use { it.readBytes() })), uploadRef, metaData)
                                if (file.isVideo) {
                                    // create a thumbnail and upload
                                    val thumbRequest = Glide.with(this).asBitmap()
                                        .centerCrop()
                                        .override(600, 600)
                                    val thumbSource = thumbRequest.load(fileUri)
                                    // get() blocks this worker thread until Glide returns the
                                    // decoded bitmap.
                                    val futureThumb = thumbSource.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                                    if (futureThumb != null) {
                                        val filePathJPG = "$path.jpg"
                                        val thumbnailRef = RequestBody.create(MediaType.parse("text/plain"), fullPath + filePathJPG)
                                        val baos = ByteArrayOutputStream()
                                        // The thumbnail goes to the video's path with a .jpg
                                        // extension at JPEG quality 20; its outcome is ignored and
                                        // does not touch uploadCount.
                                        futureThumb.compress(Bitmap.CompressFormat.JPEG, 20, baos)
                                        val byteArray = baos.toByteArray()
                                        ApiProvider().apiService.uploadMedia(MultipartBody.Part.createFormData("file", filePathJPG, RequestBody.create(MediaType.parse("image/jpeg"), byteArray)), thumbnailRef, HashMap()).enqueue(object : Callback<JsonObject> {
                                            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {}
                                            override fun onFailure(call: Call<JsonObject>, t: Throwable) {}
                                        })
                                    }
                                }
                            } else {
                                // We didn't pass a file Uri but the bytes instead
                                val bytes = ByteArray(uploadFile.length().toInt())

                                // The compressed file is read with a single read call into an
                                // array sized from its length.
                                val fis = FileInputStream(uploadFile)
                                fis.read(bytes)
                                fis.close()

                                uploadTask = ApiProvider().apiService.uploadMedia(MultipartBody.Part.createFormData("file", filePath, RequestBody.create(MediaType.parse("application/octet-stream"), bytes)), uploadRef, metaData)
                            }
                            // Callbacks arrive later, possibly after onHandleIntent has returned.
                            // A failure or a non-2xx response sends a failed result but leaves
                            // uploadCount unchanged, so finishUpload is not reached for this
                            // batch.
                            uploadTask.enqueue(object : Callback<JsonObject> {
                                override fun onFailure(call: Call<JsonObject>, t: Throwable) = sendResult(false, "", "")
                                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                                    if (!response.isSuccessful) {
                                        sendResult(false, "", "")
                                        return
                                    }
                                    file.uploadedUrl = fullPath + filePath
                                    uploadCount--
                                    if (uploadCount == 0) finishUpload(typeFlags, medias)
                                }
                            })
                            uploadTasks[fileID] = uploadTask
                        } catch (ex: Exception) {
                            // An exception while building or queueing the request reports failure
                            // for this entry, and the loop goes on to the next entry.
                            isSuccess = false
                        }
                        if (isSuccess.not()) {
                            // On any failure send back a failed result
                            sendResult(false, "", "")
                        }
                    } else {// Data was null. Move onto the next file
                        // An entry with neither an uploadedUrl nor data reports failure; setting
                        // isNotEmpty stops the final shortcut from also reporting success.
                        sendResult(false, "", "")
                        isNotEmpty = true
                    }
                }
            }
        }
        // isNotEmpty is false only when the list is null, empty or fully uploaded already, so
        // success is sent at once; otherwise the last success callback calls finishUpload.
        if (isNotEmpty.not()) // Finished uploading, send back "Success"
            finishUpload(typeFlags, medias)
    }

    /**
     * Example: one video and one image give "multi"; only already uploaded PDFs give "pdf"; no
     * flags give "text". Entries with an uploadedUrl are joined in list order with commas, for
     * example "video/a.mp4,image/b.jpg".
     */
    fun finishUpload(typeFlags: BooleanArray, medias: List<MediaEntity>?) {
        val type = when {
            typeFlags[0] && typeFlags[1] -> "multi"
            typeFlags[0] -> "video"
            typeFlags[1] -> "image"
            typeFlags[2] -> "pdf"
            else -> "text"
        }

        val mediaURLs = StringBuilder()
        var separator = ""
        if (medias != null) {
            for (file in medias) {
                if (file.uploadedUrl.isNullOrEmpty().not()) {
                    mediaURLs.append(separator).append(file.uploadedUrl)
                    separator = ","
                }
            }
        }
        sendResult(true, mediaURLs.toString(), type)
    }

    /**
     * Each outcome goes out with result code 201: success plus the path list and type, or false
     * with empty strings.
     */
    fun sendResult(success: Boolean, mediaURLs: String, type: String) {
        val bundle = Bundle()
        bundle.putBoolean("intent_upload_service_success", success)
        bundle.putString("intent_upload_service_media_url", mediaURLs)
        bundle.putString("intent_upload_service_media_type", type)
        mResultReceiver.send(201, bundle)
    }

    /**
     * Static, so it can be set from outside the running service; onHandleIntent reads it before
     * each entry and again after sizing a file.
     */
    companion object { @JvmField var stopRequested = false }

}
