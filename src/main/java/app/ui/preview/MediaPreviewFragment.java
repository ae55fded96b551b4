/*
 * Shows one media item whose kind is chosen from its URL. Audio and video play in an ExoPlayer,
 * YouTube links play in an embedded YouTube player, and everything else appears as a zoomable
 * image, with a tappable row added for PDFs. setupViews reads the URL and picks the branch, while
 * the lifecycle methods share autoPlay, player, startPosition and startWindow. onResume sets
 * autoPlay and builds a missing player; onPause clears autoPlay and releases the player after
 * saving its position, so the next player seeks back there. Saving runs through saveMedia on a
 * background thread, and a permission result that grants everything calls it as well.
 */
package app.ui.preview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.dortelio.mvvm.base.BaseActivity;

import au.com.dortelio.jennyskindergarten.R;
import app.mvvm.base.fragment.BaseFragment;
import app.ui.view.loading.LoadingDialogFragment;
import app.util.DialogHelper2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.ortiz.touchview.TouchImageView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MediaPreviewFragment extends BaseFragment {
    public static final int defaultFlag = 0;
    /**
     * Assigned only in the YouTube onReady callback, so it stays null for every other kind of
     * media.
     */
    public YouTubePlayer youTubePlayer;
    /**
     * Never null: setupViews turns a missing argument into the empty string.
     */
    public String url = "";
    /**
     * Position in milliseconds and media item index, together with startWindow, written by
     * releasePlayer and read by initializePlayer's seekTo. Both start at 0, so the first player
     * starts at the beginning of the first item.
     */
    public long startPosition;
    public int startWindow;
    /**
     * True only between onResume and onPause. It decides whether showLoading shows anything and whether the
     * player starts as soon as it is ready.
     */
    public boolean autoPlay;
    /**
     * One dialog instance is reused for the fragment's whole lifetime, and it is both shown and
     * hidden through showLoading and hideLoading.
     */
    public LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
    /**
     * Non-null only from initializePlayer until the next releasePlayer.
     */
    public ExoPlayer player;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preview_image;
    }

    @Override
    public void setupViews() {
        // The pager adapter writes this key. requireArguments throws IllegalStateException if the
        // fragment was created without arguments.
        String bundleUrl = requireArguments().getString("bundle_url");
        if (bundleUrl == null) {
            bundleUrl = "";
        }

        this.url = bundleUrl;
        // An empty URL leaves every view untouched. onResume makes the same check, so no player is ever
        // built for it.
        if (bundleUrl.length() == 0) {
            return;
        }

        androidx.lifecycle.Lifecycle lifecycle = this.getLifecycle();
        View root = this.getView();
        // The YouTube view is added as a lifecycle observer for every non-empty URL, including
        // those later shown as images or video.
        lifecycle.addObserver((YouTubePlayerView) (root == null ? null : root.findViewById(R.id.fragment_preview_youtube_player)));
        LoadingDialogFragment dialog = this.loadingDialog;
        // Configured here, before showLoading can display it later in this method or from
        // saveMedia.
        dialog.cancelable = false;
        dialog.message = "L O A D I N G ...";
        // The save button gets its click handler for every kind of media. The YouTube branch then
        // hides it, and the PDF branch makes it invisible.
        root = this.getView();
        ((ImageButton) (root == null ? null : root.findViewById(R.id.fragment_preview_btn_save)))
                .setOnClickListener(new SaveClickListener(this));

        DialogHelper2 helper = DialogHelper2.INSTANCE;
        // Video and audio go to the ExoPlayer branch at the end. Anything else is first tested as
        // a YouTube link and otherwise shown as an image.
        if (!Intrinsics.areEqual(helper.getFileType(this.url), "video") && !Intrinsics.areEqual(helper.getFileType(this.url), "audio")) {
            String currentUrl = this.url;
            Intrinsics.checkNotNullExpressionValue(currentUrl, "url");
            if (Pattern.compile("(?:http(?:s)?://)?(?:www\\.|m\\.)?(?:youtu\\.be/|youtube\\.com/(?:(?:watch)?\\?(?:.*&)?v(?:i)?=|(?:embed|v|vi|user)/))([a-zA-Z0-9\\-_])+")
                    .matcher(currentUrl).find()) {
                // YouTube link: play it in the embedded YouTube player
                root = this.getView();
                ((ImageButton) (root == null ? null : root.findViewById(R.id.fragment_preview_btn_save)))
                        .setVisibility(View.GONE);

                root = this.getView();
                ((YouTubePlayerView) (root == null ? null : root.findViewById(R.id.fragment_preview_youtube_player)))
                        .setVisibility(View.VISIBLE);

                root = this.getView();
                YouTubePlayerView youTubePlayerView = root == null ? null
                        : root.findViewById(R.id.fragment_preview_youtube_player);
                AbstractYouTubePlayerListener playerListener = new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(YouTubePlayer youTubePlayer) {
                        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
                        MediaPreviewFragment fragment = MediaPreviewFragment.this;
                        fragment.youTubePlayer = youTubePlayer;
                        String videoUrl = fragment.url;
                        Intrinsics.checkNotNullExpressionValue(videoUrl, "url");
                        // Removes the suffix first, so youtu.be/Ab12&feature=youtu.be yields the
                        // id Ab12 rather than Ab12&feature=youtu.be.
                        String cleanUrl = StringsKt.replace(videoUrl, "&feature=youtu.be", "", false);
                        Locale locale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                        // The lowercased copy is used only for the host test. The id is cut from
                        // cleanUrl so its letter case is kept, since YouTube ids are
                        // case-sensitive.
                        String lowerUrl = cleanUrl.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerUrl, "(this as java.lang.String).toLowerCase(locale)");

                        // Extract the video id from the link
                        String videoId;
                        if (StringsKt.contains(lowerUrl, "youtu.be", false)) {
                            videoId = cleanUrl.substring(cleanUrl.lastIndexOf("/") + 1);
                            Intrinsics.checkNotNullExpressionValue(videoId, "(this as java.lang.String).substring(startIndex)");
                        } else {
                            // The lookbehind keeps only the text after watch?v=, watch/, /videos/
                            // or embed/, stopping at #, & or ?. For example,
                            // youtube.com/watch?v=Ab12&t=5 gives Ab12. Forms the outer pattern
                            // accepts, such as youtube.com/v/Ab12, find no match here, so videoId
                            // stays null and no video loads.
                            Matcher matcher = Pattern.compile("(?<=watch\\?v=|watch/|/videos/|embed/)[^#&?]*")
                                    .matcher(cleanUrl);
                            if (matcher.find()) {
                                videoId = matcher.group();
                            } else {
                                videoId = null;
                            }
                        }

                        if (videoId != null) {
                            YouTubePlayer currentPlayer = MediaPreviewFragment.this.youTubePlayer;
                            // The player was assigned a few lines above, so this branch is not
                            // reached while onReady runs.
                            if (currentPlayer == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mYoutubePlayer");
                                throw null;
                            }

                            // Loads the video and starts it at 0 seconds.
                            currentPlayer.loadVideo(videoId, 0.0F);
                        }
                    }
                };
                Objects.requireNonNull(youTubePlayerView);
                Intrinsics.checkNotNullParameter(playerListener, "youTubePlayerListener");
                // The listener is registered now; onReady is called later with the player instance,
                // which is when youTubePlayer is first assigned.
                youTubePlayerView.addYouTubePlayerListener(playerListener);

                root = this.getView();
                YouTubePlayerView fullScreenView = root == null ? null
                        : root.findViewById(R.id.fragment_preview_youtube_player);
                YouTubePlayerFullScreenListener fullScreenListener = new YouTubePlayerFullScreenListener() {
                    @Override
                    @SuppressLint("SourceLockedOrientationActivity")
                    public void onYouTubePlayerExitFullScreen() {
                        // Portrait orientation, FLAG_FULLSCREEN cleared and FLAG_FORCE_NOT_FULLSCREEN
                        // set. onYouTubePlayerEnterFullScreen does the reverse, so exactly one
                        // of the two flags is set at a time.
                        MediaPreviewFragment.this.getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        MediaPreviewFragment.this.getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        MediaPreviewFragment.this.getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    }

                    @Override
                    public void onYouTubePlayerEnterFullScreen() {
                        // Full-sensor orientation, with the window flags swapped back to
                        // fullscreen.
                        MediaPreviewFragment.this.getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        MediaPreviewFragment.this.getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        MediaPreviewFragment.this.getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                };
                Objects.requireNonNull(fullScreenView);
                Intrinsics.checkNotNullParameter(fullScreenListener, "fullScreenListener");
                // Both callbacks act on getBaseActivity, so they depend on the fragment still
                // being attached when the player changes fullscreen state.
                fullScreenView.addFullScreenListener(fullScreenListener);
            } else {
                // Sizes the zoomable image to the whole display in pixels. For example, a
                // 1080x2340 display gives a 1080x2340 image view.
                DisplayMetrics metrics = new DisplayMetrics();
                this.getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                root = this.getView();
                ((TouchImageView) (root == null ? null : root.findViewById(R.id.fragment_preview_imv)))
                        .setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
                if (Intrinsics.areEqual(helper.getFileType(this.url), "pdf")) {
                    // PDFs get INVISIBLE, not GONE, for the save button, so it still occupies
                    // layout space. The PDF row becomes the tap target, and a preview image is
                    // still loaded below.
                    root = this.getView();
                    ((ImageButton) (root == null ? null : root.findViewById(R.id.fragment_preview_btn_save)))
                            .setVisibility(View.INVISIBLE);

                    root = this.getView();
                    ((LinearLayout) (root == null ? null : root.findViewById(R.id.fragment_preview_ll_pdf)))
                            .setVisibility(View.VISIBLE);

                    // PdfClickListener receives this fragment and decides what a tap on the PDF
                    // row does.
                    root = this.getView();
                    ((LinearLayout) (root == null ? null : root.findViewById(R.id.fragment_preview_ll_pdf)))
                            .setOnClickListener(new PdfClickListener(this));
                }

                // The dialog appears only if autoPlay is already set. Both Glide callbacks below
                // hide it again, and hideLoading drops any exception from dismissing a dialog that
                // was never shown.
                this.showLoading();
                root = this.getView();
                ((TouchImageView) (root == null ? null : root.findViewById(R.id.fragment_preview_imv)))
                        .setVisibility(View.VISIBLE);
                Context context = requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                root = this.getView();
                // getImageUrl(url, 0) gives the address to load, so PDFs also get an image behind
                // their row. Returning false from both callbacks lets Glide carry on with its
                // normal handling, which sets the bitmap or the error drawable on the view.
                helper.loadImage(context, (ImageView) (root != null ? root.findViewById(R.id.fragment_preview_imv) : null),
                        helper.getImageUrl(this.url, 0), null, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        MediaPreviewFragment.this.hideLoading();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        MediaPreviewFragment.this.hideLoading();
                        return false;
                    }
                });
            }
        } else {
            root = this.getView();
            ((PlayerView) (root == null ? null : root.findViewById(R.id.fragment_preview_vv))).setVisibility(View.VISIBLE);

            // onResume also calls initializePlayer, but only when player is null, so one player exists
            // at a time.
            this.initializePlayer();
        }
    }

    @Override
    public void hideLoading() {
        try {
            // Any exception from dismiss is dropped, so callers can hide the dialog without first
            // checking whether it was ever shown.
            this.loadingDialog.dismiss();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void showLoading() {
        // getDialog() is null until the dialog has been shown once. The dialog is shown only when it is not
        // already showing and autoPlay is set, so repeated calls do not stack dialogs.
        Dialog dialog = this.loadingDialog.getDialog();
        boolean showing = false;
        if (dialog != null) {
            Intrinsics.checkNotNull(dialog);
            showing = dialog.isShowing();
        }

        if (!showing && this.autoPlay) {
            // Shown as a child of this fragment's own fragment manager, with an empty tag.
            this.loadingDialog.show(this.getChildFragmentManager(), "");
        }
    }

    public final void initializePlayer() {
        BaseActivity activity = this.getBaseActivity();
        // Built from the activity and bound to the PlayerView before any media is set, so the view
        // is attached when preparation starts.
        this.player = new ExoPlayer.Builder(activity).build();
        View root = this.getView();
        ((PlayerView) (root == null ? null : root.findViewById(R.id.fragment_preview_vv))).setPlayer(this.player);

        // Apply the play-when-ready state
        ExoPlayer exoPlayer = this.player;
        Intrinsics.checkNotNull(exoPlayer);
        // Playback begins as soon as the player is prepared only when autoPlay is true, which
        // holds only while the fragment is resumed.
        exoPlayer.setPlayWhenReady(this.autoPlay);

        // The seek happens before the media is set; the media keeps the sought window and position.
        exoPlayer.seekTo(this.startWindow, this.startPosition);

        // The media address comes from the same getImageUrl(url, 0) call that the image branch
        // loads from.
        Uri uri = Uri.parse(DialogHelper2.INSTANCE.getImageUrl(this.url, 0));
        Intrinsics.checkNotNullExpressionValue(uri, "uri");
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new DefaultHttpDataSource.Factory().setUserAgent("exoplayer-codelab")).createMediaSource(MediaItem.fromUri(uri));

        // Replace the playlist with the single media source and prepare
        exoPlayer.setMediaSource(mediaSource, false);
        exoPlayer.prepare();
    }

    /**
     * Does nothing when no player exists, so onPause followed by onStop releases only once. Position and
     * window are saved first because player is nulled at the end.
     */
    public final void releasePlayer() {
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // For example, pausing 12.5 seconds into the clip stores 12500, and the next
            // initializePlayer seeks back to that point.
            this.startPosition = exoPlayer.getCurrentPosition();
            this.startWindow = exoPlayer.getCurrentMediaItemIndex();
            exoPlayer.release();
            // Clearing player lets onResume build a fresh one.
            this.player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.url.length() == 0) {
            return;
        }

        // Set before initializePlayer so that a new player starts playing once ready.
        this.autoPlay = true;
        // A player that setupViews built and that no pause has released yet is reused instead of
        // being built again.
        if (this.player == null) {
            DialogHelper2 helper = DialogHelper2.INSTANCE;
            // Only audio and video use ExoPlayer. Images, PDFs and YouTube links never create one
            // here.
            if (Intrinsics.areEqual(helper.getFileType(this.url), "video") || Intrinsics.areEqual(helper.getFileType(this.url), "audio")) {
                this.initializePlayer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the release so that later showLoading calls show nothing while paused.
        this.autoPlay = false;
        this.releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After onPause has already released the player this does nothing, because releasePlayer
        // returns early when player is null.
        this.releasePlayer();
    }

    public final void saveMedia() {
        this.showLoading();
        SaveMediaOnSubscribe source = new SaveMediaOnSubscribe(this);
        // subscribeOn runs SaveMediaOnSubscribe on an io thread, and observeOn delivers its items
        // to SaveMediaConsumer on the main thread.
        Disposable disposable = Observable.create(source).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new SaveMediaConsumer(this));
        Objects.requireNonNull(disposable, "disposable is null");
        new CompositeDisposable().add(disposable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // An empty result array saves nothing. Any entry other than PERMISSION_GRANTED cancels the
        // save.
        if (grantResults.length != 0) {
            // Save only when every requested permission was granted
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            this.saveMedia();
        }
    }
}
