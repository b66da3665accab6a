/*
 * Binds one sub-special to an item_special row in the category list: cover image, bold title,
 * expert avatar and name, play count, and a status tag for type "1". CommonAdapter calls convert
 * for each visible position and reuses row views, so every visibility is set on both branches.
 */
package com.imooc.ft_home.view.special.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class SpecialAdapter extends CommonAdapter<SpecialBean.SubSpecialBean> {


    public SpecialAdapter(Context context, List<SpecialBean.SubSpecialBean> datas) {
        super(context, R.layout.item_special, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SpecialBean.SubSpecialBean subSpecial, int position) {
        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        title.getPaint().setFakeBoldText(true);
        TextView tag = holder.getView(R.id.tag);
        ImageView avatar = holder.getView(R.id.avatar);
        TextView name = holder.getView(R.id.name);
        TextView num = holder.getView(R.id.num);
        View bottom = holder.getView(R.id.bottom);

        ImageLoaderManager.getInstance().displayImageForRound(img, subSpecial.getImgUrl(), 10);
        title.setText(subSpecial.getName());
        int playNum = subSpecial.getPlayNum();
        // Only type "1" items show the tag. statusDesc values "1", "2" and "3" each pick a label
        // and a coloured background, and "1" also forces the displayed play count to 0.
        if ("1".equals(subSpecial.getType())) {
            tag.setVisibility(View.VISIBLE);
            if ("1".equals(subSpecial.getStatusDesc())) {
                tag.setText("未开始");
                // The drawable is looked up by name at run time through ResourceUtil rather than
                // by an R id.
                tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "corner_tag_green"));
                playNum = 0;
            } else if ("2".equals(subSpecial.getStatusDesc())) {
                tag.setText("进行中");
                tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "corner_tag_orange"));
            } else if ("3".equals(subSpecial.getStatusDesc())) {
                tag.setText("回看");
                tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "corner_tag_blue"));
            }
        } else {
            tag.setVisibility(View.GONE);
        }

        ImageLoaderManager.getInstance().displayImageForCircle(avatar, subSpecial.getExpertImg());
        name.setText(subSpecial.getExpertName());
        // Utils.getCount formats the count for display after any zeroing above.
        num.setText("播放量：" + Utils.getCount(playNum));
        // The bottom view shows only on this adapter's last item; for example, with 5 items only
        // position 4 shows it.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }
}
