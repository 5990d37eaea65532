/*
 * Wraps a RecyclerView in a SwipeRefreshLayout inside a FrameLayout, with a centred text view that
 * shows while the adapter is empty. Pull-to-refresh and scrolls to the list's end are forwarded to
 * the refresh and load-more listeners, which get this view as the RefreshLayout. The loadingMore
 * flag blocks further load-more calls until finishLoadMore clears it. The swipe layout's
 * refreshing state also holds load-more back and hides the empty hint, and it stays on until
 * finishRefresh is called.
 */
package com.torroria.uires.widget.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A RecyclerView inside a SwipeRefreshLayout: pull to refresh, and load-more when the list is
 * scrolled to its end. Call finishRefresh()/finishLoadMore() when a load ends.
 */
public class RefreshRecyclerView extends FrameLayout implements RefreshLayout {

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private boolean showEmpty = true;

    /**
     * Re-checks the empty hint on full changes, inserts and removes, the events here that can
     * change the item count.
     */
    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmpty();
        }
    };

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no refresh listener the spinner is stopped at once, since nothing would
                // call finishRefresh.
                if (refreshListener != null) refreshListener.onRefresh(RefreshRecyclerView.this);
                else swipeLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // A drag start checks with byUser true, so a list too short to scroll can still
                // load more when the user pulls on it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) checkLoadMore(true);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only downward scrolls (dy > 0) count as the user's. Other calls, such as dy 0
                // after a layout, also need the list to be scrolled away from the top.
                checkLoadMore(dy > 0);
            }
        });
    }

    /** Fires load-more at the end of a non-empty list; a list shorter than the view waits for a drag. */
    private void checkLoadMore(boolean byUser) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Load-more never starts while a refresh is showing or an earlier load-more is unfinished.
        // It also waits until the list cannot scroll further down.
        if (loadMoreListener == null || loadingMore || swipeLayout.isRefreshing()
                || adapter == null || adapter.getItemCount() == 0
                || recyclerView.canScrollVertically(1)) return;
        // A list that fits on screen is at both ends at once, so without this check it would load
        // more on every layout.
        if (!byUser && !recyclerView.canScrollVertically(-1)) return;
        // Set before the callback, so a scroll during the callback returns early. It stays true
        // until finishLoadMore.
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }

    private void updateEmpty() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // autoRefresh and finishRefresh call this because the refreshing state changes there
        // without any adapter event.
        boolean empty = showEmpty && adapter != null && adapter.getItemCount() == 0 && !swipeLayout.isRefreshing();
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter, true);
    }

    /** @param showEmpty whether a "no data" hint shows while the adapter has no items */
    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter, boolean showEmpty) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        // The observer moves with the adapter, so later changes in a replaced adapter no longer
        // touch the hint.
        if (old != null) old.unregisterAdapterDataObserver(emptyObserver);
        // Set before updateEmpty below reads it.
        this.showEmpty = showEmpty;
        recyclerView.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(emptyObserver);
        updateEmpty();
    }

    public boolean getCanRefresh() {
        return swipeLayout.isEnabled();
    }

    public void setCanRefresh(boolean canRefresh) {
        swipeLayout.setEnabled(canRefresh);
    }

    /** A listener that is also an OnLoadMoreListener serves load-more too. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        // setOnRefreshLoadMoreListener relies on this to fill both listeners. A later
        // setOnLoadMoreListener replaces only the load-more one.
        if (listener instanceof OnLoadMoreListener) loadMoreListener = (OnLoadMoreListener) listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
    }

    /** Shows the refresh indicator (when refreshing is enabled) and runs the refresh listener now. */
    public void autoRefresh() {
        // With refreshing disabled the listener still runs, just without the spinner.
        if (swipeLayout.isEnabled()) swipeLayout.setRefreshing(true);
        updateEmpty();
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    public void finishRefresh() {
        swipeLayout.setRefreshing(false);
        updateEmpty();
    }

    public void finishLoadMore() {
        // Only re-arms checkLoadMore, so the next scroll to the end can fire load-more again.
        loadingMore = false;
    }
}
