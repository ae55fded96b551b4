package app.ui.preview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.dortelio.mvvm.base.BaseActivity;

import au.com.dortelio.ViewIds;
import app.mvvm.base.fragment.BaseFragment;
import app.ui.view.loading.LoadingDialogFragment;
import app.util.DialogHelper2;

import c.d.a.m.s.r_2;
import c.h.b.b.a2.v;
import c.h.b.b.a2.v0;
import c.h.b.b.a2.w0;
import c.h.b.b.e0;
import c.h.b.b.g1;
import c.h.b.b.h0;
import c.h.b.b.i1;
import c.h.b.b.k2.i0;
import c.h.b.b.k2.n_2;
import c.h.b.b.k2.p_2;
import c.h.b.b.k2.z;
import c.h.b.b.l0;
import c.h.b.b.n0;
import c.h.b.b.o1;
import c.h.b.b.o2.o_2;
import c.h.b.b.o2.q_2;
import c.h.b.b.o2.s_2;
import c.h.b.b.o2.t;
import c.h.b.b.p2.c0;
import c.h.b.b.p2.m_2;
import c.h.b.b.q0;
import c.h.b.b.s0;
import c.h.b.b.t0;
import c.h.b.b.v1;
import c.h.b.b.w1;
import c.h.b.b.x0;
import c.h.b.b.y1;
import c.h.b.b.z1;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ortiz.touchview.TouchImageView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Previews the single URL passed under "bundle_url". Video and audio go to the in-fragment player,
 * YouTube links to the embedded YouTube view, and everything else is loaded as an image, with an
 * extra tap target for PDFs.
 */
public final class MediaPreviewFragment extends BaseFragment {
    public static final int defaultFlag = 0;
    public c.a.a.a.b.e youTubePlayer;
    public String url = "";
    /**
     * startPosition and startWindow are written by releasePlayer and read back by
     * initializePlayer, so a rebuilt player resumes where the old one stopped. Both are 0 before
     * the first release.
     */
    public long startPosition;
    public int startWindow;
    /**
     * True only between S3 and O3. It decides whether showLoading shows anything and whether the
     * player starts as soon as it is ready.
     */
    public boolean autoPlay;
    public LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
    public v1 player;

    @Override
    public int getLayoutId() {
        return au.com.dortelio.jennyskindergarten.R.layout.fragment_preview_image;
    }

