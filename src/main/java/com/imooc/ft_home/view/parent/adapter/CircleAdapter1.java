/*
 * Binds circle entries into item_circle1 rows. Each row holds a round avatar, the creator's name,
 * the joined count, the period and a tag button whose text, background and text color depend on
 * taskStatus. Unlike CircleAdapter, the completed state 12 gets its own label here, and isReco
 * always drives the recommended marker. Taps on the card and on the tag go to the Delegate with
 * the row position.
 */
package com.imooc.ft_home.view.parent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class CircleAdapter1 extends CommonAdapter<CircleBean.SubCircleBean> {

    /**
     * Stays null until setDelegate is called; card and tag taps are dropped while it is null.
     */
    private Delegate delegate;

    public CircleAdapter1(Context context, List<CircleBean.SubCircleBean> datas) {
        super(context, R.layout.item_circle1, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final CircleBean.SubCircleBean circleBean, final int position) {

        View view = holder.getView(R.id.view);
        final TextView title = holder.getView(R.id.title);
        final TextView tag = holder.getView(R.id.tag);
        final ImageView img = holder.getView(R.id.img);
        final TextView name = holder.getView(R.id.name);
        final TextView count = holder.getView(R.id.count);
        final TextView duration = holder.getView(R.id.duration);
        View recommend = holder.getView(R.id.recommend);//已推荐
        View bottom = holder.getView(R.id.bottom);//阴影

        // The listener is reset on every bind, so a reused row reports the position it was last
        // bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClick(position);
                }
            }
        });

        title.setText(circleBean.getName());
        //1加入 2去打卡 3已打卡 11已结束 12已完成
        if (circleBean.getTaskStatus() == 1) {
            tag.setText("+ 加入");
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"corner_btn_small"));
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else if (circleBean.getTaskStatus() == 2) {
            tag.setText("去打卡");
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"corner_btn_small"));
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else if (circleBean.getTaskStatus() == 3) {
            tag.setText("已打卡");
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"corner_btn_orange_small"));
            tag.setTextColor(Color.parseColor("#ffff8f2c"));
        } else if (circleBean.getTaskStatus() == 11) {
            tag.setText("已结束");
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"corner_btn_gray_small"));
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
        } else if (circleBean.getTaskStatus() == 12) {
            tag.setText("已完成");
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"corner_btn_gray_small"));
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
        }


        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.ongoto(position);
                }
            }
        });
        // Loads the avatar URL through ImageLoaderManager's circle-image call.
        ImageLoaderManager.getInstance().displayImageForCircle(img, circleBean.getAvatarUrl());
        name.setText(circleBean.getUserName());
        // Utils.getCount formats generalSum before the "people joined" suffix; the period gets a
        // days suffix.
        count.setText(Utils.getCount(circleBean.getGeneralSum()) + "人已加入");
        duration.setText(circleBean.getPeriod() + "天");

        // Calling equals on the literal "1" keeps a null isReco from throwing; any other value
        // hides the marker.
        if ("1".equals(circleBean.getIsReco())) {
            recommend.setVisibility(View.VISIBLE);
        } else {
            recommend.setVisibility(View.GONE);
        }

        // Only the last row shows the bottom shadow. For example, with 3 items only position 2
        // shows it.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }

    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Host callbacks: ongoto fires for tag taps and onClick for card taps, each with the row
     * position.
     */
    public interface Delegate {
        void ongoto(int position);

        void onClick(int position);
    }
}
