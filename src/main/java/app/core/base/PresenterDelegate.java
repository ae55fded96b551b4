/*
 * Ties one screen to its presenter. create looks up a presenter by the id found in the saved
 * state, or builds one with the class's no-argument constructor and registers it in the
 * application's store; saveInstanceState writes that id back for the next create. attachView and
 * detachView set and clear the presenter's view and attached flag, and destroy removes the id from
 * the store and clears the presenter. The application context must implement PresenterProvider, or
 * create and destroy fail on the cast. create must run before getPresenter or attachView, which
 * throw until a presenter exists.
 */
package app.core.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Creates a screen's presenter, keeps it in the application's {@link PresenterInstance} across
 * recreation, and attaches and detaches the screen's view.
 */
public final class PresenterDelegate<V extends BaseView, P extends BasePresenter<V>> {
    private static final String KEY_PRESENTER_ID = "presenter_id";

    public P presenter;
    /**
     * True from saveInstanceState until the next start, which clears it.
     */
    public boolean stateSaved;
    private String presenterId;

    @SuppressWarnings("unchecked")
    public void create(Context context, Bundle savedInstanceState, Class<P> presenterClass, Bundle arguments) {
        PresenterInstance instance = ((PresenterProvider) context.getApplicationContext()).providePresenter();
        if (savedInstanceState != null) {
            presenterId = savedInstanceState.getString(KEY_PRESENTER_ID);
            // An id the store no longer holds gives null, and a new presenter is then built and
            // given a new id.
            if (presenterId != null) {
                presenter = (P) instance.get(presenterId);
            }
        }
        if (presenter == null) {
            try {
                presenter = presenterClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + presenterClass.getName(), e);
            }
            presenterId = instance.add(presenter);
        }
    }

    public P getPresenter() {
        if (presenter == null) {
            throw new IllegalStateException("presenter is not created");
        }
        return presenter;
    }

    public void attachView(V view) {
        getPresenter().view = view;
        presenter.attached = true;
    }

    public void detachView() {
        getPresenter().view = null;
        presenter.attached = false;
    }

    public void start() {
        stateSaved = false;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putString(KEY_PRESENTER_ID, presenterId);
        stateSaved = true;
    }

    public void destroy(Context context) {
        ((PresenterProvider) context.getApplicationContext()).providePresenter().remove(presenterId);
        if (presenter != null) {
            presenter.view = null;
            presenter.attached = false;
        }
        presenter = null;
    }
}
