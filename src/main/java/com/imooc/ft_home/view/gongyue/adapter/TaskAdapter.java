/*
 * Binds TaskBean resources into item_task1 rows; PlanAdapter uses it for each plan's nested list.
 * Each row shows an icon chosen by resource type, the resource name, and either a mask or a tag
 * picked by the completion flag. The last row shows a bottom view.
 */
package com.imooc.ft_home.view.gongyue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.TaskBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class TaskAdapter extends CommonAdapter<TaskBean> {

    public TaskAdapter(Context context, List<TaskBean> datas) {
        super(context, R.layout.item_task1, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TaskBean taskBean, int position) {
        ImageView mImg = holder.getView(R.id.img);
        TextView mTitle = holder.getView(R.id.title);
        View mTag = holder.getView(R.id.tag);
        View mMask = holder.getView(R.id.mask);

        // Types 1, 2 and 3 pick the ic_book, ic_audio and ic_video icons, looked up by name
        // through ResourceUtil; any other type sets no icon here.
        if (taskBean.getResourceType() == 1) {
            mImg.setImageResource(ResourceUtil.getMipmapId(mContext, "ic_book"));
        } else if (taskBean.getResourceType() == 2) {
            mImg.setImageResource(ResourceUtil.getMipmapId(mContext, "ic_audio"));
        } else if (taskBean.getResourceType() == 3) {
            mImg.setImageResource(ResourceUtil.getMipmapId(mContext, "ic_video"));
        }

        mTitle.setText(taskBean.getResourceName());
        // A completion value of 1 shows the mask and hides the tag; other values do the reverse.
        if (taskBean.getIsComplate() == 1) {
            //已完成
            mMask.setVisibility(View.VISIBLE);
            mTag.setVisibility(View.GONE);
        } else {
            mMask.setVisibility(View.GONE);
            mTag.setVisibility(View.VISIBLE);
        }

        View mBottom = holder.getView(R.id.bottom);
        // With a single task, position 0 is both the first and the last row, so it shows the
        // bottom view.
        if (position == getItemCount() - 1) {
            mBottom.setVisibility(View.VISIBLE);
        } else {
            mBottom.setVisibility(View.GONE);
        }
    }
}
