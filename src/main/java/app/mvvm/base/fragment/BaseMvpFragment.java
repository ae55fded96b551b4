/*
 * Adds a presenter to BaseFragment through a PresenterDelegate that the fragment drives from its
 * lifecycle. onCreate asks the delegate to create a presenter of the class named by the subclass,
 * passing saved state and arguments. onSaveInstanceState and onStart forward to the delegate, and
 * attachView hands it the view. When the view is destroyed, the presenter's view is cleared. The
 * presenter itself is destroyed only when the activity is finishing or the fragment is removed
 * without having saved its state, so it outlives an ordinary view teardown.
 */
package app.mvvm.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.core.base.BasePresenter;
import app.core.base.BaseView;
import app.core.base.PresenterDelegate;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment {
    public final PresenterDelegate<V, P> presenterDelegate = new PresenterDelegate<>();

    public abstract Class<P> getPresenterClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // The presenter is created here, so getPresenterClass must already return a valid class
        // when onCreate runs.
        presenterDelegate.create(requireActivity, savedInstanceState, getPresenterClass(), getArguments());
    }

    public final P getPresenter() {
        return this.presenterDelegate.getPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        this.presenterDelegate.saveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.presenterDelegate.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenterDelegate.presenter != null) {
            presenterDelegate.getPresenter();
        }
    }

    @Override
    public void onDestroy() {
        Objects.requireNonNull(presenterDelegate);
        Intrinsics.checkNotNullParameter(this, "fragment");
        // The presenter is dropped when the activity finishes or the fragment is removed without saved state
        if (requireActivity().isFinishing() || (isRemoving() && !presenterDelegate.stateSaved)) {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "fragment.requireActivity()");
            presenterDelegate.destroy(requireActivity);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Objects.requireNonNull(presenterDelegate);
        Intrinsics.checkNotNullParameter(this, "fragment");
        if (presenterDelegate.presenter != null) {
            // Clearing the view reference keeps the presenter from reaching a destroyed view.
            presenterDelegate.getPresenter().view = null;
            // getActivity is checked first because requireActivity throws once the fragment is
            // detached.
            if (getActivity() != null && requireActivity().isFinishing()) {
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "fragment.requireActivity()");
                presenterDelegate.destroy(requireActivity);
            }
        }

        super.onDestroyView();
    }


    public final void attachView(V view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.presenterDelegate.attachView(view);
    }
}
