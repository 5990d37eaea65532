/*
 * onCreate chooses the layout and then calls the subclass hooks, and the IMvpView loading methods
 * share one ProgressDialog. hasLabel reads the activity's manifest entry to decide whether to wrap
 * the content in app_base_activity, and setTitle keeps the bar in step with later title changes.
 * switchFragment hides and shows fragments rather than replacing them. onDestroy dismisses the
 * dialog and detaches the presenter, so pending requests no longer reach a destroyed view.
 */
package com.torroria.partbuilding.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.torroria.appcore.framework.mvp.IContract;
import com.torroria.partbuilding.R;
import com.torroria.uires.widget.TitleBar;

/**
 * Base activity. Activities with a label in the manifest get a title bar (mToolbar) above their
 * content; the others (own header, splash) show only bindContentRes().
 * Order: setContentView → injectPresenter → initVariable → initView → loadData.
 */
public abstract class AppBaseActivity<P extends AppBasePresenter<?>> extends AppCompatActivity
        implements IContract.IMvpView {

    protected P mPresenter;
    protected TitleBar mToolbar;
    /**
     * Created on first use and then reused, so repeated showLoading calls update one dialog
     * instead of stacking several.
     */
    private ProgressDialog loadingDialog;

    public abstract int bindContentRes();

    public abstract P injectPresenter();

    public abstract void initVariable();

    public abstract void initView();

    public abstract void loadData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasLabel()) {
            setContentView(R.layout.app_base_activity);
            mToolbar = findViewById(R.id.title_bar);
            // getTitle() here still returns the manifest label, because nothing has called
            // setTitle yet.
            mToolbar.setTitle(getTitle());
            mToolbar.setBackClickListener(v -> onBackPressed());
            // attachToRoot is true, so the subclass layout becomes a child of fl_base_content
            // under the title bar.
            getLayoutInflater().inflate(bindContentRes(), (ViewGroup) findViewById(R.id.fl_base_content), true);
        } else {
            setContentView(bindContentRes());
        }
        // The presenter is made first so that initVariable, initView and loadData can already use
        // mPresenter.
        mPresenter = injectPresenter();
        initVariable();
        initView();
        loadData();
    }

    private boolean hasLabel() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            // Only a label on the activity entry itself counts, either a string resource or a
            // literal. A failed lookup means no title bar.
            return info.labelRes != 0 || info.nonLocalizedLabel != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The null check covers activities without a bar and calls made before the bar is set up.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /** Hides current (if any), adds or shows target in containerId, and returns target. */
    public Fragment switchFragment(int containerId, Fragment current, Fragment target) {
        // Passing the same fragment twice is a no-op and commits no transaction.
        if (current == target) {
            return target;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        // An already added target is shown again with its view and state intact, e.g. switching
        // back to a tab re-shows it without recreating it. Only new targets are added.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(containerId, target);
        }
        // commit() is asynchronous, so the switch takes effect on a later main-loop pass.
        transaction.commit();
        return target;
    }

    @Override
    public void showLoading() {
        showLoadingDialog("加载中...", true);
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg, true);
    }

    @Override
    public void showLoading(boolean cancelable) {
        showLoadingDialog("加载中...", cancelable);
    }

    private void showLoadingDialog(String msg, boolean cancelable) {
        // A finishing activity may fail to show a dialog, so the call is ignored.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLoadFinish(boolean success) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so its window does not outlive the activity. detach then
        // disposes requests and drops the view reference before the framework teardown.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }
}
