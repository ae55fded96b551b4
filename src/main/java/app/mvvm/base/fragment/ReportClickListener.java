package app.mvvm.base.fragment;

import android.view.View;

import n.o.c.h_2;

public final class ReportClickListener implements View.OnClickListener {
    public final BaseFragment fragment;

    @Override
    public final void onClick(View view) {
        BaseFragment baseFragment = this.fragment;
        int i = BaseFragment.defaultId;
        h_2.e(baseFragment, "this$0");
        baseFragment.openReportListing();
    }

    public ReportClickListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }
}
