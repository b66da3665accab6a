/*
 * Binds each evaluation entry to an item_evaluation row: a rounded cover image, a bold name, a
 * formatted "tested" count and a price or free label. The bottom view appears only on the last
 * row.
 */
package com.imooc.ft_home.view.evaluation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class EvaluationListAdapter extends CommonAdapter<EvaluationBean.SubEvaluationBean> {

    public EvaluationListAdapter(Context context, List<EvaluationBean.SubEvaluationBean> data) {
        super(context, R.layout.item_evaluation, data);
    }

    @Override
    protected void convert(ViewHolder holder, EvaluationBean.SubEvaluationBean evaluationBean, int position) {
        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        // Fake bold makes the title heavier through its Paint instead of through a typeface.
        title.getPaint().setFakeBoldText(true);
        TextView count = holder.getView(R.id.count);
        TextView amount = holder.getView(R.id.amount);
        View bottom = holder.getView(R.id.bottom);
        // The last argument sets the corner rounding, here 5, passed to the image loader.
        ImageLoaderManager.getInstance().displayImageForRound(img, evaluationBean.getImage(), 5);
        title.setText(evaluationBean.getName());
        count.setText(Utils.getCount(evaluationBean.getAnswerNum()) + "人测过");
        // The constant is the receiver, so a null isCharge shows the free label instead of
        // throwing; only the exact string "1" shows a price.
        if ("1".equals(evaluationBean.getIsCharge())) {
            amount.setText("￥" + evaluationBean.getPrice());
        } else {
            amount.setText("免费");
        }
        // Both branches set visibility because row views are reused, and a reused former last row
        // would otherwise keep its bottom view shown.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }
}
