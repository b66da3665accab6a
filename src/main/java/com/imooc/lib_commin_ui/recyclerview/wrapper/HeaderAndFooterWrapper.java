/*
 * Shows an inner adapter's rows between fixed header views and footer views in one list. Each
 * outer position maps to a header index, to an inner position shifted by the header count, or to a
 * footer index. getItemViewType turns header and footer indexes into offsets from two base types,
 * and onCreateViewHolder turns those types back into the stored View. Adding a view does not
 * notify the list.
 */
package com.imooc.lib_commin_ui.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and puts header views before its rows and footer views after them. The
 * inner adapter keeps its own positions; its view types must not reach the header/footer range.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's view type is this base plus its index, and a footer's is the footer base plus its
     * index.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public void addFootView(View view) {
        mFootViews.add(view);
    }

    private int getInnerCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 inner rows and 1 footer, position 1 gives 100001 and position 7 gives
        // 200000 + 7 - 2 - 5 = 200000.
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER + position;
        }
        if (position >= mHeaderViews.size() + getInnerCount()) {
            return TYPE_FOOTER + position - mHeaderViews.size() - getInnerCount();
        }
        // With that same layout, position 4 asks the inner adapter for its row 2.
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The index range check makes any other type fall through to the inner adapter.
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFootViews.size()) {
            return new RecyclerView.ViewHolder(mFootViews.get(viewType - TYPE_FOOTER)) { };
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
            return new RecyclerView.ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER)) { };
        }
        // The inner adapter's own type is passed on unchanged.
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not bound, because they wrap views that are already built.
        int inner = position - mHeaderViews.size();
        if (inner >= 0 && inner < getInnerCount()) {
            mInnerAdapter.onBindViewHolder(holder, inner);
        }
    }

    @Override
    public int getItemCount() {
        // Both view lists are counted in the total, so every outer position maps to exactly one
        // header, inner row or footer.
        return mHeaderViews.size() + getInnerCount() + mFootViews.size();
    }
}
