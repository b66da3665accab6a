/*
 * Binds the user's own submitted entries into item_my_gongyue rows: a round image, the name, a
 * "+N积分" label built from getSum, the creation date text, and a mask image chosen by audit status.
 * The last row also shows a bottom view. This adapter has no click handling.
 */
package com.imooc.ft_home.view.gongyue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class MyGongyueAdapter extends CommonAdapter<GongyueBean.SubGongyueBean> {

    public MyGongyueAdapter(Context context, List<GongyueBean.SubGongyueBean> datas) {
        super(context, R.layout.item_my_gongyue, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GongyueBean.SubGongyueBean subGongyueBean, final int position) {
        ImageView mImage = holder.getView(R.id.img);
        TextView mTitle = holder.getView(R.id.title);
        TextView mScore = holder.getView(R.id.score);
        TextView mTime = holder.getView(R.id.time);
        ImageView mMask = holder.getView(R.id.mask);
        View mBottom = holder.getView(R.id.bottom);

        ImageLoaderManager.getInstance().displayImageForCircle(mImage,subGongyueBean.getImage());
        mTitle.setText(subGongyueBean.getName());
        // This uses getSum rather than the getIntergration value that GongyueAdapter shows; a sum
        // of 10, for example, shows "+10积分".
        mScore.setText("+"+subGongyueBean.getSum()+"积分");
        mTime.setText(subGongyueBean.getCreateDate());
        // The mask drawable is looked up by name through ResourceUtil.getMipmapId at bind time,
        // and statuses 0, 1 and 2 map to mask_audit, mask_finish and mask_fail.
        if (subGongyueBean.getAuditStatus() == 0){
            //等待审核
            mMask.setImageResource(ResourceUtil.getMipmapId(mContext,"mask_audit"));
        }else if (subGongyueBean.getAuditStatus() == 1){
            //审核通过
            mMask.setImageResource(ResourceUtil.getMipmapId(mContext,"mask_finish"));
        }else if (subGongyueBean.getAuditStatus() == 2){
            //审核未通过
            mMask.setImageResource(ResourceUtil.getMipmapId(mContext,"mask_fail"));
        }

        // Only the final position, getItemCount() - 1, shows the bottom view. Every other row
        // hides it, which also resets recycled rows.
        if (position == getItemCount() - 1) {
            mBottom.setVisibility(View.VISIBLE);
        } else {
            mBottom.setVisibility(View.GONE);
        }
    }
}
