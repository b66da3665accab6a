/*
 * Binds members into item_member rows with a round avatar, the user name and a label of check-in
 * days built from sum. Only the first row shows the top and tag views.
 */
package com.imooc.ft_home.view.parent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.MemberBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class MemberAdapter extends CommonAdapter<MemberBean.SubMemberBean> {

    public MemberAdapter(Context context, List<MemberBean.SubMemberBean> datas) {
        super(context, R.layout.item_member, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MemberBean.SubMemberBean subMemberBean, int position) {
        View top = holder.getView(R.id.top);
        ImageView img = holder.getView(R.id.img);
        TextView name = holder.getView(R.id.name);
        View tag = holder.getView(R.id.tag);
        TextView check = holder.getView(R.id.check);


        ImageLoaderManager.getInstance().displayImageForCircle(img, subMemberBean.getAvatarUrl());
        name.setText(subMemberBean.getUserName());
        // Both views are set on every bind, so a reused row shows them only at position 0.
        if (position == 0) {
            tag.setVisibility(View.VISIBLE);
            top.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
            top.setVisibility(View.GONE);
        }
        // Builds a label meaning "checked in N days", with N taken from getSum.
        check.setText("已打卡" + subMemberBean.getSum() + "天");
    }
}
