package com.torroria.partbuilding.base;

import com.torroria.uires.widget.recyclerview.RefreshRecyclerView;

/** An activity whose list (bindRefresh()) stops refreshing/loading more when a load finishes. */
public abstract class AppBaseRefreshActivity<P extends AppBasePresenter<?>> extends AppBaseActivity<P> {

    public abstract RefreshRecyclerView bindRefresh();

    @Override
    public void onLoadFinish(boolean success) {
        // Both ends are stopped whatever kind of load it was, since success is not used and either
        // may have been running.
        RefreshRecyclerView refresh = bindRefresh();
        if (refresh != null) {
            // Calling finish on a state that is not running is expected here, so no check for
            // which one is active.
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }
}
