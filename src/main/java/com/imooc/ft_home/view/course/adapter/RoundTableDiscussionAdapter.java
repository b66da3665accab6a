/*
 * Binds discussion topics into item_round_table_discussion rows with a rounded image, a pin
 * marker, a bold title, a comment count, a description, and a footer view shown only on the final
 * row. setType(1) hides the pin marker on every row.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.TopicBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class RoundTableDiscussionAdapter extends CommonAdapter<TopicBean.SubTopicBean> {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public RoundTableDiscussionAdapter(Context context, List<TopicBean.SubTopicBean> datas) {
        super(context, R.layout.item_round_table_discussion, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TopicBean.SubTopicBean item, int position) {
        ImageView img = holder.getView(R.id.img);
        TextView top = holder.getView(R.id.top);
        TextView title = holder.getView(R.id.title);
        title.getPaint().setFakeBoldText(true);
        TextView member = holder.getView(R.id.member);
        TextView desc = holder.getView(R.id.desc);
        // Adds 1 pixel plus a 1.2 multiplier to the description's line spacing.
        desc.setLineSpacing(1, 1.2F);
        View bottom = holder.getView(R.id.bottom);

        ImageLoaderManager.getInstance().displayImageForRound(img, item.getImage(), 5);

        // A positive isTop shows the marker, and type 1 then overrides it to hidden. This works
        // only because the type check comes second.
        top.setVisibility(item.getIsTop() > 0 ? View.VISIBLE : View.GONE);
        if (type == 1) {
            top.setVisibility(View.GONE);
        }

        title.setText(item.getTitle());

        member.setText("" + Utils.getCount(item.getComment()));
        desc.setText(item.getAbout());

        // Only the final position shows bottom. With 10 items, position 9 shows it and positions 0
        // to 8 hide it.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }
}
