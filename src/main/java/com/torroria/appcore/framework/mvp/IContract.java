package com.torroria.appcore.framework.mvp;

/**
 * Holder for the MVP contracts; it has no members of its own.
 */
public interface IContract {

    /** What every MVP view can show while a request runs. */
    interface IMvpView {
        void showLoading();

        void showLoading(String msg);

        void showLoading(boolean cancelable);

        void hideLoading();

        void onLoadFinish(boolean success);
    }
}
