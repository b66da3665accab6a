/*
 * Binds evaluation items to the item_evaluation_new row layout through CommonAdapter. The
 * constructor hands the layout id and the data list to the base class, which creates and recycles
 * the rows.
 */
package com.imooc.ft_home.v3.evaluation.adapter;

import android.content.Context;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class EvaluationAdapterNew extends CommonAdapter<EvaluationBean.SubEvaluationBean> {

    public EvaluationAdapterNew(Context context, List<EvaluationBean.SubEvaluationBean> datas) {
        super(context, R.layout.item_evaluation_new, datas);
    }

    @Override
    protected void convert(ViewHolder holder, EvaluationBean.SubEvaluationBean bean, int position) {


    }

}
