package app.ui.preview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import j.n.d.p_2;
import j.n.d.u;

/**
 * One MediaPreviewFragment page per entry of urls, in array order.
 */
public final class MediaPagerAdapter extends u {
    public final String[] urls;

    @Override
    public int c() {
        return this.urls.length;
    }

    @Override
    public Fragment l(int position) {
        // The key "bundle_url" must match the one read in setupViews.
        String url = this.urls[position];
        n.o.c.h_2.e(url, "url");
        Fragment fragment = new MediaPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_url", url);
        fragment.k4(bundle);
        return fragment;
    }

    @Override
    public CharSequence e(int position) {
        // Pages have no titles.
        return null;
    }

    public MediaPagerAdapter(p_2 fm, String[] mUrls) {
        super(fm, 1);
        n.o.c.h_2.e(fm, "fm");
        n.o.c.h_2.e(mUrls, "mUrls");
        this.urls = mUrls;
    }
}
