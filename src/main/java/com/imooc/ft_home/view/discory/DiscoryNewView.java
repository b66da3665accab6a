/*
 * A header section of the discover screen that titles itself and shows the footer entries of a
 * RecommandHeadValue in a three-column grid. The data is handed in through the constructor and
 * bound once during construction, so later changes to the value's list are not observed here. Each
 * grid cell shows the entry's info text and loads its imageUrl through the shared image loader.
 */
package com.imooc.ft_home.view.discory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.discory.RecommandFooterValue;
import com.imooc.ft_home.model.discory.RecommandHeadValue;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

public class DiscoryNewView extends RelativeLayout {

    private Context mContext;
    /**
     * Source of the grid items; it must be non-null because initView reads its footer list.
     */
    private RecommandHeadValue mHeaderValue;
    private RecyclerView mRecyclerView;

    public DiscoryNewView(Context context, RecommandHeadValue headValue) {
        this(context, null, headValue);
    }

    public DiscoryNewView(Context context, AttributeSet attrs, RecommandHeadValue headValue) {
        super(context, attrs);
        mContext = context;
        // The header value must be stored before initView runs, since initView builds the adapter
        // from it.
        mHeaderValue = headValue;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_discory_head_recommand_layout, this);
        TextView titleView = view.findViewById(R.id.title_view);
        titleView.setText("新碟");
        mRecyclerView = view.findViewById(R.id.recyclerview);
        // Three columns, so entries fill rows left to right, for example seven entries give rows
        // of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        CommonAdapter<RecommandFooterValue> commonAdapter =
                new CommonAdapter<RecommandFooterValue>(mContext, R.layout.item_discory_head_recommand_recycler_layout,
                        mHeaderValue.footer) {
                    @Override
                    protected void convert(ViewHolder holder, RecommandFooterValue recommandFooterValue, int position) {
                        holder.setText(R.id.text_view, recommandFooterValue.info);
                        ImageView iamgeView = holder.getView(R.id.image_view);
                        ImageLoaderManager.getInstance().displayImageForView(iamgeView, recommandFooterValue.imageUrl);
                    }
                };
        mRecyclerView.setAdapter(commonAdapter);
    }
}
