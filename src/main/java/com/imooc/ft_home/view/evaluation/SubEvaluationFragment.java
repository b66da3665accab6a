/*
 * Renders one single-choice question: a title, a progress bar and percentage derived from the
 * zero-based position current out of length, the question text, and one CheckBox per option.
 * Tapping an option checks only that box, then reports its position to the hosting
 * EvaluationActivity through commit(). The previous arrow calls back(), and on the last question a
 * button appears that calls showReport() after the login check. The host must therefore be an
 * EvaluationActivity, since mContext is cast to it.
 */
package com.imooc.ft_home.view.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.QuestionBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * One question screen inside EvaluationActivity. Its state comes from setters called in
 * newInstance and is kept in fields, and in the saved state when the system rebuilds it.
 */
public class SubEvaluationFragment extends BaseFragment {
    private TextView mTitle;
    private View mPrevious;
    private ProgressBar mProgress;
    private TextView mRate;
    private TextView mQuestion;
    private LinearLayout mOption;
    private TextView mBtn;

    private String title;
    private QuestionBean.SubQuestionBean subQuestionBean;
    /**
     * Zero-based position of this question: 0 hides the previous arrow, and length - 1 marks the
     * last question.
     */
    private int current;
    /**
     * Total number of questions. It must be non-zero, because it is the divisor of the progress
     * calculation and BigDecimal division by zero throws.
     */
    private int length;

    private Context mContext;

    private AntiShake antiShake;
    /**
     * Position in the options list of the last tapped option, read back from the CheckBox tag.
     */
    private int index;

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubQuestionBean(QuestionBean.SubQuestionBean subQuestionBean) {
        this.subQuestionBean = subQuestionBean;
    }

    /**
     * Values are set directly on fields rather than through an arguments Bundle, so
     * onSaveInstanceState and onCreate are what carry them across a rebuild.
     */
    public static Fragment newInstance(QuestionBean.SubQuestionBean subQuestionBean, String title, int current, int length) {

        SubEvaluationFragment subEvaluationFragment = new SubEvaluationFragment();
        subEvaluationFragment.setSubQuestionBean(subQuestionBean);
        subEvaluationFragment.setTitle(title);
        subEvaluationFragment.setCurrent(current);
        subEvaluationFragment.setLength(length);
        return subEvaluationFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, cast to EvaluationActivity in every click handler.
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
        // SubQuestionBean is stored whole as a Serializable, so the option statuses it holds are
        // restored with it.
        outState.putSerializable("subQuestionBean", subQuestionBean);
        outState.putString("title", title);
        outState.putInt("current", current);
        outState.putInt("length", length);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_evaluation, null);
        mTitle = view.findViewById(R.id.title);
        mPrevious = view.findViewById(R.id.previous);
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(antiShake.check("previous")) {
                    return;
                }
                ((EvaluationActivity) mContext).back();
            }
        });
        mProgress = view.findViewById(R.id.progress);
        mRate = view.findViewById(R.id.rate);
        mQuestion = view.findViewById(R.id.question);
        mOption = view.findViewById(R.id.option);
        mBtn = view.findViewById(R.id.btn);


        mTitle.setText(title);

        // The first question has no back arrow, so the progress bar moves left: a 65dp left margin
        // instead of 115dp, and the rate text gets a 65dp right margin instead of 15dp. The 7 is
        // in raw pixels.
        mPrevious.setVisibility(current > 0 ? View.VISIBLE : View.INVISIBLE);

        ConstraintLayout.LayoutParams pregressLayoutParams = (ConstraintLayout.LayoutParams) mProgress.getLayoutParams();
        ConstraintLayout.LayoutParams rateLayoutParams = (ConstraintLayout.LayoutParams) mRate.getLayoutParams();
        pregressLayoutParams.setMargins(StatusBarUtil.dip2px(mContext, current > 0 ? 115 : 65), 0, 7, 0);
        rateLayoutParams.setMargins(0, 0, StatusBarUtil.dip2px(mContext, current > 0 ? 15 : 65), 0);
        mProgress.setLayoutParams(pregressLayoutParams);
        mRate.setLayoutParams(rateLayoutParams);

        BigDecimal bigDecimalCurrent = new BigDecimal(current);
        BigDecimal bigDecimalLength = new BigDecimal(length);
        // Progress is current / length rounded half-up to two decimals, then multiplied by 100.
        // For current 1 and length 3 this gives 0.33, then 33.00, stripped to 33: the bar value is
        // 33 and the text is "33.0%", because floatValue prints one decimal.
        BigDecimal divide = bigDecimalCurrent.divide(bigDecimalLength,2, BigDecimal.ROUND_HALF_UP);
        BigDecimal pV = divide.multiply(new BigDecimal(100)).setScale(2).stripTrailingZeros();
        mProgress.setProgress(pV.intValue());
        mRate.setText(pV.floatValue() + "%");


        if (subQuestionBean != null) {
            mQuestion.setText(subQuestionBean.getSort() + "." + subQuestionBean.getTitle());

            List<QuestionBean.SubQuestionBean.OptionBean> options = subQuestionBean.getSubjectOptionVOS();

            if (options != null) {
                for (int i = 0; i < options.size(); i++) {

                    QuestionBean.SubQuestionBean.OptionBean optionBean = options.get(i);
                    if(optionBean == null) {
                        continue;
                    }
                    View layout = getLayoutInflater().inflate(R.layout.item_option, mOption, false);
                    CheckBox option = layout.findViewById(R.id.option);
                    // An option whose status is "1" starts checked.
                    if("1".equals(optionBean.getStatus())) {
                        option.setChecked(true);
                    }
                    option.setText(optionBean.getName());
                    // The tag carries the option's index, so the shared click logic can recover
                    // it.
                    option.setTag(i);
                    option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Re-checking is needed because a CheckBox click toggles it, and
                            // tapping the already chosen option would otherwise uncheck it. select
                            // then clears every other box.
                            option.setChecked(true);
                            index = (int) v.getTag();

                            select(index);

                            // The visual selection above always happens, but a tap throttled by
                            // antiShake does not commit.
                            if (antiShake.check("option")) {
                                return;
                            }


                            // The computed bar for the last question only reaches (length - 1) /
                            // length, e.g. 90% of 10 questions, so answering it forces 100% and
                            // reveals the report button.
                            boolean isLast = current == length - 1;

                            if (isLast) {
                                mBtn.setVisibility(View.VISIBLE);
                                mProgress.setProgress(100);
                                mRate.setText("100%");
                            }

                            ((EvaluationActivity) mContext).commit(index);

                        }
                    });
                    mOption.addView(layout);
                }
            }

        }

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showReport runs only when hsaLogin returns true.
                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    ((EvaluationActivity) mContext).showReport();
                }

            }
        });


        // antiShake is created after the listeners are attached but before the view is returned,
        // so it exists before any of them can fire.
        antiShake = new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 单选
     */
    private void select(int index) {


        // Walks the option rows by child position and checks only the one at index, so the boxes
        // behave as a single-choice group.
        for (int i = 0; i < mOption.getChildCount(); i++) {
            View view = mOption.getChildAt(i);
            CheckBox option = view.findViewById(R.id.option);
            if(i == index) {
                option.setChecked(true);
            } else  {
                option.setChecked(false);
            }
        }
    }

}
