/*
 * Binds a sub-special to the item_special1 row used by SpecialInfoFragment's related list. It is a
 * reduced form of SpecialAdapter, with image, bold title, play count and a bottom view, but no
 * tag, avatar or expert name.
 */
package com.imooc.ft_home.view.special.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class SpecialAdapter1 extends CommonAdapter<SpecialBean.SubSpecialBean> {


    public SpecialAdapter1(Context context, List<SpecialBean.SubSpecialBean> datas) {
        super(context, R.layout.item_special1, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SpecialBean.SubSpecialBean subSpecial, int position) {
        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        title.getPaint().setFakeBoldText(true);
        TextView num = holder.getView(R.id.num);
        View bottom = holder.getView(R.id.bottom);

        ImageLoaderManager.getInstance().displayImageForRound(img, subSpecial.getImgUrl(), 10);
        title.setText(subSpecial.getName());
        int playNum = subSpecial.getPlayNum();
        // Same rule as SpecialAdapter: an item of type "1" with statusDesc "1" shows a play count
        // of 0 instead of its stored count.
        if ("1".equals(subSpecial.getType()) && "1".equals(subSpecial.getStatusDesc())) {
            playNum = 0;
        }
        num.setText("播放量：" + Utils.getCount(playNum));

        // Both branches set visibility because rows are reused; only the final position,
        // getItemCount() - 1, keeps the bottom view.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }
}
