// Replacement for the basekit MVP library: support Fragment with a presenter from @CreatePresenter and lazy loading (onLoadData each time the page becomes visible, onUserInVisible when it stops being visible).
package com.cherish.basekit.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cherish.basekit.mvp.factory.CreatePresenter;
import com.cherish.basekit.mvp.presenter.MvpPresenter;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends Fragment {
    protected Activity mActivity;
    private P mvpPresenter;
    private View rootView;
    private boolean resumed;
    private boolean pageVisible;
    private boolean first = true;

    protected abstract int getLayoutResId();

    protected abstract void setUpView();

    /** Runs each time the page becomes visible; isFirst only the first time. */
    protected abstract void onLoadData(boolean isFirst);

    /** Runs when the page stops being visible. */
    protected void onUserInVisible() {
    }

    public P getMvpPresenter() {
        return mvpPresenter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public final View requireView() {
        if (rootView == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreatePresenter annotation = getClass().getAnnotation(CreatePresenter.class);
        if (annotation != null) {
            try {
                mvpPresenter = (P) annotation.value().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create presenter of " + getClass(), e);
            }
            mvpPresenter.onAttachMvpView((V) this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        pageVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) mvpPresenter.onDetachMvpView();
    }

    /** Visible: has its view, resumed, not hidden, the current pager page, and its parent page visible. */
    private void checkVisible() {
        Fragment parent = getParentFragment();
        boolean visible = rootView != null && resumed && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof MvpFragment) || ((MvpFragment) parent).pageVisible);
        if (visible == pageVisible) return;
        pageVisible = visible;
        if (visible) {
            boolean isFirst = first;
            first = false;
            onLoadData(isFirst);
        } else {
            onUserInVisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof MvpFragment) ((MvpFragment) child).checkVisible();
        }
    }
}
