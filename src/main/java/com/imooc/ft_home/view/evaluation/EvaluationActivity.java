/*
 * A step-by-step online questionnaire, showing one question at a time in a fragment inside the
 * content frame. On creation it reads the exam id, title, image and tags from the intent, then
 * asks the presenter to load the exam and to count a new attempt. Once onLoadQuestion arrives, it
 * resumes after the last answered question. Each answer from commit marks the chosen option,
 * submits the whole bean when the user is logged in, and moves forward. The report flow needs a
 * non-zero resultId, which only comes back through onCommit while the last question is shown.
 * Until then, showReport submits again and waits for that callback to reopen the report.
 */
package com.imooc.ft_home.view.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.QuestionBean;
import com.imooc.ft_home.view.iview.IQuestionView;
import com.imooc.ft_home.view.presenter.QuestionPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluationActivity extends BaseActivity implements IQuestionView {

    private FrameLayout mContent;

    private Toolbar mToolbar;
    private TextView mTitle;
    private QuestionPresenter mQuestionPresenter;
    private QuestionBean questionBean;
    /**
     * Index of the question currently shown, kept within the subject list by every method that
     * changes it.
     */
    private int current;

    private SubEvaluationFragment currentFrag;
    //问卷id
    private String examId;
    //结果id
    private int resultId;
    /**
     * Set when the user asks for the report, so that a later onCommit with a result id opens it
     * automatically.
     */
    private boolean showReport;
    private AntiShake antiShake;

    private String title;
    private String image;
    private ArrayList<Integer> tags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        mQuestionPresenter = new QuestionPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores repeated taps on back within the AntiShake window.
                if (antiShake.check("back")) return;
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("在线测评");


        examId = getIntent().getStringExtra("examId");
        title = getIntent().getStringExtra("title");
        image = getIntent().getStringExtra("image");
        tags = getIntent().getIntegerArrayListExtra("tags");
        mContent = findViewById(R.id.content);

        // The presenter replies through onLoadQuestion, which is what first shows a question.
        mQuestionPresenter.examTour(this, examId);//测试
        mQuestionPresenter.addAnswerNum(this, examId);//累加测评
        antiShake = new AntiShake();

        UmengUtil.onEventObject(this, "v3_start_evaluation", null);

    }

    private void loadQuestion(boolean isNext) {
        // Does nothing before the questions have loaded or when current has run past the end.
        if (questionBean == null || questionBean.getSubjectVOS() == null) return;
        int size = questionBean.getSubjectVOS().size();
        if (current >= size) return;
        QuestionBean.SubQuestionBean subQuestionBean = questionBean.getSubjectVOS().get(current);
        // The first question is added to the empty frame, and later ones replace the fragment in
        // it. The direction picks the animations: moving forward slides in from the right, and
        // moving back slides in from the left.
        if (currentFrag == null) {
            currentFrag = (SubEvaluationFragment) SubEvaluationFragment.newInstance(subQuestionBean, title, current, size);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(isNext ? R.anim.right_in : R.anim.left_in, isNext ? R.anim.left_out : R.anim.right_out)
                    .add(R.id.content, currentFrag)
                    .commit();
        } else {
            currentFrag = (SubEvaluationFragment) SubEvaluationFragment.newInstance(subQuestionBean, title, current, size);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(isNext ? R.anim.right_in : R.anim.left_in, isNext ? R.anim.left_out : R.anim.right_out)
                    .replace(R.id.content, currentFrag)
                    .commit();
        }

    }

    /**
     * Records the answer at index options for the current question. The chosen option gets status
     * "1" and every other option gets "0", and an out-of-range index changes nothing. For example,
     * with options 0 to 3 and options = 2, the statuses become 0, 0, 1, 0.
     */
    public void commit(int options) {
        if (questionBean == null || questionBean.getSubjectVOS() == null) return;
        if (current < 0 || current >= questionBean.getSubjectVOS().size()) return;
        QuestionBean.SubQuestionBean subQuestionBean = questionBean.getSubjectVOS().get(current);
        if (subQuestionBean != null && subQuestionBean.getSubjectOptionVOS() != null) {
            List<QuestionBean.SubQuestionBean.OptionBean> optionBeanList = subQuestionBean.getSubjectOptionVOS();
            if (optionBeanList != null && optionBeanList.size() > options && options >= 0) {
                for (int i = 0; i < optionBeanList.size(); i++) {
                    QuestionBean.SubQuestionBean.OptionBean optionBean = optionBeanList.get(i);
                    if (i == options) {
                        optionBean.setStatus("1");
                    } else {
                        optionBean.setStatus("0");
                    }
                }
                // The count is one-based, so answering index 2 records 3 selected.
                questionBean.setSelectedNum(current + 1);
            }
        }
        // Submission is skipped when logged out; onLogin submits the bean later.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mQuestionPresenter.commit(this, questionBean);
        }

        // On the last question the index stays put, which is what lets onCommit see current equal
        // to size minus 1.
        if (current < questionBean.getSubjectVOS().size() - 1) {
            current++;
            loadQuestion(true);
        }
    }

    /**
     * If the result id is already known, opens the result screen with the exam details and closes
     * this one. Otherwise it resubmits and relies on onCommit calling back here once a non-zero id
     * arrives.
     */
    public void showReport() {
        if (questionBean == null) return;
        showReport = true;
        if (resultId != 0) {
            Intent intent = new Intent(this, EvaluationResultActivity1.class);
            intent.putExtra("resultId", resultId);
            intent.putExtra("examId", examId);
            intent.putExtra("name", title);
            intent.putExtra("image", image);
            intent.putIntegerArrayListExtra("tags", tags);
            startActivity(intent);
            finish();
        } else {
            mQuestionPresenter.commit(this, questionBean);
        }
    }

    public void back() {
        if (questionBean == null || questionBean.getSubjectVOS() == null) return;
        // Does nothing on the first question.
        if (current <= 0 || current >= questionBean.getSubjectVOS().size()) return;
        current -= 1;
        loadQuestion(false);
    }

    @Override
    public void onLoadQuestion(QuestionBean bean) {
        questionBean = bean;
        // The bean is stored even when empty, but then no question is loaded.
        if (bean == null || bean.getSubjectVOS() == null || bean.getSubjectVOS().size() == 0) return;
        for (int i = 0; i < bean.getSubjectVOS().size(); i++) {
            QuestionBean.SubQuestionBean subQuestionBean = bean.getSubjectVOS().get(i);
            List<QuestionBean.SubQuestionBean.OptionBean> optionBeanList = subQuestionBean.getSubjectOptionVOS();
            if (optionBeanList == null) continue;
            for (int j = 0; j < optionBeanList.size(); j++) {
                QuestionBean.SubQuestionBean.OptionBean optionBean = optionBeanList.get(j);
                if ("1".equals(optionBean.getStatus())) {
                    current = i;
                    if (current < bean.getSubjectVOS().size() - 1) {
                        current += 1;
                    }
                    break;
                }
            }
        }
        loadQuestion(true);
    }


    @Override
    public void onCommit(int resultId) {
        if (questionBean == null || questionBean.getSubjectVOS() == null) return;
        if (current == questionBean.getSubjectVOS().size() - 1) {
            if (resultId == 0) return;
            this.resultId = resultId;
            if (showReport) {
                showReport();
            }
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        if (questionBean == null) return;
        mQuestionPresenter.commit(this, questionBean);
    }
}
