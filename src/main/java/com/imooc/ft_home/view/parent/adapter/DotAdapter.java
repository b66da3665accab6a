/*
 * Draws one numbered dot per StatusBean using item_dot. Each dot's label is its 1-based position,
 * or "今" (today) when currentStatus is 1. clockStatus chooses the dot's background drawable and
 * text color.
 */
package com.imooc.ft_home.view.parent.adapter;

import android.content.Context;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class DotAdapter extends CommonAdapter<CircleInfoBean.StatusBean> {

    public DotAdapter(Context context, List<CircleInfoBean.StatusBean> statusBean) {
        super(context, R.layout.item_dot, statusBean);
    }

    @Override
    protected void convert(ViewHolder holder, CircleInfoBean.StatusBean statusBean, int position) {
        TextView text = holder.getView(R.id.text);

        // Evaluated left to right, position + 1 adds as integers before the string concatenation,
        // so position 0 shows "1", not "01".
        text.setText(position+1+"");

        if (statusBean.getCurrentStatus() == 1) {
            // Overrides the number, so the current entry shows no index.
            text.setText("今");
        }

        // clockStatus 0 gets the gray circle with text_999 text. Values 1 and 2 get the yellow or
        // orange circle with text_333 text. Any other value leaves the styling from the view's
        // previous bind.
        if (statusBean.getClockStatus() == 0) {
            text.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"circle_gray"));
            text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"text_999")));
        } else if (statusBean.getClockStatus() == 1) {
            text.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"circle_yellow"));
            text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"text_333")));
        } else if (statusBean.getClockStatus() == 2) {
            text.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"circle_orange"));
            text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"text_333")));
        }
    }
}
