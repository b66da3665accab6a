/*
 * Binds each evaluation entry to an item_my_test row that shows only its rounded image, and shows
 * the line view on the last row alone.
 */
package com.imooc.ft_home.view.home.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class MyTestAdapter extends CommonAdapter<EvaluationBean.SubEvaluationBean> {
    public MyTestAdapter(Context context, List<EvaluationBean.SubEvaluationBean> list) {
        super(context, R.layout.item_my_test, list);
    }

    @Override
    protected void convert(ViewHolder holder, EvaluationBean.SubEvaluationBean bean, int position) {
        ImageView img = holder.getView(R.id.img);
        View line = holder.getView(R.id.line);
        // Example: with 3 items only position 2 shows the line, because getItemCount counts every
        // row of this adapter.
        if (position == getItemCount() - 1) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        ImageLoaderManager.getInstance().displayImageForRound(img, bean.getImage(), 5);

    }
}
