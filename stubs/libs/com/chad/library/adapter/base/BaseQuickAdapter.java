// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView adapter with one layout per
// item, convert(helper, item), optional header views (counted in adapter positions) and click listeners
// that receive data positions.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int HEADER_VIEW = 0x10000111;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    protected Context mContext;
    private final int layoutResId;
    private List<T> mData;
    private LinearLayout headerLayout;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** The given list is used as is (not copied), so later changes to it show after a notify call. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** Item at a data position (header not counted), or null when out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        // Copies the list, unlike the library, which keeps the given one, so later changes to the
        // caller's list do not show here.
        mData = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) return;
        int start = mData.size();
        // A read-only list is copied here; the library's addAll would throw.
        try {
            mData.addAll(newData);
        } catch (UnsupportedOperationException e) { // a read-only list was passed to the constructor
            mData = new ArrayList<>(mData);
            mData.addAll(newData);
        }
        notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
    }

    public void addHeaderView(View header) {
        if (header == null) return;
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Replaces the header views by this one. */
    public void setHeaderView(View header) {
        if (headerLayout != null) headerLayout.removeAllViews();
        addHeaderView(header);
    }

    /** No-op: the header is always shown, also when there is no data. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
    }

    /** No-op: load-more is driven by the list view, not the adapter. */
    public void loadMoreEnd(boolean gone) {
    }

    int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    void dispatchChildClick(View view, int position) {
        if (onItemChildClickListener != null && position >= 0) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        return position < headers ? HEADER_VIEW : getDefItemViewType(position - headers);
    }

    /** View type of the item at a data position. */
    int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout for a view type. */
    int getLayoutId(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) {
            // a fresh wrapper; the header layout is moved into it on bind
            view = new FrameLayout(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        }
        // Always a plain BaseViewHolder, while the library builds the declared K subclass by
        // reflection, so a K other than BaseViewHolder fails with ClassCastException where the
        // holder is used.
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) {
            FrameLayout wrapper = (FrameLayout) holder.itemView;
            if (headerLayout.getParent() != wrapper) {
                if (headerLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
                }
                wrapper.addView(headerLayout);
            }
            return;
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (onItemClickListener != null && pos >= 0) onItemClickListener.onItemClick(this, v, pos);
            });
        }
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }
}
