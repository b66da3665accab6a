/*
 * Binds each circle entry into an item_circle card in a list built on CommonAdapter, which calls
 * convert with the bean and the position of each row shown. The card's background and watermark
 * icon rotate with the position. The status and taskStatus fields choose which overlays, tag label
 * and completion watermark appear, and createType chooses between the creator's user name and an
 * official badge. Taps on the tag and on the whole card go to the Delegate with the position, so a
 * host must call setDelegate for them to have any effect. setType turns on the recommended marker.
 */
package com.imooc.ft_home.view.parent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class CircleAdapter extends CommonAdapter<CircleBean.SubCircleBean> {

    /**
     * Receives tag and card taps; it stays null until setDelegate is called, and taps are ignored
     * while it is null.
     */
    private Delegate delegate;
    /**
     * Only the value 1 is checked in convert, where it enables the recommended marker; the default
     * 0 skips that block.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public CircleAdapter(Context context, List<CircleBean.SubCircleBean> datas) {
        // Every row is inflated from item_circle, so each view id looked up in convert has to
        // exist in that layout.
        super(context, R.layout.item_circle, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final CircleBean.SubCircleBean circleBean, final int position) {

        View view = holder.getView(R.id.view);
        View bg1 = holder.getView(R.id.bg1);
        ImageView icon = holder.getView(R.id.icon);

        View watermark = holder.getView(R.id.watermark);//已完成
        final TextView title = holder.getView(R.id.title);
        final TextView tag = holder.getView(R.id.tag);
        final TextView day = holder.getView(R.id.day);
        final TextView count = holder.getView(R.id.count);
        final TextView duration = holder.getView(R.id.duration);
        final TextView name = holder.getView(R.id.name);//图标和名字
        final ImageView label = holder.getView(R.id.label);//官宣图标
        View middle1 = holder.getView(R.id.middle1);
        View mask = holder.getView(R.id.mask);//已公告
        View tip = holder.getView(R.id.tip);//已公告
        View recommend = holder.getView(R.id.recommend);//已推荐
        View bottom = holder.getView(R.id.bottom);//阴影

        // Rotates four gradient backgrounds and watermark icons by position. For example, position
        // 6 gives 6 % 4 = 2, which selects the pink gradient with watermark3. Position is never
        // negative, so one of the four branches always runs.
        int colorPos = position % 4;
        if (colorPos == 0) {
            bg1.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "bg_gradient_blue"));
            icon.setImageResource(ResourceUtil.getMipmapId(mContext, "watermark1"));
        } else if (colorPos == 1) {
            bg1.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "bg_gradient_purple"));
            icon.setImageResource(ResourceUtil.getMipmapId(mContext, "watermark2"));
        } else if (colorPos == 2) {
            bg1.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "bg_gradient_pink"));
            icon.setImageResource(ResourceUtil.getMipmapId(mContext, "watermark3"));
        } else if (colorPos == 3) {
            bg1.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "bg_gradient_orange"));
            icon.setImageResource(ResourceUtil.getMipmapId(mContext, "watermark4"));
        }

        title.setText(circleBean.getName());
        //1公告
        if (circleBean.getStatus() == 1) {
            // Status 1 shows the mask and tip over the card and hides the tag. INVISIBLE, rather
            // than GONE, keeps the tag's space in the layout.
            mask.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            tag.setVisibility(View.INVISIBLE);
        } else {
            mask.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            tag.setVisibility(View.VISIBLE);
        }

        // middle1 shows unless the item is in the join state (taskStatus 1) or isJoin is negative.
        if (circleBean.getTaskStatus() != 1 && circleBean.getIsJoin() >= 0) {
            middle1.setVisibility(View.VISIBLE);
        } else {
            middle1.setVisibility(View.GONE);
        }
        //1加入 2去打卡 3已打卡 11已结束 12已完成
        if (circleBean.getTaskStatus() == 1) {
            // These branches set only the tag's text and color. Value 12 has no branch here
            // because the block below hides the tag for that state.
            tag.setText("+ 加入");
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else if (circleBean.getTaskStatus() == 2) {
            tag.setText("去打卡");
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else if (circleBean.getTaskStatus() == 3) {
            tag.setText("已打卡");
            tag.setTextColor(Color.parseColor("#ffff8f2c"));
        } else if (circleBean.getTaskStatus() == 11) {
            tag.setText("已结束");
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
        }

        // This block runs after the status block and overrides the tag visibility set there. A
        // completed task (12) hides the tag and shows the watermark unless status is 1. For other
        // states the tag comes back only when status is not 1, so a card under the status 1
        // overlay keeps it hidden. Every path sets the watermark's visibility.
        if (circleBean.getTaskStatus() == 12) {
            tag.setVisibility(View.INVISIBLE);
            if (circleBean.getStatus() != 1) {
                watermark.setVisibility(View.VISIBLE);
            } else {
                watermark.setVisibility(View.GONE);
            }
        } else {
            if (circleBean.getStatus() != 1) {
                tag.setVisibility(View.VISIBLE);
            }
            watermark.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind and captures position as final, so a tap reports
        // the position from this view's latest bind.
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.ongoto(position);
                }
            }
        });
        // isJoin is shown as a plain number in the day field; concatenating it with an empty
        // string turns it into text.
        day.setText(circleBean.getIsJoin() + "");
        // Utils.getCount formats generalSum before the "people joined" suffix, and the period gets
        // a days suffix.
        count.setText(Utils.getCount(circleBean.getGeneralSum()) + "人已加入");
        duration.setText(circleBean.getPeriod() + "天");
        // createType 1 shows the user's name. Any other value clears the name and loads the image
        // at Constant.tagUrl into the label view.
        if (circleBean.getCreateType() == 1) {//1用户 2官方
            name.setText(circleBean.getUserName());
            label.setVisibility(View.GONE);
        } else {
            name.setText("");
            label.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImageForView(label, Constant.tagUrl);

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClick(position);
                }
            }
        });

        // The recommend marker is set only when type is 1: it shows for isReco "1" and is hidden
        // otherwise. Calling equals on the literal keeps a null isReco from throwing.
        if (type == 1) {
            if ("1".equals(circleBean.getIsReco())) {
                recommend.setVisibility(View.VISIBLE);
            } else {
                recommend.setVisibility(View.GONE);
            }
        }

        // Only the last row shows the bottom shadow. For example, with 5 items only position 4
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
     * Host callbacks: ongoto fires when the tag button is tapped and onClick when the whole card
     * is tapped, each with the adapter position.
     */
    public interface Delegate {
        void ongoto(int position);

        void onClick(int position);
    }
}
