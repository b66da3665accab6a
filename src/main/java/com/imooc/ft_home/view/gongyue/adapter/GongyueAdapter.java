/*
 * Binds each GongyueBean.SubGongyueBean entry into an item_gongyue row: a round image, a name, a
 * description, a "+N积分" points label, and either a tag or a mask chosen by the completion flag.
 * The first row also shows a background view, and the last row shows a bottom view; both are
 * decided from the adapter position each time a row is bound. Row taps go to an optional Delegate
 * along with that row's position, so the owner must call setDelegate before taps do anything.
 */
package com.imooc.ft_home.view.gongyue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class GongyueAdapter extends CommonAdapter<GongyueBean.SubGongyueBean> {

    /**
     * Receiver of row taps; it stays null until setDelegate is called, and until then taps are
     * ignored.
     */
    private Delegate delegate;

    public GongyueAdapter(Context context, List<GongyueBean.SubGongyueBean> datas) {
        super(context, R.layout.item_gongyue, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GongyueBean.SubGongyueBean subGongyueBean, final int position) {
        View mBg = holder.getView(R.id.bg);
        View mItem = holder.getView(R.id.item);
        ImageView mImg = holder.getView(R.id.img);
        TextView mTitle = holder.getView(R.id.title);
        TextView mDesc = holder.getView(R.id.desc);
        TextView mScore = holder.getView(R.id.score);
        View mTag = holder.getView(R.id.tag);
        View mMask = holder.getView(R.id.mask);
        View mBottom = holder.getView(R.id.bottom);

        // Each branch sets visibility both ways because a recycled row may still carry the state
        // of the position it showed before.
        if (position == 0) {
            mBg.setVisibility(View.VISIBLE);
        } else {
            mBg.setVisibility(View.GONE);
        }

        ImageLoaderManager.getInstance().displayImageForCircle(mImg, subGongyueBean.getImage());
        mTitle.setText(subGongyueBean.getName());
        mDesc.setText(subGongyueBean.getDisc());
        // An integration value of 5, for example, shows "+5积分".
        mScore.setText("+" + subGongyueBean.getIntergration() + "积分");
        // A completion flag of 1 hides the tag and shows the mask; any other value shows the tag
        // and hides the mask.
        if (subGongyueBean.getIsComplete() == 1) {
            mTag.setVisibility(View.GONE);
            mMask.setVisibility(View.VISIBLE);
        } else {
            mTag.setVisibility(View.VISIBLE);
            mMask.setVisibility(View.GONE);
        }

        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClick(position);
                }
            }
        });

        // getItemCount is read at bind time, so with 3 items only position 2 shows the bottom
        // view.
        if (position == getItemCount() - 1) {
            mBottom.setVisibility(View.VISIBLE);
        } else {
            mBottom.setVisibility(View.GONE);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onClick(int position);
    }
}
