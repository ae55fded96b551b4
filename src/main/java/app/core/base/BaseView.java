/*
 * Callbacks a presenter uses for messages, given as text or resource id, and for loading state.
 */
package app.core.base;

public interface BaseView {
    void showMessage(String msg);

    void showMessageRes(int resId);

    void showLoading();

    void hideLoading();
}
