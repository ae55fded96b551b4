/*
 * Adds a presenter to the base screen's life cycle. The presenter is made before the layout, gets
 * this screen as its view on every start, and is dropped only when the screen truly finishes.
 */
package au.com.dortelio.mvvm.base;

import android.os.Bundle;

import app.core.base.BasePresenter;
import app.core.base.BaseView;
import app.core.base.PresenterDelegate;

/**
 * A screen with a presenter (its view model), created before the layout and kept across
 * recreation by {@link PresenterDelegate}. The screen is attached as the presenter's view on start;
 * one that needs it sooner attaches itself with {@link #attachView}.
 */
public abstract class BaseViewModelActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity
        implements BaseView {
    public final PresenterDelegate<V, P> presenterDelegate = new PresenterDelegate<>();

    public abstract Class<P> getViewModelClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because the base class calls initView and initData from
        // there, and those may already use getViewModel.
        presenterDelegate.create(this, savedInstanceState, getViewModelClass(), getIntent().getExtras());
        super.onCreate(savedInstanceState);
    }

    public final P getViewModel() {
        return presenterDelegate.getPresenter();
    }

    public final P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    public final void attachView(V view) {
        presenterDelegate.attachView(view);
    }

    public final void bindView(V view) {
        attachView(view);
    }

    public final void injectDependencies(V view) {
        attachView(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onStart() {
        super.onStart();
        presenterDelegate.start();
        // The cast holds only when the subclass itself implements V.
        presenterDelegate.attachView((V) this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterDelegate.saveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // A recreation, such as a rotation, keeps the presenter and only clears its view. Replies
        // that land before the new screen starts then find no view instead of reaching the old
        // screen.
        if (isFinishing()) {
            presenterDelegate.destroy(this);
        } else if (presenterDelegate.presenter != null) {
            presenterDelegate.presenter.view = null;
        }
        super.onDestroy();
    }
}
