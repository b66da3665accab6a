/*
 * Shows five fixed evaluations for group 11 and opens the evaluation web page for whichever row is
 * tapped; a separate button opens a mini-program page. onCreateView wires all the rows. onResume
 * then asks EvaluationListPresenter for group 11, and the presenter answers through
 * onLoadEvaluation, which writes each evaluation's answer count into its row. The binding of rows
 * to evaluation ids is hard-coded twice: as evalId strings 1040 to 1044 in the click handlers, and
 * as the same ids in onLoadEvaluation. Adding or reordering a row means editing both places. All
 * clicks share one AntiShake instance, and each control passes its own key.
 */
package com.imooc.ft_home.v3.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.model.TipBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.view.iview.IEvaluationListView;
import com.imooc.ft_home.view.presenter.EvaluationListPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_share.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class EvaluationStudyFragment extends BaseFragment implements IEvaluationListView {

    /**
     * Host activity captured in onCreate. It is the Context for the presenter call, the analytics
     * event and the mini-program launch.
     */
    private Context mContext;
    private EvaluationListPresenter mEvaluationListPresenter;
    /**
     * Created at the end of onCreateView, after the listeners are registered. That order works
     * because the listeners read this field only when a click arrives, and by then it is assigned.
     */
    private AntiShake antiShake;

    private View line1;
    private View bottom1;
    private View top1;
    private View view1;
    private TextView title1;
    private TextView amount1;
    private TextView count1;
    private View line2;
    private View bottom2;
    private View top2;
    private View view2;
    private TextView title2;
    private TextView amount2;
    private TextView count2;
    private View line3;
    private View bottom3;
    private View top3;
    private View view3;
    private TextView title3;
    private TextView amount3;
    private TextView count3;
    private View line4;
    private View bottom4;
    private View top4;
    private View view4;
    private TextView title4;
    private TextView amount4;
    private TextView count4;
    private View line5;
    private View bottom5;
    private View top5;
    private View view5;
    private TextView title5;
    private TextView amount5;
    private TextView count5;
    private View btn;

    /**
     * Holds the records from the latest response. It is cleared on every load, so records from an
     * older response never mix with a new one.
     */
    private List<EvaluationBean.SubEvaluationBean> evaluations = new ArrayList<>();

    public static Fragment newInstance() {
        Fragment fragment = new EvaluationStudyFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation_study, null);

        // A new presenter is made each time the view is created. It is bound to this fragment as
        // its IEvaluationListView, so results come back through onLoadEvaluation.
        mEvaluationListPresenter = new EvaluationListPresenter(this);

        line1 = view.findViewById(R.id.line1);
        bottom1 = view.findViewById(R.id.bottom1);
        top1 = view.findViewById(R.id.top1);
        view1 = view.findViewById(R.id.view1);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check returns true for this row's key ("view1"), the tap is ignored and
                // nothing is opened.
                if (antiShake.check("view1")) {
                    return;
                }

                // The test flag swaps the production H5 base for the test one. The chosen value is
                // passed to the web activity as "domain".
                String domain = Constant.H5_URL;
                if (Constant.isTest) {
                    domain = Constant.H5_URL_TEST;
                }
                // Opens the evaluation browser route for evaluation 1040 in group 11. Every row
                // sends type 0, resultId "0" and an empty title and image; only evalId changes
                // across the five handlers (1040 to 1044 for view1 to view5).
                ARouter.getInstance().build("/webview/evaluation_browser_activity")
                        .withInt("type", 0)
                        .withString("domain", domain)
                        .withString("evalId", "1040")
                        .withString("groupId", "11")
                        .withString("resultId", "0")
                        .withString("title", "")
                        .withString("image", "")
                        .navigation();
            }
        });

        title1 = view.findViewById(R.id.title1);
        amount1 = view.findViewById(R.id.amount1);
        count1 = view.findViewById(R.id.count1);

        line2 = view.findViewById(R.id.line2);
        bottom2 = view.findViewById(R.id.bottom2);
        top2 = view.findViewById(R.id.top2);
        view2 = view.findViewById(R.id.view2);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("view2")) {
                    return;
                }

                String domain = Constant.H5_URL;
                if (Constant.isTest) {
                    domain = Constant.H5_URL_TEST;
                }
                // Same route as view1, but for evaluation 1041. Keep this id in step with the 1041
                // branch in onLoadEvaluation.
                ARouter.getInstance().build("/webview/evaluation_browser_activity")
                        .withInt("type", 0)
                        .withString("domain", domain)
                        .withString("evalId", "1041")
                        .withString("groupId", "11")
                        .withString("resultId", "0")
                        .withString("title", "")
                        .withString("image", "")
                        .navigation();
            }
        });

        title2 = view.findViewById(R.id.title2);
        amount2 = view.findViewById(R.id.amount2);
        count2 = view.findViewById(R.id.count2);

        line3 = view.findViewById(R.id.line3);
        bottom3 = view.findViewById(R.id.bottom3);
        top3 = view.findViewById(R.id.top3);
        view3 = view.findViewById(R.id.view3);
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("view3")) {
                    return;
                }

                String domain = Constant.H5_URL;
                if (Constant.isTest) {
                    domain = Constant.H5_URL_TEST;
                }
                // Evaluation 1042, matching the branch that fills count3.
                ARouter.getInstance().build("/webview/evaluation_browser_activity")
                        .withInt("type", 0)
                        .withString("domain", domain)
                        .withString("evalId", "1042")
                        .withString("groupId", "11")
                        .withString("resultId", "0")
                        .withString("title", "")
                        .withString("image", "")
                        .navigation();
            }
        });

        title3 = view.findViewById(R.id.title3);
        amount3 = view.findViewById(R.id.amount3);
        count3 = view.findViewById(R.id.count3);

        line4 = view.findViewById(R.id.line4);
        bottom4 = view.findViewById(R.id.bottom4);
        top4 = view.findViewById(R.id.top4);
        view4 = view.findViewById(R.id.view4);
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("view4")) {
                    return;
                }

                String domain = Constant.H5_URL;
                if (Constant.isTest) {
                    domain = Constant.H5_URL_TEST;
                }
                // Evaluation 1043, matching the branch that fills count4.
                ARouter.getInstance().build("/webview/evaluation_browser_activity")
                        .withInt("type", 0)
                        .withString("domain", domain)
                        .withString("evalId", "1043")
                        .withString("groupId", "11")
                        .withString("resultId", "0")
                        .withString("title", "")
                        .withString("image", "")
                        .navigation();
            }
        });

        title4 = view.findViewById(R.id.title4);
        amount4 = view.findViewById(R.id.amount4);
        count4 = view.findViewById(R.id.count4);

        line5 = view.findViewById(R.id.line5);
        bottom5 = view.findViewById(R.id.bottom5);
        top5 = view.findViewById(R.id.top5);
        view5 = view.findViewById(R.id.view5);
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("view5")) {
                    return;
                }

                String domain = Constant.H5_URL;
                if (Constant.isTest) {
                    domain = Constant.H5_URL_TEST;
                }
                // Evaluation 1044, matching the branch that fills count5.
                ARouter.getInstance().build("/webview/evaluation_browser_activity")
                        .withInt("type", 0)
                        .withString("domain", domain)
                        .withString("evalId", "1044")
                        .withString("groupId", "11")
                        .withString("resultId", "0")
                        .withString("title", "")
                        .withString("image", "")
                        .navigation();
            }
        });

        title5 = view.findViewById(R.id.title5);
        amount5 = view.findViewById(R.id.amount5);
        count5 = view.findViewById(R.id.count5);

        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("btn")) {
                    return;
                }


                // The customer-service analytics event is sent first; the mini-program page is
                // then opened through ShareManager with the host activity as context.
                UmengUtil.onEventObject(mContext,"v3_customer_service",null);

                ShareManager.getInstance().openMiniApp(mContext, "/pages/my/index/index");
            }
        });

        antiShake = new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the counts are fetched again whenever the
        // fragment comes back to the foreground. Group 11 is the same group the click handlers
        // send as groupId.
        mEvaluationListPresenter.evaluationList(mContext, 11, 1);
    }

    @Override
    public void onLoadEvaluation(EvaluationBean evaluationBean) {
        // Clearing first has a consequence: a null bean, null records or an empty list all leave
        // evaluations empty. The loop below then does nothing, and every row keeps whatever count
        // it showed before.
        evaluations.clear();
        if (evaluationBean != null && evaluationBean.getRecords() != null && evaluationBean.getRecords().size() > 0) {
            evaluations.addAll(evaluationBean.getRecords());

        }

        // Matches each record by id to its row. For example, a record with id 1042 has its answer
        // number formatted by Utils.getCount and written into count3. Records with any other id
        // are skipped, and a row whose id is missing from the response keeps its earlier text. If
        // two records share an id, the later one overwrites the earlier.
        for (int i = 0; i < evaluations.size(); i++) {
            EvaluationBean.SubEvaluationBean subEvaluation = evaluations.get(i);
            if (subEvaluation.getId() == 1040) {
                count1.setText(Utils.getCount(subEvaluation.getAnswerNum()));
            } else if (subEvaluation.getId() == 1041) {
                count2.setText(Utils.getCount(subEvaluation.getAnswerNum()));
            } else if (subEvaluation.getId() == 1042) {
                count3.setText(Utils.getCount(subEvaluation.getAnswerNum()));
            } else if (subEvaluation.getId() == 1043) {
                count4.setText(Utils.getCount(subEvaluation.getAnswerNum()));
            } else if (subEvaluation.getId() == 1044) {
                count5.setText(Utils.getCount(subEvaluation.getAnswerNum()));
            }
        }
    }

    @Override
    public void onLoadChildren(List<ChildBean> list) {

    }

    @Override
    public void onLoadTip(TipBean tipBean) {

    }
}
