/*
 * Shows each answered question as a row with its sort number, its title and the chosen answer.
 */
package com.imooc.ft_home.view.evaluation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationResultBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class QuestionListAdapter extends CommonAdapter<EvaluationResultBean.Answer> {
    public QuestionListAdapter(Context context, List<EvaluationResultBean.Answer> data) {
        super(context, R.layout.item_question, data);
    }

    @Override
    protected void convert(ViewHolder holder, EvaluationResultBean.Answer answer, int position) {
        TextView index = holder.getView(R.id.index);
        TextView title = holder.getView(R.id.title);
        TextView answerText = holder.getView(R.id.answer);

        // The sort number gets a trailing dot, so a sort value of 3 shows "3.".
        index.setText(answer.getSort() + ".");
        title.setText(answer.getTitle());
        answerText.setText(answer.getAnswer());
    }
}
