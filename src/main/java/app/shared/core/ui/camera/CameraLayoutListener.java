/*
 * While the fragment has no view, each layout pass is ignored and the listener stays registered.
 * On the first pass that has a view, it unhooks itself through the surface's observer and then
 * calls CameraFragment.startPreview, which itself returns early when no camera is open.
 */
package app.shared.core.ui.camera;

import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import au.com.dortelio.jennyskindergarten.R;

/** Starts the camera preview once the preview surface has been laid out, then stops listening. */
public final class CameraLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CameraFragment fragment;

    public CameraLayoutListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.getView() == null) {
            return;
        }
        SurfaceView surfaceView = fragment.getView().findViewById(R.id.camera_surface_view);
        surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.startPreview();
    }
}
