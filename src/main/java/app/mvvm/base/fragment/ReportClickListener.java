/*
 * Click listener for the right toolbar button: a tap calls openReportListing on the owning
 * fragment, which picks tablet or phone navigation.
 */
package app.mvvm.base.fragment;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ReportClickListener implements View.OnClickListener {
    public final BaseFragment fragment;

    @Override
    public final void onClick(View view) {
        BaseFragment baseFragment = this.fragment;
        Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        baseFragment.openReportListing();
    }

    public ReportClickListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }
}
