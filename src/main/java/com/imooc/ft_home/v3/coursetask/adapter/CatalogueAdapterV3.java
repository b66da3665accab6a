/*
 * Binds a mixed list of catalogue entries into two kinds of row: a collapsible header that shows
 * one image, and catalogue rows that show a title with read, like and comment counts. The
 * constructor registers one delegate per row kind, and MultiItemTypeAdapter picks the delegate
 * whose isForViewType accepts an item. Both delegates are inner classes, so they share the
 * adapter's isOpen flag, url and Delegate callback. The url should be set before rows are bound,
 * because setUrl does not refresh the list.
 */
package com.imooc.ft_home.v3.coursetask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class CatalogueAdapterV3 extends MultiItemTypeAdapter {

    public static final int IMAGE_TYPE = 1;
    public static final int CATALOGUE_TYPE = 2;

    /**
     * Expanded state of the image row. It is kept on the adapter rather than on a view, so it
     * survives view recycling, and it reaches the screen only when the row is bound again.
     */
    private boolean isOpen = false;
    private String url;
    private Delegate delegate;

    /**
     * Callbacks to the hosting screen. Every call site checks for null, so events are simply
     * dropped while no delegate is set.
     */
    public interface Delegate {

        void onToggle();

        void onlike(int pid, int isLike);

        void onComment(int pid);
    }

    public CatalogueAdapterV3(Context context, List datas) {
        super(context, datas);

        addItemViewDelegate(IMAGE_TYPE, new ImageItemDelegate());
        addItemViewDelegate(CATALOGUE_TYPE, new CatalogueItemDelegate());
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private class ImageItemDelegate implements ItemViewDelegate<CatalogueBean.SubCatalogueBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_course;
        }

        @Override
        public boolean isForViewType(CatalogueBean.SubCatalogueBean item, int position) {
            // Chosen for items whose type equals IMAGE_TYPE, which is 1.
            return item.getType() == IMAGE_TYPE;
        }

        @Override
        public void convert(ViewHolder holder, CatalogueBean.SubCatalogueBean item, int position) {

            ImageView img = holder.getView(R.id.img);

            View toggle = holder.getView(R.id.toggle);

            ImageLoaderManager.getInstance().displayImageAdjust(img, url);

            setImageView(holder);

            // The click flips the flag and notifies the host but does not touch the views. The new
            // arrow, tip and height appear only when convert runs again for this row, for example
            // after the host refreshes the adapter from onToggle.
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOpen = !isOpen;
                    if (delegate != null) {
                        delegate.onToggle();
                    }
                }
            });

        }


        /**
         * Applies isOpen to the row. Open shows the divider and the up arrow and lets the layout
         * wrap its content. Closed hides the divider and clips the layout to 365dp, converted to
         * pixels for the screen density.
         */
        private void setImageView(ViewHolder holder) {
            View layout = holder.getView(R.id.layout);
            View divider = holder.getView(R.id.divider);

            ImageView arrow = ((ImageView) holder.getView(R.id.arrow));
            TextView tip = ((TextView) holder.getView(R.id.tip));
            ViewGroup.LayoutParams params = layout.getLayoutParams();

            if (isOpen) {
                divider.setVisibility(View.VISIBLE);
                arrow.setImageResource(ResourceUtil.getMipmapId(mContext,"icon_up"));
                tip.setText("点击收起");
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                divider.setVisibility(View.GONE);
                arrow.setImageResource(ResourceUtil.getMipmapId(mContext,"icon_down"));
                tip.setText("点击展开");
                params.height = StatusBarUtil.dip2px(mContext,365);
            }

            // Setting the params back is what makes the new height take effect on the next layout
            // pass.
            layout.setLayoutParams(params);
        }
    }

    private class CatalogueItemDelegate implements ItemViewDelegate<CatalogueBean.SubCatalogueBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_catalogue_v3;
        }

        @Override
        public boolean isForViewType(CatalogueBean.SubCatalogueBean item, int position) {
            // Matches items whose type is 0.
            return item.getType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, CatalogueBean.SubCatalogueBean item, int position) {
            View line = holder.getView(R.id.view1);

            TextView title = ((TextView) holder.getView(R.id.title));
            TextView read_num = ((TextView) holder.getView(R.id.read_num));
            TextView like_num = ((TextView) holder.getView(R.id.like_num));
            TextView pinglun_num = ((TextView) holder.getView(R.id.pinglun_num));

            title.setText(item.getTitle());

            // An ifRead of 0 draws the title in the darker text_333 color; any other value uses
            // text_999.
            if (item.getIfRead() == 0) {
                title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"text_333")));
            } else {
                title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"text_999")));
            }

            // view1 is shown only when the title's current line count is above one.
            if (title.getLineCount() > 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            read_num.setText(Utils.getCount(item.getVisits()));

            like_num.setText(Utils.getCount(item.getThumb()));
            like_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            pinglun_num.setText(Utils.getCount(item.getComment()));
            pinglun_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        // Passes the row's adapter position rather than a value read from the
                        // item.
                        delegate.onComment(position);
                    }
                }
            });

        }
    }
}
