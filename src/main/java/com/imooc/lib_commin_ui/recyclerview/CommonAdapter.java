/*
 * Registers one delegate under view type 0 that accepts every item and forwards binding to the
 * abstract convert(), so a subclass supplies only a layout id and convert().
 */
package com.imooc.lib_commin_ui.recyclerview;

import android.content.Context;

import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Single-layout adapter: every item is drawn with layoutId and bound by convert().
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        // This delegate accepts everything; since lookup runs in ascending type order, a delegate
        // added later under a negative type would be asked first.
        addItemViewDelegate(0, new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // The qualified call reaches the adapter's abstract convert(); an unqualified one
                // would call the delegate's own convert and recurse.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