    @Override
    public void setupViews() {
        String bundleUrl = e4().getString("bundle_url");
        // A missing argument is treated like an empty URL.
        if (bundleUrl == null) {
            bundleUrl = "";
        }

        this.url = bundleUrl;
        // An empty URL leaves every view untouched. S3 makes the same check, so no player is ever
        // built for it.
        if (bundleUrl.length() == 0) {
            return;
        }

        j.p.h_2 lifecycle = this.e0_2;
        View root = this.U;
        // Runs for every non-empty URL, before the media type is known, not only for YouTube
        // links.
        lifecycle.a((j.p.f_2) (root == null ? null : root.findViewById(ViewIds.fragment_preview_youtube_player)));
        LoadingDialogFragment dialog = this.loadingDialog;
        // The dialog cannot be dismissed by the user; only hideLoading closes it.
        dialog.cancelable = false;
        dialog.message = "L O A D I N G ...";
        root = this.U;
        ((ImageButton) (root == null ? null : root.findViewById(ViewIds.fragment_preview_btn_save)))
                .setOnClickListener(new SaveClickListener(this));

        DialogHelper2 helper = DialogHelper2.INSTANCE;
        // Order matters: the video/audio check wins over the YouTube pattern, which in turn wins
        // over the image path.
        if (!n.o.c.h_2.a(helper.getFileType(this.url), "video") && !n.o.c.h_2.a(helper.getFileType(this.url), "audio")) {
            String currentUrl = this.url;
            n.o.c.h_2.e(currentUrl, "url");
            if (Pattern.compile("(?:http(?:s)?://)?(?:www\\.|m\\.)?(?:youtu\\.be/|youtube\\.com/(?:(?:watch)?\\?(?:.*&)?v(?:i)?=|(?:embed|v|vi|user)/))([a-zA-Z0-9\\-_])+")
                    .matcher(currentUrl).find()) {
                // YouTube link: play it in the embedded YouTube player
                root = this.U;
                ((ImageButton) (root == null ? null : root.findViewById(ViewIds.fragment_preview_btn_save)))
                        .setVisibility(8);

                // The save button was set GONE (8) just above; the YouTube view now becomes
                // VISIBLE (0).
                root = this.U;
                ((YouTubePlayerView) (root == null ? null : root.findViewById(ViewIds.fragment_preview_youtube_player)))
                        .setVisibility(0);

                root = this.U;
                YouTubePlayerView youTubePlayerView = (YouTubePlayerView) (root == null ? null
                        : root.findViewById(ViewIds.fragment_preview_youtube_player));
                c.a.a.a.b.g.a playerListener = new c.a.a.a.b.g.a() {
                    @Override
                    public void h(c.a.a.a.b.e youTubePlayer) {
                        n.o.c.h_2.e(youTubePlayer, "youTubePlayer");
                        MediaPreviewFragment fragment = MediaPreviewFragment.this;
                        fragment.youTubePlayer = youTubePlayer;
                        String videoUrl = fragment.url;
                        n.o.c.h_2.e(videoUrl, "url");
                        // The suffix is removed before the host test so that "&feature=youtu.be"
                        // on a youtube.com link cannot look like a youtu.be host. It also keeps
                        // the suffix out of the id.
                        String cleanUrl = n.s.f_2.t(videoUrl, "&feature=youtu.be", "", false, 4);
                        Locale locale = Locale.getDefault();
                        n.o.c.h_2.d(locale, "getDefault()");
                        // The lowercase copy is used only for the host test. The id is cut from
                        // cleanUrl so its letter case is kept.
                        String lowerUrl = cleanUrl.toLowerCase(locale);
                        n.o.c.h_2.d(lowerUrl, "(this as java.lang.String).toLowerCase(locale)");

                        // Extract the video id from the link
                        String videoId;
                        if (n.s.f_2.b(lowerUrl, "youtu.be", false, 2)) {
                            videoId = cleanUrl.substring(n.s.f_2.o(cleanUrl, "/", 0, false, 6) + 1);
                            n.o.c.h_2.d(videoId, "(this as java.lang.String).substring(startIndex)");
                        } else {
                            // The id is the run of characters after watch?v=, watch/, /videos/ or
                            // embed/ up to the first #, & or ?. For example,
                            // "youtube.com/watch?v=abc12&t=5" gives "abc12". A link that passed
                            // the wider pattern above but matches none of these prefixes yields
                            // null.
                            Matcher matcher = Pattern.compile("(?<=watch\\?v=|watch/|/videos/|embed/)[^#&?]*")
                                    .matcher(cleanUrl);
                            if (matcher.find()) {
                                videoId = matcher.group();
                            } else {
                                videoId = null;
                            }
                        }

                        // With no id the player stays ready but nothing is handed to it.
                        if (videoId != null) {
                            c.a.a.a.b.e currentPlayer = MediaPreviewFragment.this.youTubePlayer;
                            if (currentPlayer == null) {
                                n.o.c.h_2.m("mYoutubePlayer");
                                throw null;
                            }

                            currentPlayer.e(videoId, 0.0F);
                        }
                    }
                };
                Objects.requireNonNull(youTubePlayerView);
                n.o.c.h_2.f(playerListener, "youTubePlayerListener");
                // The listener is registered now; h is called later with the player instance,
                // which is when youTubePlayer is first assigned.
                youTubePlayerView.o.getYouTubePlayer$core_release().d(playerListener);

                root = this.U;
                YouTubePlayerView fullScreenView = (YouTubePlayerView) (root == null ? null
                        : root.findViewById(ViewIds.fragment_preview_youtube_player));
                c.a.a.a.b.g.c_2 fullScreenListener = new c.a.a.a.b.g.c_2() {
                    @Override
                    @SuppressLint("SourceLockedOrientationActivity")
                    public void l() {
                        BaseFragment fragment = MediaPreviewFragment.this;
                        int flag = MediaPreviewFragment.defaultFlag;
                        // Portrait orientation (1), FLAG_FULLSCREEN (1024) cleared and
                        // FLAG_FORCE_NOT_FULLSCREEN (2048) set. m does the reverse, so exactly one
                        // of the two flags is set at a time.
                        fragment.getBaseActivity().setRequestedOrientation(1);
                        MediaPreviewFragment.this.getBaseActivity().getWindow().clearFlags(1024);
                        MediaPreviewFragment.this.getBaseActivity().getWindow().addFlags(2048);
                    }

                    @Override
                    public void m() {
                        BaseFragment fragment = MediaPreviewFragment.this;
                        int flag = MediaPreviewFragment.defaultFlag;
                        // Full-sensor orientation (10), with the window flags swapped back to
                        // fullscreen.
                        fragment.getBaseActivity().setRequestedOrientation(10);
                        MediaPreviewFragment.this.getBaseActivity().getWindow().clearFlags(2048);
                        MediaPreviewFragment.this.getBaseActivity().getWindow().addFlags(1024);
                    }
                };
                Objects.requireNonNull(fullScreenView);
                n.o.c.h_2.f(fullScreenListener, "fullScreenListener");
                fullScreenView.p.a(fullScreenListener);
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                // The image view is sized to the whole display in pixels rather than to its
                // parent.
                this.getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                root = this.U;
                ((TouchImageView) (root == null ? null : root.findViewById(ViewIds.fragment_preview_imv)))
                        .setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
                if (n.o.c.h_2.a(helper.getFileType(this.url), "pdf")) {
                    // PDFs get INVISIBLE (4), not GONE, for the save button, so it still occupies
                    // layout space. The PDF row becomes the tap target, and a preview image is
                    // still loaded below.
                    root = this.U;
                    ((ImageButton) (root == null ? null : root.findViewById(ViewIds.fragment_preview_btn_save)))
                            .setVisibility(4);

                    root = this.U;
                    ((LinearLayout) (root == null ? null : root.findViewById(ViewIds.fragment_preview_ll_pdf)))
                            .setVisibility(0);

                    root = this.U;
                    ((LinearLayout) (root == null ? null : root.findViewById(ViewIds.fragment_preview_ll_pdf)))
                            .setOnClickListener(new PdfClickListener(this));
                }

                // This has no effect unless autoPlay is already true.
                this.showLoading();
                root = this.U;
                ((TouchImageView) (root == null ? null : root.findViewById(ViewIds.fragment_preview_imv)))
                        .setVisibility(0);
                Context context = f4();
                n.o.c.h_2.d(context, "requireContext()");
                root = this.U;
                helper.loadImage(context, (ImageView) (root != null ? root.findViewById(ViewIds.fragment_preview_imv) : null),
                        helper.getImageUrl(this.url, 0), null, new c.d.a.q.e() {
                    @Override
                    public boolean e(r_2 exception, Object model, c.d.a.q.j.h_2 target, boolean isFirstResource) {
                        // Success and failure both end the loading dialog, so it cannot stay up
                        // after a failed load.
                        MediaPreviewFragment.this.hideLoading();
                        Objects.requireNonNull(MediaPreviewFragment.this);
                        return false;
                    }

                    @Override
                    public boolean h(Object resource, Object model, c.d.a.q.j.h_2 target, c.d.a.m.a dataSource, boolean isFirstResource) {
                        Bitmap bitmap = (Bitmap) resource;
                        MediaPreviewFragment.this.hideLoading();
                        Objects.requireNonNull(MediaPreviewFragment.this);
                        return false;
                    }
                });
            }
        } else {
            root = this.U;
            ((PlayerView) (root == null ? null : root.findViewById(ViewIds.fragment_preview_vv))).setVisibility(0);

            // S3 also calls initializePlayer, but only when player is null, so one player exists
            // at a time.
            this.initializePlayer();
        }
    }

