/*
 * View lookup and string resources are all the consumers reach beyond BaseView.
 */
package lib.app.core.ui.ccs;

import android.view.View;

import app.core.base.BaseView;

/** The CCS entitlements screen as its consumers see it: they fill its views. */
public interface CcsView extends BaseView {
    <T extends View> T findViewById(int id);

    String getString(int resId);
}
