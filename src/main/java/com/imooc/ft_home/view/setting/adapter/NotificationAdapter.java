/*
 * Binds each notification entry to an item_notification row: its creation date, rounded cover
 * image, title and note text, plus a bottom view that is shown only under the final row.
 */
package com.imooc.ft_home.view.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.NotificationBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class NotificationAdapter extends CommonAdapter<NotificationBean.SubNotificationBean> {

    public NotificationAdapter(Context context, List<NotificationBean.SubNotificationBean> list) {
        super(context, R.layout.item_notification, list);
    }

    @Override
    protected void convert(ViewHolder holder, NotificationBean.SubNotificationBean bean, int position) {
        TextView time = holder.getView(R.id.time);
        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        TextView desc = holder.getView(R.id.desc);
        View bottom = holder.getView(R.id.bottom);

        time.setText(bean.getCreateDate());
        ImageLoaderManager.getInstance().displayImageForRound(img, bean.getCoverPicUrl(), 5);

        title.setText(bean.getTitle());
        desc.setText(bean.getNote());
        // Visibility is set in both branches because rows are recycled. With 5 items only position
        // 4 shows the bottom view, and a reused row that was once last would otherwise keep
        // showing it.
        if(position == getItemCount() - 1){
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }
}
