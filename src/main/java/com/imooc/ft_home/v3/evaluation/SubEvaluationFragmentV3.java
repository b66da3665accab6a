/*
 * Shows one evaluation question with its options as single-choice checkboxes and passes the tapped
 * option's position to the hosting EvaluationActivityV3 through commit. newInstance sets the
 * question, title and position through setters, and onSaveInstanceState with onCreate carries
 * those four values across recreation by the system. onCreateView builds one checkbox row per
 * non-null option. A tap checks that row, unchecks the rest through select, and then commits
 * unless AntiShake holds it back.
 */
package com.imooc.ft_home.v3.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.QuestionBean;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.List;

/**
 * 评估
 */
public class SubEvaluationFragmentV3 extends BaseFragment {

    /**
     * The hosting activity, captured in onCreate and cast to EvaluationActivityV3 when an option
     * is committed.
     */
    private Context mContext;

    /**
     * current is zero-based and shown as current + 1, while length is the question count shown
     * after the slash, so current 0 of 10 reads "1" and "/10".
     */
    private int length;
    private int current;

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setLength(int length) {
        this.length = length;
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    private TextView mIndex, mTotal;
    private TextView mContent;
    //选项
    private LinearLayout mOption;

    private QuestionBean.SubQuestionBean subQuestionBean;

    public void setSubQuestionBean(QuestionBean.SubQuestionBean subQuestionBean) {
        this.subQuestionBean = subQuestionBean;
    }

    /**
     * The values go into fields rather than an arguments Bundle, so onSaveInstanceState must write
     * them out for onCreate to restore.
     */
    public static Fragment newInstance(QuestionBean.SubQuestionBean bean, String title, int current, int length) {
        SubEvaluationFragmentV3 fragment = new SubEvaluationFragmentV3();
        fragment.setSubQuestionBean(bean);
        fragment.setTitle(title);
        fragment.setCurrent(current);
        fragment.setLength(length);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A fragment the system rebuilds (rotation, process restore) takes its question back.
        if (savedInstanceState != null) {
            subQuestionBean = (QuestionBean.SubQuestionBean) savedInstanceState.getSerializable("subQuestionBean");
            title = savedInstanceState.getString("title");
            current = savedInstanceState.getInt("current");
            length = savedInstanceState.getInt("length");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("subQuestionBean", subQuestionBean);
        outState.putString("title", title);
        outState.putInt("current", current);
        outState.putInt("length", length);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_sub_evaluation_v3, null);
        mIndex = view.findViewById(R.id.index);
        mTotal = view.findViewById(R.id.total);
        mContent = view.findViewById(R.id.content);
        mOption = view.findViewById(R.id.option);
        mIndex.setText((current + 1) + "");
        mTotal.setText("/" + length);
        if (subQuestionBean != null) {
            // The question text is prefixed with its sort number and "、".
            mContent.setText(subQuestionBean.getSort() + "、" + subQuestionBean.getTitle());
            List<QuestionBean.SubQuestionBean.OptionBean> subjectOptionVOS = subQuestionBean.getSubjectOptionVOS();
            if (subjectOptionVOS != null) {
                for (int i = 0; i < subjectOptionVOS.size(); i++) {
                    QuestionBean.SubQuestionBean.OptionBean bean = subjectOptionVOS.get(i);
                    if (bean != null) {
                        // attachToRoot is false, so the row joins mOption only through addView
                        // below.
                        View optionView = getLayoutInflater().inflate(R.layout.item_option_v3, mOption, false);
                        final CheckBox option = optionView.findViewById(R.id.option);
                        // An option whose status is "1" starts checked.
                        if ("1".equals(bean.getStatus())) {
                            option.setChecked(true);
                        }
                        option.setText(bean.getName());//展示
                        // The tag holds the option's position in subjectOptionVOS, which is the
                        // value select and commit receive.
                        option.setTag(i);
                        option.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-checks the box, because a CheckBox click toggles it and
                                // tapping an already checked option would otherwise uncheck it.
                                option.setChecked(true);
                                index = (int) v.getTag();
                                select(index);
                                // Checked after select, so a quick second tap still moves the
                                // visible selection, while only the tap the throttle lets through
                                // calls commit.
                                if (antiShake.check("option")) {
                                    return;
                                }
                                ((EvaluationActivityV3) mContext).commit(index);
                            }
                        });
                        //添加
                        mOption.addView(optionView);
                    }
                }
            }
        }
        antiShake = new AntiShake();
        return view;
    }

    /**
     * Position of the most recently tapped option, held between the click and the commit.
     */
    private int index;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private AntiShake antiShake;

    /**
     * 选择
     */
    private void select(int index) {
        // Walks every option row and leaves only the row at index checked, making the checkboxes
        // act as a single choice; with four rows, index 2 checks row 2 and clears rows 0, 1 and 3.
        for (int i = 0; i < mOption.getChildCount(); i++) {
            CheckBox option = (CheckBox) mOption.getChildAt(i).findViewById(R.id.option);
            if (i == index) {
                option.setChecked(true);
            } else {
                option.setChecked(false);
            }
        }
    }
}
