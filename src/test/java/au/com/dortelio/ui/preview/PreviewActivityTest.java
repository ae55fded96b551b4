/*
 * Builds the media preview screen straight from intents. A comma-joined list of stored paths and a
 * YouTube link becomes one pager page per item, and each page shows the viewer that matches its
 * item: an image view, a video player given the full server URL, or a YouTube player without a
 * save button. A single local MediaEntity instead shows one image and, on continue, is handed back
 * as the activity result.
 */
package au.com.dortelio.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.preview.MediaPreviewFragment;
import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Looks among the screen's fragments for the pager page whose url equals the given string; if
     * there is none, it fails with an AssertionError that names the URL.
     */
    private static MediaPreviewFragment page(PreviewActivity preview, String url) {
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediaPreviewFragment && ((MediaPreviewFragment) fragment).url.equals(url)) {
                return (MediaPreviewFragment) fragment;
            }
        }
        throw new AssertionError("no page for " + url);
    }

    @Test
    public void imagesVideosAndYoutubeLinksEachGetTheirViewer() {
        String video = "video/jennys/v1.mp4";
        String youtube = "https://www.youtube.com/watch?v=ciS0oAlTnIk";
        // intent_preview_media_post picks the starting page: index 1 is the video, the second of
        // the three items.
        Intent intent = new Intent().putExtra("intent_preview_media", "image/jennys/p1.jpg," + video + "," + youtube)
                .putExtra("intent_preview_media_post", 1);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        Host.settle();

        androidx.viewpager.widget.ViewPager pager = preview.findViewById(R.id.preview_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page(preview, "image/jennys/p1.jpg").requireView().findViewById(R.id.fragment_preview_imv).getVisibility());
        MediaPreviewFragment videoPage = page(preview, video);
        assertEquals("http://127.0.0.1:8089/media/files/video/jennys/v1.mp4",
                videoPage.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(View.VISIBLE, videoPage.requireView().findViewById(R.id.fragment_preview_vv).getVisibility());
        // The YouTube link gets its own player view, and its page hides the save button.
        assertEquals(View.VISIBLE, page(preview, youtube).requireView().findViewById(R.id.fragment_preview_youtube_player).getVisibility());
        assertEquals(View.GONE, page(preview, youtube).requireView().findViewById(R.id.fragment_preview_btn_save).getVisibility());
    }

    @Test
    public void aLocalPictureIsPreviewedAndContinued() {
        MediaEntity media = new MediaEntity();
        media.setData("/sdcard/Pictures/IMG_1.jpg");
        media.setMediaType("image");
        // Here intent_preview_media carries a MediaEntity rather than a comma-joined string,
        // together with the local and has-button flags.
        Intent intent = new Intent().putExtra("intent_preview_is_local", true).putExtra("intent_preview_has_button", true)
                .putExtra("intent_preview_media", media);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_imv).getVisibility());

        preview.findViewById(R.id.preview_btn_continue).performClick();
        // Continue ends with RESULT_OK and returns the same media path under the same extra key.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("/sdcard/Pictures/IMG_1.jpg",
                ((MediaEntity) shadowOf(preview).getResultIntent().getSerializableExtra("intent_preview_media")).getData());
    }
}
