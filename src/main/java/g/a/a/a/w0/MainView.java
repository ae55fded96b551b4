/*
 * Receives MainViewModel's post-limit answer together with the parsed message number.
 */
package g.a.a.a.w0;

import app.core.base.BaseView;

/** The home screen, as its view model sees it. */
public interface MainView extends BaseView {
    void onPostLimitChecked(boolean overLimit, int lastCheckPostTime);
}
