/*
 * Lists the answers of an evaluation result in a vertical RecyclerView through
 * QuestionListAdapter. The result can be handed in with setEvaluationResultBean either before or
 * after the view exists. Both paths copy the answers into the one list the adapter holds, and the
 * setter notifies the adapter only when it already exists.
 */
package com.imooc.ft_home.view.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationResultBean;
import com.imooc.ft_home.view.evaluation.adapter.QuestionListAdapter;
import com.imooc.lib_commin_ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends BaseFragment {
    private Context mContext;
    private EvaluationResultBean evaluationResultBean;
    private View mNodata;
    private RecyclerView mRecyclerView;
    private QuestionListAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so its contents are replaced in place with clear and
     * addAll rather than by assigning a new list.
     */
    private List<EvaluationResultBean.Answer> answers = new ArrayList<>();

    /**
     * A null bean or null answers keeps the previous list, though the bean field is still
     * overwritten. Before onCreateView runs, mAdapter is null and the copy is simply picked up
     * when the view is built.
     */
    public void setEvaluationResultBean(EvaluationResultBean evaluationResultBean) {
        this.evaluationResultBean = evaluationResultBean;
        if(evaluationResultBean != null && evaluationResultBean.getAnswers() != null) {
            answers.clear();
            answers.addAll(evaluationResultBean.getAnswers());
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public static Fragment newInstance() {
        return new QuestionListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building the layout manager and adapter in onCreateView.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // container.
        View rootView = inflater.inflate(R.layout.fragment_question_list, null);
        mNodata = rootView.findViewById(R.id.nodata);
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Copies the answers again in case the setter was called before the view existed.
        if(evaluationResultBean != null && evaluationResultBean.getAnswers() != null) {
            answers.clear();
            answers.addAll(evaluationResultBean.getAnswers());
        }
        mAdapter = new QuestionListAdapter(mContext, answers);
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
