/*
 * Shows a full-screen preview whose mode is chosen by intent extras: either one local media item
 * or a paged list of items. In local mode a serialized MediaEntity is read. Video and audio play
 * in the VideoView under a MediaController, and a HideControllerTask holding that controller is
 * posted to the main looper 500 ms later. Any other type is drawn into the image button, and
 * optional cancel and continue buttons get listeners. In the other mode a comma-separated string
 * is split into pages for a ViewPager. Either mode closes the activity when its media extra is
 * missing.
 */
package au.com.dortelio.ui.preview

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.MediaController
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import app.ui.preview.CancelClickListener
import app.ui.preview.ContinueClickListener
import app.ui.preview.HideControllerTask
import app.ui.preview.MediaPagerAdapter
import app.common.core.util.DialogHelper
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomImageButton

class PreviewActivity : BaseActivity() {
    companion object {
        /**
         * Page opened when "intent_preview_media_post" is absent.
         */
        private const val DEFAULT_POSITION = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_media
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The flag decides how the shared key "intent_preview_media" is read: as a serialized
        // MediaEntity here, but as a String in the else branch.
        if (intent.getBooleanExtra("intent_preview_is_local", false)) {
            val hasButton =
                intent.getBooleanExtra("intent_preview_has_button", false)

            // A missing extra casts to null, and the activity then closes before any view is
            // changed.
            val media =
                intent.getSerializableExtra("intent_preview_media") as MediaEntity?
            if (media == null) {
                finish()
                return
            }

            // Audio takes the same path as video, since both are played from the media's data
            // string parsed as a Uri.
            if (media.isVideo || media.mediaType == "audio") {
                findViewById<CustomImageButton>(R.id.preview_imv).visibility = View.GONE
                findViewById<VideoView>(R.id.preview_vv).visibility = View.VISIBLE
                val mediaController = MediaController(this)
                // Anchor and player are the same VideoView, so the controller is placed over it
                // and drives its playback.
                mediaController.setAnchorView(findViewById<VideoView>(R.id.preview_vv))
                mediaController.setMediaPlayer(findViewById<VideoView>(R.id.preview_vv))
                findViewById<VideoView>(R.id.preview_vv).setMediaController(mediaController)
                findViewById<VideoView>(R.id.preview_vv).setVideoURI(Uri.parse(media.data))
                findViewById<VideoView>(R.id.preview_vv).start()

                val mainHandler = Handler(Looper.getMainLooper())
                val hideTask = HideControllerTask(this, mediaController)
                // The task gets this activity and the controller and runs on the main thread half
                // a second after playback is requested.
                mainHandler.postDelayed(hideTask, 500)
            } else {
                findViewById<CustomImageButton>(R.id.preview_imv).visibility = View.VISIBLE
                findViewById<VideoView>(R.id.preview_vv).visibility = View.GONE
                DialogHelper.showImage(
                    this, findViewById<CustomImageButton>(R.id.preview_imv), media,
                    isCircle = true, isRounded = false
                )
            }

            // Without this extra, both buttons keep the visibility the layout gives them; the
            // continue listener also receives the previewed media.
            if (hasButton) {
                findViewById<CustomClickTextView>(R.id.preview_btn_cancel).visibility = View.VISIBLE
                findViewById<CustomClickTextView>(R.id.preview_btn_continue).visibility = View.VISIBLE
                findViewById<CustomClickTextView>(R.id.preview_btn_cancel).setOnClickListener(
                    CancelClickListener(this)
                )

                findViewById<CustomClickTextView>(R.id.preview_btn_continue).setOnClickListener(
                    ContinueClickListener(media, this)
                )
            }
        } else {
            val arrMedia = intent.getStringExtra("intent_preview_media")
            val position =
                intent.getIntExtra("intent_preview_media_post", DEFAULT_POSITION)

            findViewById<VideoView>(R.id.preview_vv).visibility = View.GONE
            findViewById<ViewPager>(R.id.preview_viewpager).visibility = View.VISIBLE

            if (arrMedia == null) {
                finish()
                return
            }

            // For example, "a.jpg,b.mp4" gives two pages, while an empty string still gives one
            // page holding an empty entry.
            val listMedia = arrMedia.split(",").toTypedArray()
            // Keeps up to three pages on each side of the current one alive.
            findViewById<ViewPager>(R.id.preview_viewpager).offscreenPageLimit = 3
            findViewById<ViewPager>(R.id.preview_viewpager).adapter =
                MediaPagerAdapter(supportFragmentManager, listMedia)
            // Set after the adapter, so the position indexes into the split list.
            findViewById<ViewPager>(R.id.preview_viewpager).currentItem = position
        }
    }
}
