/*
 * Fills each evaluation row with its image, name, tester count and a tested or untested tag.
 * CommonAdapter calls convert once per visible row, so every branch sets its view state in full.
 */
package com.imooc.ft_home.v3.evaluation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class EvaluationListAdapterV3 extends CommonAdapter<EvaluationBean.SubEvaluationBean> {

    public EvaluationListAdapterV3(Context context, List<EvaluationBean.SubEvaluationBean> datas) {
        super(context, R.layout.item_evaluation_v3, datas);
    }

    @Override
    protected void convert(ViewHolder holder, EvaluationBean.SubEvaluationBean bean, int position) {

        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        TextView countTxt = holder.getView(R.id.count);
        TextView tag = holder.getView(R.id.tag);
        View bottom = holder.getView(R.id.bottom);

        // The image is loaded through the shared ImageLoaderManager singleton, straight from the
        // bean's image value.
        ImageLoaderManager.getInstance().displayImageForView(img, bean.getImage());
        title.setText(bean.getName());
        // Utils.getCount formats the answer count, and the "人测过" suffix is appended to it.
        countTxt.setText(Utils.getCount(bean.getAnswerNum()) + "人测过");

        // Only 0 counts as untested; any other value is shown as tested. The drawable and color
        // are looked up by resource name through ResourceUtil.
        if (bean.getIsTested() == 0) {
            tag.setText("未测试");
            tag.setTextColor(Color.parseColor("#ffff8f2c"));
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "corner_small_yellow"));
        } else {
            tag.setText("已测试");
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "corner_small_gray"));
        }

        // only the last item shows the bottom view
        if (position == (getItemCount() - 1)) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }

    }

}
