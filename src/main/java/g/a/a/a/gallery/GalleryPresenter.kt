/*
 * loadMedia builds the media-type list from the flags and the set of paths to leave out. It runs
 * the query on the io scheduler and delivers the result on the main thread, and a failure is
 * reported as null.
 */
package g.a.a.a.gallery

import android.content.ContentResolver
import android.content.Context
import android.provider.MediaStore
import app.core.base.BasePresenter
import au.com.dortelio.entity.MediaEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reads the device's media (pictures, and videos and recordings when asked for) from the media
 * store, newest first, a page of [PAGE_SIZE] at a time, leaving out the ones already selected.
 */
class GalleryPresenter : BasePresenter<GalleryView>() {

    fun loadMedia(context: Context, offset: Int, selected: List<MediaEntity>, showVideo: Boolean, showMp3: Boolean, showPdf: Boolean) {
        val resolver = context.applicationContext.contentResolver
        val types = arrayListOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
        if (showVideo) types.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        if (showMp3) types.add(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
        // Items already selected are matched by path and left out; ones without a path can't be
        // matched.
        val skip = selected.mapNotNull { it.data }.toSet()
        Single.fromCallable { query(resolver, offset, types, skip) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onMediaLoaded(it) }, { view?.onMediaLoaded(null) })
    }

    private fun query(resolver: ContentResolver, offset: Int, types: List<Int>, skip: Set<String>): List<MediaEntity> {
        val media = ArrayList<MediaEntity>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MEDIA_TYPE
        )
        // One ? for each type, filled from the arguments below, so two types give MEDIA_TYPE IN
        // (?,?).
        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + types.joinToString(",") { "?" } + ")"
        val cursor = resolver.query(
            MediaStore.Files.getContentUri("external"), projection, selection,
            types.map { it.toString() }.toTypedArray(), MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
        ) ?: return media
        cursor.use {
            // An offset past the last row returns an empty page.
            if (!it.moveToPosition(offset)) return media
            do {
                // Columns are read by index, in projection order.
                val data = it.getString(0)
                // continue in a do-while still runs the loop condition, so a skipped row uses up
                // one of the page's positions, and the page can come back shorter than PAGE_SIZE.
                if (data in skip) continue
                media.add(MediaEntity().apply {
                    this.data = data
                    thumbnail = data
                    title = it.getString(1)
                    size = it.getLong(2)
                    mediaType = when (it.getInt(3)) {
                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> "video"
                        MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO -> "audio"
                        else -> "image"
                    }
                    fromGallery = true
                })
            } while (it.position < offset + PAGE_SIZE - 1 && it.moveToNext())
        }
        return media
    }

    companion object {
        const val PAGE_SIZE = 40
    }
}
