/*
 * Runs once per process before any activity: prepares the preferences, gives ApiProvider its
 * server address, and keeps one presenter store for the whole lifetime of the process.
 */
package au.com.dortelio;

import android.app.Application;

import app.core.base.PresenterInstance;
import app.core.base.PresenterProvider;
import au.com.dortelio.api.ApiProvider;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.util.AppPrefs;

/** The application: opens the preferences, sets the server address and keeps the screens' presenters. */
public class MyApplication extends Application implements PresenterProvider {
    private final PresenterInstance presenterInstance = new PresenterInstance();

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
        // This must run before any ApiProvider is built, because Retrofit rejects a null base url.
        ApiProvider.baseUrl = getString(R.string.base_url);
    }

    @Override
    public PresenterInstance providePresenter() {
        return presenterInstance;
    }
}
