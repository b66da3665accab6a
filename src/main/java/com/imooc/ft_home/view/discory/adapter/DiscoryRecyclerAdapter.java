/*
 * A list adapter for the discover feed built on the multi-type adapter. The constructor registers
 * one delegate under PICTURE_TYPE, and for each row the base adapter asks the delegate whether the
 * item's type field matches before using its layout and binding. The delegate fills a picture card
 * with title, name, play count, time, likes, message count, a rectangular logo image and a
 * circular author avatar.
 */
package com.imooc.ft_home.view.discory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.discory.RecommandBodyValue;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class DiscoryRecyclerAdapter extends MultiItemTypeAdapter {

    /**
     * The type value in RecommandBodyValue that selects the picture card layout.
     */
    public static final int PICTURE_TYPE = 1;

    public DiscoryRecyclerAdapter(Context context, List<RecommandBodyValue> data) {
        super(context, data);
        // Only this delegate is registered, so only items whose type is 1 have a matching layout.
        addItemViewDelegate(PICTURE_TYPE,new PictureItemDelegate());
    }

    private class PictureItemDelegate implements ItemViewDelegate <RecommandBodyValue>{


        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_discory_list_picture_layout;
        }

        @Override
        public boolean isForViewType(RecommandBodyValue recommandBodyValue, int position) {
            // Claims an item purely by its type field; the position is ignored.
            return recommandBodyValue.type == PICTURE_TYPE;
        }

        @Override
        public void convert(ViewHolder holder, RecommandBodyValue bodyValue, int position) {
            TextView textView = holder.getView(R.id.title_view);
            // The visibility is set in both branches because rows are recycled. Without the
            // VISIBLE branch, a row that once held an empty title would stay hidden after being
            // reused for an item that has one.
            if(TextUtils.isEmpty(bodyValue.title)) {
                textView.setVisibility(View.GONE);
            }else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(bodyValue.title);
            }

            holder.setText(R.id.name_view,bodyValue.text);
            holder.setText(R.id.play_view,bodyValue.play );
            holder.setText(R.id.time_view,bodyValue.time );
            holder.setText(R.id.zan_view,bodyValue.zan );
            holder.setText(R.id.message_view,bodyValue.msg);

            ImageView imageView = holder.getView(R.id.logo_view);
            ImageLoaderManager.getInstance().displayImageForView(imageView,bodyValue.logo );

            ImageView authorView = holder.getView(R.id.author_view);
            // The avatar is loaded through the circle variant, while the logo above uses the plain
            // image call.
            ImageLoaderManager.getInstance().displayImageForCircle(authorView,bodyValue.avatr );
        }
    }
}
