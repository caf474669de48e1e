/*
 * Declares the presenter side of the view pairing: one creation callback that receives the
 * saved-instance Bundle.
 */
package cn.com.valvivan.base.mvp;

import android.os.Bundle;

public interface IPresenter<T> {

    void created(Bundle savedInstanceState);
}
