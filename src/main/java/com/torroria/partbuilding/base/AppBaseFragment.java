/*
 * Fragment counterpart of the base activity. onCreateView returns one cached content view, and
 * onViewCreated runs the subclass hooks only on the first pass. The IMvpView loading methods
 * forward to the host activity when it implements IMvpView, and do nothing otherwise. onDestroy
 * detaches the presenter.
 */
package com.torroria.partbuilding.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torroria.appcore.framework.mvp.IContract;

/**
 * Base fragment. The content view is inflated once and kept (a pager may destroy and re-create
 * the view); injectPresenter → initVariable → initView → loadData run once, after the first
 * onCreateView, so getView() is set. Loading dialogs are the host activity's.
 */
public abstract class AppBaseFragment<P extends AppBasePresenter<?>> extends Fragment
        implements IContract.IMvpView {

    protected P mPresenter;
    protected View contentView;
    /**
     * Belongs to the fragment instance, not its view, so a recreated view does not run the hooks
     * again.
     */
    private boolean initialized;

    public abstract int bindContentRes();

    public abstract P injectPresenter();

    public abstract void initVariable();

    public abstract void initView(View contentView);

    public abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view may still be attached to its old parent. It is removed from there first,
        // because a view that has a parent cannot be added again.
        if (contentView == null) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            contentView = inflater.inflate(bindContentRes(), container, false);
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            initialized = true;
            mPresenter = injectPresenter();
            initVariable();
            // Passes the cached contentView, which on the first pass is the same object as view.
            initView(contentView);
            loadData();
        }
    }

    private IContract.IMvpView host() {
        FragmentActivity activity = getActivity();
        // Null when the fragment is not attached to an activity, or when its activity does not
        // implement IMvpView.
        return activity instanceof IContract.IMvpView ? (IContract.IMvpView) activity : null;
    }

    @Override
    public void showLoading() {
        IContract.IMvpView host = host();
        if (host != null) host.showLoading();
    }

    @Override
    public void showLoading(String msg) {
        IContract.IMvpView host = host();
        if (host != null) host.showLoading(msg);
    }

    @Override
    public void showLoading(boolean cancelable) {
        IContract.IMvpView host = host();
        if (host != null) host.showLoading(cancelable);
    }

    @Override
    public void hideLoading() {
        IContract.IMvpView host = host();
        if (host != null) host.hideLoading();
    }

    @Override
    public void onLoadFinish(boolean success) {
    }

    @Override
    public void onDestroy() {
        // Detaches in onDestroy rather than onDestroyView, so the presenter survives view
        // recreation just as contentView does.
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }
}
