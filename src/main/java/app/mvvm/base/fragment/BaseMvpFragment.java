package app.mvvm.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.core.base.BasePresenter;
import app.core.base.BaseView;
import app.core.base.PresenterDelegate;

import java.util.Objects;

import n.o.c.h_2;

public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment {
    public final PresenterDelegate<V, P> presenterDelegate = new PresenterDelegate<>();

    public abstract Class<P> getPresenterClass();

    @Override
    public void C3(Bundle savedInstanceState) {
        super.C3(savedInstanceState);
        PresenterDelegate<V, P> presenterDelegate = this.presenterDelegate;
        FragmentActivity requireActivity = requireActivity();
        h_2.d(requireActivity, "requireActivity()");
        presenterDelegate.create(requireActivity, savedInstanceState, getPresenterClass(), u);
    }

    public final P getPresenter() {
        return this.presenterDelegate.getPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        h_2.e(outState, "outState");
        this.presenterDelegate.saveInstanceState(outState);
    }

    @Override
    public void U3() {
        this.S = true;
        this.presenterDelegate.start();
    }

    @Override
    public void V3() {
        this.S = true;
        PresenterDelegate<V, P> presenterDelegate = this.presenterDelegate;
        if (presenterDelegate.presenter != null) {
            presenterDelegate.getPresenter();
        }
    }

    @Override
    public void G3() {
        PresenterDelegate<V, P> presenterDelegate = this.presenterDelegate;
        Objects.requireNonNull(presenterDelegate);
        h_2.e(this, "fragment");
        // The presenter is dropped when the activity finishes or the fragment is removed without saved state
        if (requireActivity().isFinishing() || (this.A && !presenterDelegate.stateSaved)) {
            FragmentActivity requireActivity = requireActivity();
            h_2.d(requireActivity, "fragment.requireActivity()");
            presenterDelegate.destroy(requireActivity);
        }

        this.S = true;
    }

    @Override
    public void H3() {
        PresenterDelegate<V, P> presenterDelegate = this.presenterDelegate;
        Objects.requireNonNull(presenterDelegate);
        h_2.e(this, "fragment");
        P presenter = presenterDelegate.presenter;
        if (presenter != null) {
            presenterDelegate.getPresenter().view = null;
            if (n() != null && requireActivity().isFinishing()) {
                FragmentActivity requireActivity = requireActivity();
                h_2.d(requireActivity, "fragment.requireActivity()");
                presenterDelegate.destroy(requireActivity);
            }
        }

        this.S = true;
    }


    public final void attachView(V view) {
        h_2.e(view, "view");
        this.presenterDelegate.attachView(view);
    }
}
