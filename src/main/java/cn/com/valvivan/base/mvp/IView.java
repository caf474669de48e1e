/*
 * Describes a screen view: its layout resource, a list of views returned for click handling,
 * inflation into a container, the inflated root, and presenter binding.
 */
package cn.com.valvivan.base.mvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IView {

    int getLayoutId();

    List<View> getClickViews();

    View create(LayoutInflater inflater, ViewGroup container);

    View getRootView();

    void bindPresenter(IPresenter presenter);

}
