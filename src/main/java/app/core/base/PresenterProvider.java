/*
 * Single-method contract that supplies a PresenterInstance when asked.
 */
package app.core.base;

public interface PresenterProvider {
    PresenterInstance providePresenter();
}
