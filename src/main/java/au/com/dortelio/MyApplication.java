package au.com.dortelio;

import android.app.Application;

import app.core.base.PresenterInstance;
import app.core.base.PresenterProvider;
import au.com.dortelio.util.AppPrefs;

/** The application: opens the preferences and keeps the screens' presenters. */
public class MyApplication extends Application implements PresenterProvider {
    private final PresenterInstance presenterInstance = new PresenterInstance();

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
    }

    @Override
    public PresenterInstance providePresenter() {
        return presenterInstance;
    }
}
