/*
 * Base presenter state: a typed view and an attached flag.
 */
package app.core.base;

public abstract class BasePresenter<T extends BaseView> {
    /**
     * BaseMvpFragment nulls this when the fragment view is destroyed.
     */
    public T view;
    public boolean attached;

}
