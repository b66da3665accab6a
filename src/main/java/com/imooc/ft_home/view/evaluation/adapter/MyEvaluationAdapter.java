/*
 * Binds each evaluation the user has taken to an item_my_evaluation_v3 row: a rounded image, the
 * name, the formatted "tested" count, the time it was taken and its group name as a tag. The
 * bottom view appears only on the last row.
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

public class MyEvaluationAdapter extends CommonAdapter<EvaluationBean.SubEvaluationBean> {

    public MyEvaluationAdapter(Context context, List<EvaluationBean.SubEvaluationBean> data) {
        super(context, R.layout.item_my_evaluation_v3, data);
    }

    @Override
    protected void convert(ViewHolder holder, EvaluationBean.SubEvaluationBean evaluationBean, int position) {
        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        TextView count = holder.getView(R.id.count);
        TextView time = holder.getView(R.id.time);
        TextView tag = holder.getView(R.id.tag);
        View bottom = holder.getView(R.id.bottom);
        ImageLoaderManager.getInstance().displayImageForRound(img, evaluationBean.getImage(), 5);
        title.setText(evaluationBean.getName());
        count.setText(Utils.getCount(evaluationBean.getAnswerNum()) + "人测过");
        // The create time is shown as it comes, after a fixed label; no date formatting is done
        // here.
        time.setText("测评时间：" + evaluationBean.getCreateTime());
        tag.setText(evaluationBean.getGroupName());
        // Visibility is set in both branches so that a reused row does not keep the bottom view
        // from an earlier position.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }
}
