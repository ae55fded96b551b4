package app.mvvm.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.dortelio.ViewIds;
import report.ReportFragment;
import app.casual.ui.view.scroll.LoadMoreScrollListener;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;
import au.com.dortelio.ui.report.listing.ReportListingActivity;

import n.o.c.h_2;

public abstract class BaseFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public String title;
    public View rootView;

    public static final int defaultId = 0;

    public LoadMoreScrollListener refreshCallback;

    public BaseActivity activity;

    public abstract int getLayoutId();

    public void setupViews() {
    }

    public BaseFragment() {

        refreshCallback = new LoadMoreScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrollStop() {
            }

            @Override
            public void onLoadMore() {
                setRefreshing(true);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        h_2.e(inflater, "inflater");

        View rootView = inflater.inflate(getLayoutId(), container, false);
        this.rootView = rootView;
        String title = this.title;
        getBaseActivity().setToolbarTitle(title);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        h_2.e(context, "context");
        super.onAttach(context);
        BaseActivity baseActivity = (BaseActivity) context;

        h_2.e(baseActivity, "<set-?>");
        this.activity = baseActivity;
    }

    public void setupToolbar() {
        ImageButton btn_left = null;
        if (U != null) {
            btn_left = U.findViewById(ViewIds.toolbar_btn_left);
        }

        btn_left.setOnClickListener(new HomeClickListener(this));

        ImageButton btn_right = null;
        if (U != null) {
            btn_right = U.findViewById(ViewIds.toolbar_btn_right);
        }

        btn_right.setOnClickListener(new ReportClickListener(this));
    }

    public void openHome() {
        getBaseActivity().openHome();
    }

    public void openReportListing() {
        BaseActivity act = getBaseActivity();
        h_2.e(act, "act");
        h_2.e(act, "ctx");
        // Only the tablet layout contains layout_tablet
        boolean isTabLet = (LayoutInflater.from(act)
                .inflate(R.layout.layout_tablet, null)
                .findViewById(R.id.layout_tablet) != null);

        if (isTabLet) {
            act.replaceFragment(ReportFragment.newInstance(false), true);
        } else {
            Intent intent = new Intent(act, ReportListingActivity.class);
            intent.putExtra("intent_select_task_from_login", false);
            act.startActivity(intent);
        }
    }

    public final void setLoadingVisible(boolean show) {
        getBaseActivity().setLoadingVisible(show);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        h_2.e(view, "view");
        setupToolbar();
        setupViews();
    }

    public final void showMessageRes(int strId) {
        getBaseActivity().showMessage(getBaseActivity().getString(strId));
    }

    public final void showMessage(String str) {
        h_2.e(str, "message");
        getBaseActivity().showMessage(str);
    }

    public void showLoading() {
        getBaseActivity().showLoading();
    }

    public void hideLoading() {
        getBaseActivity().hideLoading();
    }

    public final BaseActivity getBaseActivity() {
        BaseActivity mAct = this.activity;
        if (mAct != null) {
            return mAct;
        } else {
            h_2.m("mAct");
            throw null;
        }
    }

    public void setRefreshing(boolean isRefreshing) {
    }

    public void onPreLoad() {
    }

    public void onPostLoad() {
    }

    @Override
    public void onRefresh() {
        setRefreshing(false);
    }
}
