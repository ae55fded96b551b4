/*
 * Click listener that forwards a tap to the given activity's onCloseClick; the activity is fixed
 * at construction and checked for null on every click.
 */
package app.mvvm.base.fragment;

import android.view.View;

import au.com.dortelio.mvvm.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CloseActivityListener implements View.OnClickListener {
    public final BaseActivity activity;

    @Override
    public final void onClick(View view) {
        BaseActivity baseActivity = this.activity;
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        baseActivity.onCloseClick();
    }

    public CloseActivityListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
