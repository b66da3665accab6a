/*
 * Single-evaluation counterpart of the study screen. One row opens evaluation 1001 of group 12 in
 * the evaluation web page, and a button opens a mini-program page. onResume asks
 * EvaluationListPresenter for group 12, and onLoadEvaluation writes the answer count of record
 * 1001 into the row. Evaluation 1001 and group 12 appear both in the click handler and in the load
 * path, so they must change together.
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

public class EvaluationWorkFragment extends BaseFragment implements IEvaluationListView {

    private Context mContext;
    private EvaluationListPresenter mEvaluationListPresenter;
    private AntiShake antiShake;

    /**
     * The tappable row, looked up by id "view". Inside onCreateView a local variable with the same
     * name holds the inflated root.
     */
    private View view;
    private TextView title;
    private TextView amount;
    private TextView count;
    private View btn;

    private List<EvaluationBean.SubEvaluationBean> evaluations = new ArrayList<>();

    public static Fragment newInstance() {
        Fragment fragment = new EvaluationWorkFragment();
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
        View view = inflater.inflate(R.layout.fragment_evaluation_work, null);

        mEvaluationListPresenter = new EvaluationListPresenter(this);

        // this.view is the field (the row); the unqualified view on the right is the local root
        // layout being searched.
        this.view = view.findViewById(R.id.view);
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check returns true for the "view" key, the tap is ignored.
                if (antiShake.check("view")) {
                    return;
                }

                String domain = Constant.H5_URL;
                if (Constant.isTest) {
                    domain = Constant.H5_URL_TEST;
                }
                // Opens evaluation 1001 in group 12 with the domain picked above. As on the study
                // screen, it sends type 0, resultId "0" and an empty title and image.
                ARouter.getInstance().build("/webview/evaluation_browser_activity")
                        .withInt("type", 0)
                        .withString("domain", domain)
                        .withString("evalId", "1001")
                        .withString("groupId", "12")
                        .withString("resultId", "0")
                        .withString("title", "")
                        .withString("image", "")
                        .navigation();
            }
        });

        title = view.findViewById(R.id.title);
        amount = view.findViewById(R.id.amount);
        count = view.findViewById(R.id.count);

        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("btn")) {
                    return;
                }


                // Logs the customer-service event, then opens the mini-program page through
                // ShareManager.
                UmengUtil.onEventObject(mContext,"v3_customer_service",null);

                ShareManager.getInstance().openMiniApp(mContext, "/pages/my/index/index");
            }
        });

        // Assigned after the listeners are registered. This works because they read the field only
        // when a click arrives.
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

        // Refetches on every resume, using group 12, the same group the row's click handler sends.
        mEvaluationListPresenter.evaluationList(mContext, 12, 1);
    }

    @Override
    public void onLoadEvaluation(EvaluationBean evaluationBean) {
        // If the bean is null or has no records, the list stays empty and count keeps its previous
        // text.
        evaluations.clear();
        if (evaluationBean != null && evaluationBean.getRecords() != null && evaluationBean.getRecords().size() > 0) {
            evaluations.addAll(evaluationBean.getRecords());

        }

        // Only the record with id 1001 is shown; a record with id 1002, for example, is skipped. A
        // repeated 1001 overwrites the earlier value.
        for (int i = 0; i < evaluations.size(); i++) {
            EvaluationBean.SubEvaluationBean subEvaluation = evaluations.get(i);
            if (subEvaluation.getId() == 1001) {
                count.setText(Utils.getCount(subEvaluation.getAnswerNum()));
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
