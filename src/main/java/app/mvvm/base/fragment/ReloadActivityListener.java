/*
 * Click listener that forwards a tap to the given activity's onReloadClick; if the activity is
 * null, the click throws instead of silently doing nothing.
 */
package app.mvvm.base.fragment;

import android.view.View;

import au.com.dortelio.mvvm.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ReloadActivityListener implements View.OnClickListener {
    public final BaseActivity activity;

    @Override
    public final void onClick(View view) {
        BaseActivity baseActivity = this.activity;
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        baseActivity.onReloadClick();
    }

    public ReloadActivityListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
