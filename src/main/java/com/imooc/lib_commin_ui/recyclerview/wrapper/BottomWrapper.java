package com.imooc.lib_commin_ui.recyclerview.wrapper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.lib_commin_ui.R;

/**
 * Wraps an adapter and adds a footer row after its rows, once it has any. While there is more
 * (hasMore, and showMore not turned off) the footer is the "loading" row, and binding it, that is
 * scrolling to the end, asks the listener for the next page: the wrapper then counts as loading
 * until the screen calls setLoading(false) with the answer, so the same end does not ask twice.
 * With no more, the footer shows "no more" when showBottom is on, else it is left out.
 */
public class BottomWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BOTTOM = 300000;

    private final RecyclerView.Adapter mInnerAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean hasMore = true;
    private boolean loading;
    private boolean showBottom;
    private boolean showMore = true;

    public BottomWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    private boolean loadMoreRow() {
        return hasMore && showMore;
    }

    private boolean hasBottom() {
        return mInnerAdapter.getItemCount() > 0 && (loadMoreRow() || showBottom);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mInnerAdapter.getItemCount()) {
            return TYPE_BOTTOM;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOTTOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            return new RecyclerView.ViewHolder(view) { };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position);
            return;
        }
        boolean more = loadMoreRow();
        holder.itemView.findViewById(R.id.progress).setVisibility(more ? View.VISIBLE : View.GONE);
        ((TextView) holder.itemView.findViewById(R.id.text)).setText(more ? "加载中…" : "没有更多了");
        if (more && !loading && mOnLoadMoreListener != null) {
            loading = true;
            mOnLoadMoreListener.onLoadMoreRequested();
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (hasBottom() ? 1 : 0);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