    @Override
    public void hideLoading() {
        // Any exception from dismissing is dropped, so calling this when nothing is shown does not
        // propagate an error.
        try {
            this.loadingDialog.t4(false, false);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void showLoading() {
        // B0 is null until the dialog has been shown once. The dialog is shown only when it is not
        // already showing and autoPlay is set, so repeated calls do not stack dialogs.
        Dialog dialog = this.loadingDialog.B0;
        boolean showing = false;
        if (dialog != null) {
            n.o.c.h_2.c(dialog);
            showing = dialog.isShowing();
        }

        if (!showing && this.autoPlay) {
            this.loadingDialog.x4(this.s(), "");
        }
    }

    /**
     * Builds the player, attaches it to the PlayerView, applies autoPlay as play-when-ready, seeks
     * to the saved window and position, and then replaces the playlist with this URL as its only
     * source.
     */
    public final void initializePlayer() {
        BaseActivity activity = this.getBaseActivity();
        n0 renderersFactory = new n0(this.getBaseActivity());
        c.h.b.b.m2.f_2 trackSelector = new c.h.b.b.m2.f_2();
        l0 loadControl = new l0();
        Looper looper = c0.o();
        c.h.b.b.p2.f_2 clock;
        v0 analyticsCollector = new v0(clock = c.h.b.b.p2.f_2.a);
        o_2 bandwidthMeter = o_2.j(activity);

        this.player = new v1(activity, renderersFactory, trackSelector, new n_2(new q_2(activity), new c.h.b.b.f2.f_2()),
                loadControl, bandwidthMeter, analyticsCollector, true, clock, looper);
        View root = this.U;
        ((PlayerView) (root == null ? null : root.findViewById(ViewIds.fragment_preview_vv))).setPlayer(this.player);

        // Apply the play-when-ready state
        v1 exoPlayer = this.player;
        n.o.c.h_2.c(exoPlayer);
        boolean playWhenReady = this.autoPlay;
        exoPlayer.Y();
        int playerCommand = exoPlayer.m.d(playWhenReady, exoPlayer.x());
        exoPlayer.X(playWhenReady, playerCommand, v1.N(playWhenReady, playerCommand));

        exoPlayer = this.player;
        n.o.c.h_2.c(exoPlayer);
        // The seek happens before the media is set. Its window and position are carried into
        // currentWindowIndex and currentPosition read below.
        exoPlayer.i(this.startWindow, this.startPosition);

        Uri uri = Uri.parse(this.url);
        n.o.c.h_2.d(uri, "uri");
        s_2 dataSourceFactory = new s_2("exoplayer-codelab");
        c.h.b.b.f2.f_2 extractorsFactory = new c.h.b.b.f2.f_2();
        t loadErrorHandlingPolicy = new t();
        Collections.emptyList();
        Collections.emptyMap();
        Collections.emptyList();
        Collections.emptyList();
        j.z.a.v(true);
        Objects.requireNonNull(uri.toString());
        p_2 mediaSource = new p_2(uri, dataSourceFactory, extractorsFactory, loadErrorHandlingPolicy, null, 1048576, null, null);
        n.o.c.h_2.d(mediaSource, "Factory(\n                DefaultHttpDataSourceFactory(\"exoplayer-codelab\")\n        ).createMediaSource(uri)");

        // Replace the playlist with the single media source and prepare
        exoPlayer = this.player;
        n.o.c.h_2.c(exoPlayer);
        exoPlayer.Y();
        List mediaSources = Collections.singletonList(mediaSource);
        exoPlayer.Y();
        Objects.requireNonNull(exoPlayer.k);
        q0 internalPlayer = exoPlayer.d;
        int currentWindowIndex = internalPlayer.c();
        long currentPosition = internalPlayer.getCurrentPosition();
        internalPlayer.s++;
        // Existing playlist entries are removed first, so the new source is the only entry, at
        // index 0.
        if (!internalPlayer.j_3.isEmpty()) {
            internalPlayer.P(0, internalPlayer.j_3.size());
        }

        ArrayList holders = new ArrayList<>();
        for (int index = 0; index < mediaSources.size(); index++) {
            g1.c_2 holder = new g1.c_2((z) mediaSources.get(index), internalPlayer.k);
            holders.add(holder);
            internalPlayer.j_3.add(index + 0, new q0.a(holder.b, holder.a.n));
        }

        i0 shuffleOrder = internalPlayer.w = internalPlayer.w.f(0, holders.size());
        o1 timeline = new o1(internalPlayer.j_3, shuffleOrder);
        if (!timeline.q() && -1 >= timeline.e) {
            throw new x0(timeline, -1, -9223372036854775807L);
        }

        i1 playbackInfo = internalPlayer.N(internalPlayer.x, timeline,
                internalPlayer.L(timeline, currentWindowIndex, currentPosition));
        int playbackState = playbackInfo.e;
        // A recorded window index moves the state to 2 when it still lies inside the new timeline,
        // and to 4 otherwise. State 1 is left unchanged.
        if (currentWindowIndex != -1 && playbackState != 1) {
            if (!timeline.q() && currentWindowIndex < timeline.e) {
                playbackState = 2;
            } else {
                playbackState = 4;
            }
        }

        i1 newPlaybackInfo = playbackInfo.g(playbackState);
        s0 internalHandler = internalPlayer.g;
        long positionUs = h0.a(currentPosition);
        i0 currentShuffleOrder = internalPlayer.w;
        // The playback thread receives holders by message 17. The local playback info is updated
        // right after, without waiting for that thread.
        internalHandler.u.c(17, new s0.a(holders, currentShuffleOrder, currentWindowIndex, positionUs, null)).sendToTarget();
        internalPlayer.R(newPlaybackInfo, false, 4, 0, 1, false);
        exoPlayer.f();
    }

    /**
     * Does nothing when no player exists, so O3 followed by V3 releases only once. Position and
     * window are saved first because player is nulled at the end.
     */
    public final void releasePlayer() {
        v1 exoPlayer = this.player;
        if (exoPlayer != null) {
            n.o.c.h_2.c(exoPlayer);
            this.startPosition = exoPlayer.getCurrentPosition();
            exoPlayer = this.player;
            n.o.c.h_2.c(exoPlayer);
            this.startWindow = exoPlayer.r();

            exoPlayer = this.player;
            n.o.c.h_2.c(exoPlayer);
            exoPlayer.Y();
            if (c0.a_4 < 21) {
                AudioTrack audioTrack = exoPlayer.r;
                if (audioTrack != null) {
                    audioTrack.release();
                    exoPlayer.r = null;
                }
            }

            exoPlayer.l.a(false);
            w1 streamVolumeManager = exoPlayer.n;
            w1.c_2 volumeReceiver = streamVolumeManager.e;
            if (volumeReceiver != null) {
                try {
                    streamVolumeManager.a_4.unregisterReceiver(volumeReceiver);
                } catch (RuntimeException e) {
                    c.h.b.b.p2.n_2.c("StreamVolumeManager", "Error unregistering stream volume receiver", e);
                }

                streamVolumeManager.e = null;
            }

            y1 wakeLockManager = exoPlayer.o;
            wakeLockManager.d = false;
            wakeLockManager.a();
            z1 wifiLockManager = exoPlayer.p;
            wifiLockManager.d = false;
            wifiLockManager.a();
            e0 audioFocusManager = exoPlayer.m;
            audioFocusManager.c_4 = null;
            audioFocusManager.a();

            q0 internalPlayer = exoPlayer.d;
            Objects.requireNonNull(internalPlayer);
            StringBuilder builder = new StringBuilder().append("Release ")
                    .append(Integer.toHexString(System.identityHashCode(internalPlayer))).append(" [")
                    .append("ExoPlayerLib/2.13.3").append("] [").append(c0.e).append("] [");
            HashSet<String> registeredModules = t0.a;
            String registeredModulesString;
            synchronized (t0.class) {
                registeredModulesString = t0.b;
            }
            Log.i("ExoPlayerImpl", builder.append(registeredModulesString).append("]").toString());

            // Ask the playback thread to release and wait for it up to the release timeout
            s0 internalHandler = internalPlayer.g;
            boolean released;
            synchronized (internalHandler) {
                // Waits until the handler reports M or the I-millisecond budget runs out. The
                // remaining time is recomputed from the deadline after each wake-up, so early
                // wake-ups do not extend the total wait. An interrupt is remembered and re-raised
                // afterwards. A dead or already-released thread counts as released.
                if (!internalHandler.M && internalHandler.v.isAlive()) {
                    internalHandler.u.d(7);
                    long remainingMs = internalHandler.I;
                    long deadlineMs = internalHandler.D.a() + remainingMs;
                    boolean wasInterrupted = false;
                    while (!internalHandler.M && remainingMs > 0L) {
                        try {
                            internalHandler.wait(remainingMs);
                        } catch (InterruptedException e) {
                            wasInterrupted = true;
                        }
                        remainingMs = deadlineMs - internalHandler.D.a();
                    }
                    if (wasInterrupted) {
                        Thread.currentThread().interrupt();
                    }
                    released = internalHandler.M;
                } else {
                    released = true;
                }
            }

            // On timeout, listeners receive event 11 before being cleared below.
            if (!released) {
                m_2 listeners = internalPlayer.h;
                listeners.b(11, c.h.b.b.q_2.a);
                listeners.a();
            }

            internalPlayer.h.c();
            internalPlayer.e.a.removeCallbacksAndMessages(null);
            v0 playerAnalyticsCollector = internalPlayer.m;
            if (playerAnalyticsCollector != null) {
                internalPlayer.o.d(playerAnalyticsCollector);
            }

            // The local playback info is reset to state 1 with its buffered and total positions
            // collapsed.
            i1 playbackInfo = internalPlayer.x.g(1);
            internalPlayer.x = playbackInfo;
            i1 resetPlaybackInfo = playbackInfo.a(playbackInfo.c_4);
            internalPlayer.x = resetPlaybackInfo;
            resetPlaybackInfo.q = resetPlaybackInfo.s;
            internalPlayer.x.r = 0L;

            v0 analyticsCollector = exoPlayer.k;
            w0.a eventTime = analyticsCollector.P();
            analyticsCollector.s.put(1036, eventTime);
            m_2 listenerSet = analyticsCollector.t;
            v releasedEvent = new v(eventTime);
            listenerSet.b.a.obtainMessage(1, 1036, 0, releasedEvent).sendToTarget();
            exoPlayer.P();
            Surface surface = exoPlayer.s;
            if (surface != null) {
                // The surface is released only when t is set; the reference is cleared in both
                // cases.
                if (exoPlayer.t) {
                    surface.release();
                }

                exoPlayer.s = null;
            }

            if (exoPlayer.I) {
                Objects.requireNonNull(null);
                throw null;
            }

            exoPlayer.D = Collections.emptyList();
            // Clearing player lets S3 build a fresh one.
            this.player = null;
        }
    }

    @Override
    public void S3() {
        super.S3();
        if (this.url.length() == 0) {
            return;
        }

        this.autoPlay = true;
        if (this.player == null) {
            DialogHelper2 helper = DialogHelper2.INSTANCE;
            if (n.o.c.h_2.a(helper.getFileType(this.url), "video") || n.o.c.h_2.a(helper.getFileType(this.url), "audio")) {
                this.initializePlayer();
            }
        }
    }

    @Override
    public void O3() {
        super.O3();
        this.autoPlay = false;
        this.releasePlayer();
    }

    @Override
    public void V3() {
        super.V3();
        this.releasePlayer();
    }

    /**
     * Shows the loading dialog and runs SaveMediaOnSubscribe, with SaveMediaConsumer receiving the
     * result.
     */
    public final void saveMedia() {
        this.showLoading();
        SaveMediaOnSubscribe source = new SaveMediaOnSubscribe(this);
        l.a.n.b disposable = new l.a.q.e.b.e<>(source).e(l.a.m.b.a.a()).h(l.a.s.a.a_4)
                .f(new SaveMediaConsumer(this), l.a.q.b.a.d, l.a.q.b.a.b, l.a.q.b.a.c_4);
        Objects.requireNonNull(disposable, "disposable is null");
        new l.a.q.h.c_2<>().a(disposable);
    }

    @Override
    public void R3(int requestCode, String[] permissions, int[] grantResults) {
        n.o.c.h_2.e(permissions, "permissions");
        n.o.c.h_2.e(grantResults, "grantResults");
        // An empty result array saves nothing. Any entry other than 0 (PERMISSION_GRANTED) cancels
        // the save.
        if (grantResults.length != 0) {
            // Save only when every requested permission was granted
            for (int result : grantResults) {
                if (result != 0) {
                    return;
                }
            }

            this.saveMedia();
        }
    }
}
