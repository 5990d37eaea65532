package com.torroria.partbuilding.base;

import com.torroria.uires.widget.recyclerview.RefreshRecyclerView;

/** A fragment whose list (bindRefresh()) stops refreshing/loading more when a load finishes. */
public abstract class AppBaseRefreshFragment<P extends AppBasePresenter<?>> extends AppBaseFragment<P> {

    public abstract RefreshRecyclerView bindRefresh();

    @Override
    public void onLoadFinish(boolean success) {
        if (getView() == null) {
            return; // bindRefresh() of some screens needs the view
        }
        // A null list is allowed: the screen then has nothing to stop.
        RefreshRecyclerView refresh = bindRefresh();
        if (refresh != null) {
            // Both are ended regardless of success, so a failed load also leaves the spinner.
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }
}
