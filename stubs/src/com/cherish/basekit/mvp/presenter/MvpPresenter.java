// Replacement for the basekit MVP library: presenter base holding its attached view and that view's context.
package com.cherish.basekit.mvp.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cherish.basekit.mvp.view.MvpView;

public class MvpPresenter<V extends MvpView> {
    private V mvpView;
    private Context mvpCtx;

    /** Called by the screen once it exists; the context is the view itself or a fragment's activity. */
    public void onAttachMvpView(V view) {
        mvpView = view;
        mvpCtx = view instanceof Context ? (Context) view
                : view instanceof Fragment ? ((Fragment) view).getActivity() : null;
    }

    /** Called by the screen when it is destroyed. */
    public void onDetachMvpView() {
        mvpView = null;
        mvpCtx = null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public Context getMvpCtx() {
        return mvpCtx;
    }
}
