/*
 * Base screen fragment that inflates a layout chosen by the subclass, wires two toolbar buttons
 * and forwards messages and loading state to its host activity. onAttach stores the host as a
 * BaseActivity, and every helper reaches it through getBaseActivity, which throws if attach has
 * not run yet. The lifecycle order is onAttach, then onCreateView, which inflates and sets the
 * toolbar title, then onViewCreated, which sets the toolbar listeners and then calls setupViews.
 * The load-more callback and onRefresh both route to setRefreshing, which subclasses override.
 */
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

import report.ReportFragment;
import app.casual.ui.view.scroll.LoadMoreScrollListener;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;
import au.com.dortelio.ui.report.listing.ReportListingActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * onCreateView shows this as the toolbar title, so it must be set before the view is created.
     */
    public String title;
    public View rootView;

    public LoadMoreScrollListener refreshCallback;

    public BaseActivity activity;

    public abstract int getLayoutId();

    public void setupViews() {
    }

    public BaseFragment() {

        // Only onLoadMore acts, calling setRefreshing(true); the scroll hooks are empty.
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
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        this.rootView = rootView;
        getBaseActivity().setToolbarTitle(title);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity, so every host must
        // extend it.
        BaseActivity baseActivity = (BaseActivity) context;

        Intrinsics.checkNotNullParameter(baseActivity, "<set-?>");
        this.activity = baseActivity;
    }

    public void setupToolbar() {
        // Looks up the left and right toolbar buttons in the inflated layout; this runs from
        // onViewCreated, when getView already returns the root.
        ImageButton btn_left = null;
        if (getView() != null) {
            btn_left = getView().findViewById(R.id.toolbar_btn_left);
        }

        btn_left.setOnClickListener(new HomeClickListener(this));

        ImageButton btn_right = null;
        if (getView() != null) {
            btn_right = getView().findViewById(R.id.toolbar_btn_right);
        }

        btn_right.setOnClickListener(new ReportClickListener(this));
    }

    public void openHome() {
        getBaseActivity().openHome();
    }

    public void openReportListing() {
        BaseActivity act = getBaseActivity();
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(act, "ctx");
        // Only the tablet layout contains layout_tablet
        boolean isTablet = (LayoutInflater.from(act)
                .inflate(R.layout.layout_tablet, null)
                .findViewById(R.id.layout_tablet) != null);

        // On tablets the report list replaces the current fragment inside the host; otherwise it
        // opens as a separate activity with the login-selection extra set to false.
        if (isTablet) {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // onViewCreated runs after onCreateView, so the toolbar buttons exist in the view;
        // subclasses add their own wiring in setupViews.
        setupToolbar();
        setupViews();
    }

    public final void showMessageRes(int strId) {
        // The activity resolves the resource id to text before showing it.
        getBaseActivity().showMessage(getBaseActivity().getString(strId));
    }

    public final void showMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        getBaseActivity().showMessage(message);
    }

    public void showLoading() {
        getBaseActivity().showLoading();
    }

    public void hideLoading() {
        getBaseActivity().hideLoading();
    }

    /**
     * Throws instead of returning null when called before onAttach has stored the host.
     */
    public final BaseActivity getBaseActivity() {
        BaseActivity mAct = this.activity;
        if (mAct != null) {
            return mAct;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAct");
            throw null;
        }
    }

    /**
     * Does nothing by default; subclasses with a refresh indicator override it.
     */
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
