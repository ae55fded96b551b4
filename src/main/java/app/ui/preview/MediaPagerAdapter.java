/*
 * Supplies a pager with one MediaPreviewFragment per URL. The page count is the array length, and
 * each page is built only when the pager asks for it, with its URL stored under the "bundle_url"
 * argument key that the fragment reads back in setupViews.
 */
package app.ui.preview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class MediaPagerAdapter extends FragmentStatePagerAdapter {
    public final String[] urls;

    @Override
    public int getCount() {
        return this.urls.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to urls.length - 1 throws ArrayIndexOutOfBoundsException, so the
        // pager must never ask past getCount.
        String url = this.urls[position];
        Intrinsics.checkNotNullParameter(url, "url");
        Fragment fragment = new MediaPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returning null gives every page an empty title.
        return null;
    }

    public MediaPagerAdapter(FragmentManager fm, String[] mUrls) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches onResume, which
        // is where MediaPreviewFragment sets autoPlay and builds its video player, so only the
        // shown page plays.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        Intrinsics.checkNotNullParameter(fm, "fm");
        Intrinsics.checkNotNullParameter(mUrls, "mUrls");
        this.urls = mUrls;
    }
}
