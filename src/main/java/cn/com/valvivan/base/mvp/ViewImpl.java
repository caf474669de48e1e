/*
 * Base view that inflates the layout given by getLayoutId, keeps the root and the bound presenter
 * for subclasses, and offers chainable helpers to show or hide groups of views.
 */
package cn.com.valvivan.base.mvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewImpl implements IView {

    protected View mRootView;
    protected IPresenter mPresenter;

    @Override
    public View create(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToRoot means the container only supplies layout params, so
        // whoever calls create must add the returned root itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void bindPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Returns this so calls chain, e.g. showViews(a).hideViews(b); an empty argument list changes
     * nothing.
     */
    public ViewImpl showViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ViewImpl hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
        return this;
    }
}
