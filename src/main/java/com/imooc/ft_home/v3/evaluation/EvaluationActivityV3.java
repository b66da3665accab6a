/*
 * Runs a step-by-step assessment backed by QuestionPresenter, showing one question fragment at a
 * time. onCreate reads the exam id, title, image and tags from the intent and asks the presenter
 * for the questions. onLoadQuestion resumes after the last answered question, and loadQuestion
 * shows that question and lays out the bottom buttons. Each answer goes through commit, which
 * records the choice, may send the whole QuestionBean to the presenter, and moves forward; back
 * moves one step back. When onCommit delivers a nonzero result id on the last question and a
 * report was requested, showReport opens the result screen and closes this one.
 */
package com.imooc.ft_home.v3.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.QuestionBean;
import com.imooc.ft_home.view.evaluation.EvaluationResultActivity1;
import com.imooc.ft_home.view.iview.IQuestionView;
import com.imooc.ft_home.view.presenter.QuestionPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluationActivityV3 extends BaseActivity implements IQuestionView {

    private View statusbar;
    private View back;
    private TextView mTitle;
    private FrameLayout mContent;
    private ConstraintLayout bottom;
    private View view;
    private View btn1;
    private View btn2;
    private View btn;

    // 题目数据
    private int current;
    private QuestionBean questionBean;
    /**
     * Null until the first question is shown, and that is what decides whether loadQuestion adds
     * or replaces the fragment.
     */
    private SubEvaluationFragmentV3 currentFrag;

    // 结果数据
    private int resultId;

    // 基础信息
    private String title;
    private String image;
    private ArrayList<Integer> tags;
    private String examId;

    /**
     * Set by the two submit buttons and by onLogin; onCommit opens the report only when this is
     * true.
     */
    private boolean showReport;

    private QuestionPresenter mQuestionPresenter;
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_v3);

        mQuestionPresenter = new QuestionPresenter(this);

        statusbar = findViewById(R.id.statusbar);
        ViewGroup.LayoutParams params = statusbar.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(this);
        statusbar.setLayoutParams(params);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when antiShake.check returns true for the back key.
                if (antiShake.check("back")) {
                    return;
                }

                TipDialog dialog = new TipDialog(EvaluationActivityV3.this);
                // Only the cancel callback finishes the screen; the sure callback is empty.
                dialog.setDelegate(new TipDialog.Delegate() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onSure() {

                    }
                });
                dialog.show("确定退出测评？", "退出后，已测评的内容无法保存",
                        "继续测评", "确定退出");
            }
        });

        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);

        bottom = findViewById(R.id.bottom);
        view = findViewById(R.id.view);

        btn1 = findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("previous")) {
                    return;
                }

                back();
            }
        });

        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the login check passes, this marks that the report should open when a
                // result id comes back, then submits the whole QuestionBean.
                if (LoginImpl.getInstance().hsaLogin(EvaluationActivityV3.this, true)) {
                    showReport = true;
                    mQuestionPresenter.commit(EvaluationActivityV3.this, questionBean);
                }
            }
        });
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginImpl.getInstance().hsaLogin(EvaluationActivityV3.this, true)) {
                    showReport = true;
                    mQuestionPresenter.commit(EvaluationActivityV3.this, questionBean);
                }
            }
        });

        examId = getIntent().getStringExtra("examId");
        title = getIntent().getStringExtra("title");
        image = getIntent().getStringExtra("image");
        tags = getIntent().getIntegerArrayListExtra("tags");

        mTitle.setText(title);

        // Questions are delivered to onLoadQuestion. Until that runs, questionBean is null, so
        // loadQuestion, commit and back return early.
        mQuestionPresenter.examTour(this, examId);

        mQuestionPresenter.addAnswerNum(this, examId);

        antiShake = new AntiShake();

        // 添加友盟埋点
        UmengUtil.onEventObject(this, "v3_start_evaluation", null);

    }

    /**
     * isLast only picks the animations. true uses right_in and left_out, which is how commit and
     * onLoadQuestion move forward; false uses left_in and right_out, which is how back moves
     * backward.
     */
    private void loadQuestion(boolean isLast) {
        if (questionBean == null || questionBean.getSubjectVOS() == null) {
            return;
        }

        int size = questionBean.getSubjectVOS().size();

        if (current < size) {
            QuestionBean.SubQuestionBean bean = (QuestionBean.SubQuestionBean) questionBean.getSubjectVOS().get(current);
            // The first question is added into the content frame; each later one replaces the
            // previous fragment.
            if (currentFrag == null) {
                currentFrag = (SubEvaluationFragmentV3) SubEvaluationFragmentV3.newInstance(bean,
                        title, current, size);

                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(isLast ? R.anim.right_in : R.anim.left_in,
                                isLast ? R.anim.left_out : R.anim.right_out)
                        .add(R.id.content, currentFrag)
                        .commit();
            } else {
                currentFrag = (SubEvaluationFragmentV3) SubEvaluationFragmentV3.newInstance(bean,
                        title, current, size);

                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(isLast ? R.anim.right_in : R.anim.left_in,
                                isLast ? R.anim.left_out : R.anim.right_out)
                        .replace(R.id.content, currentFrag)
                        .commit();
            }

            boolean isFirst = current == 0;
            boolean isEnd = current == size - 1;

            // The bottom bar depends on position. A single question shows only btn. The first of
            // several hides the bar. The last shows btn1 and btn2, with view at horizontal bias 0.
            // Any middle question shows only btn1, with view centered at bias 0.5. For example,
            // with 5 questions, current 4 is the last.
            if (isFirst && isEnd) {
                // 单页
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            } else if (isFirst) {
                // 首页
                bottom.setVisibility(View.GONE);
            } else if (isEnd) {
                // 尾页
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);


                ConstraintSet set = new ConstraintSet();
                set.clone(bottom);
                set.setHorizontalBias(view.getId(), 0f);
                set.applyTo(bottom);
            } else {
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);


                ConstraintSet set = new ConstraintSet();
                set.clone(bottom);
                set.setHorizontalBias(view.getId(), 0.5f);
                set.applyTo(bottom);
            }
        }
    }

    /**
     * 提交选项
     *
     * @param selectIndex
     */
    public void commit(int selectIndex) {
        if (questionBean == null || questionBean.getSubjectVOS() == null) {
            return;
        }

        // Checks the index before reading the current question, so an out-of-range current does
        // nothing.
        if (current < 0 || current >= questionBean.getSubjectVOS().size()) {
            return;
        }

        QuestionBean.SubQuestionBean bean = (QuestionBean.SubQuestionBean) questionBean.getSubjectVOS().get(current);
        if (bean != null && bean.getSubjectOptionVOS() != null) {
            List<QuestionBean.SubQuestionBean.OptionBean> data = bean.getSubjectOptionVOS();
            // Marks exactly the chosen option "1" and every other option "0". An out-of-range
            // selectIndex leaves the options and selectedNum unchanged, but the method still goes
            // on to the submit and advance steps.
            if (data != null && data.size() > selectIndex && selectIndex >= 0) {
                for (int i = 0; i < data.size(); i++) {
                    QuestionBean.SubQuestionBean.OptionBean o = data.get(i);
                    if (i == selectIndex) {
                        o.setStatus("1");
                    } else {
                        o.setStatus("0");
                    }
                }

                // selectedNum is one-based: answering current 2 stores 3.
                questionBean.setSelectedNum(current + 1);
            }

        }

        List<String> noCommitExamIds = new ArrayList<>();
        noCommitExamIds.add("1001");
        noCommitExamIds.add("1040");
        noCommitExamIds.add("1041");
        noCommitExamIds.add("1042");
        noCommitExamIds.add("1043");
        noCommitExamIds.add("1044");

        // For exam ids in this list, the per-answer submission is skipped, and the answer stays
        // only in questionBean until a submit button or onLogin sends it.
        boolean skipCommit = noCommitExamIds.contains(examId);

        // Computed before current is advanced, so it refers to the question just answered.
        boolean isEnd = current == questionBean.getSubjectVOS().size() - 1;
        if (!skipCommit) {
            // Called with false; when the check fails, nothing is sent here.
            if (LoginImpl.getInstance().hsaLogin(this, false)) {
                mQuestionPresenter.commit(this, questionBean);
            }
        }

        // If this was not the last question, move forward and disable the submit buttons. On the
        // last question, answering enables them, so a report can only be requested after the final
        // answer. For example, with 5 questions, answering current 3 moves to 4 with submit
        // disabled, and answering 4 enables it.
        if (!isEnd) {
            current++;
            loadQuestion(true);

            // 默认禁止
            btn2.setEnabled(false);
            btn.setEnabled(false);
        } else {
            // 最后一个，可以点击
            btn2.setEnabled(true);
            btn.setEnabled(true);

        }
    }

    public void showReport() {
        if (questionBean == null) {
            return;
        }

        // Nothing happens without a result id. The result screen receives resultId, examId, title
        // as "name", image and tags.
        if (resultId != 0) {
            Intent intent = new Intent(this, EvaluationResultActivity1.class);
            intent.putExtra("resultId", resultId);
            intent.putExtra("examId", examId);
            intent.putExtra("name", title);
            intent.putExtra("image", image);
            intent.putIntegerArrayListExtra("tags", tags);
            startActivity(intent);

            finish();
        }
    }

    public void back() {
        if (questionBean == null || questionBean.getSubjectVOS() == null) {
            return;
        }

        // Going back is refused from the first question or from an out-of-range index.
        if (current <= 0 || current >= questionBean.getSubjectVOS().size()) {
            return;
        }

        current--;
        loadQuestion(false);
    }

    @Override
    public void onLoadQuestion(QuestionBean bean) {
        questionBean = bean;
        if (questionBean == null || questionBean.getSubjectVOS() == null
                || questionBean.getSubjectVOS().size() == 0) {
            return;
        }

        //当未完成测评时
        for (int i = 0; i < bean.getSubjectVOS().size(); i++) {
            List<QuestionBean.SubQuestionBean.OptionBean> data = ((QuestionBean.SubQuestionBean) bean.getSubjectVOS().get(i)).getSubjectOptionVOS();
            if (data == null) {
                // A question without an option list is skipped by the scan.
                continue;
            }

            for (int j = 0; j < data.size(); j++) {
                QuestionBean.SubQuestionBean.OptionBean o = data.get(j);

                if ("1".equals(o.getStatus())) {
                    current = i;
                    if (current < bean.getSubjectVOS().size() - 1) {
                        current++;
                    }

                    // This break leaves only the option loop; the outer loop keeps scanning, so
                    // later answered questions win.
                    break;
                }
            }
        }

        loadQuestion(true);
    }

    @Override
    public void onCommit(int id) {
        if (questionBean == null || questionBean.getSubjectVOS() == null) {
            return;
        }

        // 已经是最后一道题
        boolean isDone = current == questionBean.getSubjectVOS().size() - 1;
        // Only a nonzero id received while the last question is current is stored; commits made on
        // earlier questions never set resultId.
        if (isDone && id != 0) {
            resultId = id;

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
        // After a login completes, this submits again with showReport set, so the report opens
        // once the result id arrives. Nothing happens if the questions never loaded.
        super.onLogin();
        if (questionBean == null) {
            return;
        }
        showReport = true;
        mQuestionPresenter.commit(EvaluationActivityV3.this, questionBean);
    }

    @Override
    public void onBackPressed() {
        // Uses the same guard and confirmation dialog as the top back button, so the system back
        // key never leaves without the dialog.
        if (antiShake.check("back")) {
            return;
        }

        TipDialog dialog = new TipDialog(EvaluationActivityV3.this);
        dialog.setDelegate(new TipDialog.Delegate() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSure() {

            }
        });
        dialog.show("确定退出测评？", "退出后，已测评的内容无法保存",
                "继续测评", "确定退出");
    }
}
