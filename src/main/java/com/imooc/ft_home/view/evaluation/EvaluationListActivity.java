/*
 * Lists the user's evaluations page by page, in one of two modes set by the "type" extra: 0 for
 * reports with an empty-state button, 1 for a plain list. Pull-to-refresh and the BottomWrapper
 * footer both load through loadData, and results come back in onLoadEvaluation. That method
 * replaces rows on page 1, appends them otherwise and moves page forward. loadingMore and
 * refreshPending keep the two loads from crossing. Item taps open a result screen, an H5
 * evaluation browser or a detail screen. An OK result from those, or the empty-state button,
 * closes this list with RESULT_OK.
 */
package com.imooc.ft_home.view.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.evaluation.adapter.MyEvaluationAdapter;
import com.imooc.ft_home.view.iview.IMyEvaluationListView;
import com.imooc.ft_home.view.presenter.MyEvaluationListPresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends BaseActivity implements IMyEvaluationListView {

    /**
     * Request code for screens started for a result; onActivityResult acts only on this code.
     */
    private static final int EVALUATION = 0x10;
    private Toolbar mToolbar;
    private TextView mTitle;
    private View mNodata;
    private TextView mTip, mBtn;
    private ImageView img;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyEvaluationAdapter mAdapter;
    private BottomWrapper mBottomWrapper;

    private MyEvaluationListPresenter mMyEvaluationListPresenter;

    /**
     * Next page to ask for; starts at 1 and goes up only after a page that brought rows.
     */
    private int page = 1;
    /**
     * Set while a load-more request is out, and cleared when any reply arrives.
     */
    private boolean loadingMore;
    /**
     * Set when a refresh comes in during a load-more; onLoadEvaluation then drops that reply and
     * starts from page 1.
     */
    private boolean refreshPending;
    private List<EvaluationBean.SubEvaluationBean> evaluations =  new ArrayList<>();
    private int type;//0 我的测评报告、1 我的测评
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_list);

        //Presenter
        mMyEvaluationListPresenter = new MyEvaluationListPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from check skips the click. The empty-state button checks the same
                // "back" key.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);

        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mBtn = mNodata.findViewById(R.id.btn);
        img = mNodata.findViewById(R.id.img);
        // A missing extra means 0. Only mode 0 sets the empty-state text, button and image; mode 1
        // keeps the layout's defaults.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {//我的测评报告
            mTitle.setText("我的测评报告");
            mTip.setText("您未做过测评，前往【测评】页试试吧！");
            mBtn.setVisibility(View.VISIBLE);
            mBtn.setText("去测评");
            img.setImageResource(ResourceUtil.getMipmapId(this, "notest"));
        }else if (type == 1) {//我的测评
            mTitle.setText("我的测评");
        }
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) {
                    return;
                }
                // Tells the caller the user chose to go and take a test before this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });


        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and re-enables load-more. onLoadEvaluation clears
                // the old rows when page is 1. A pending load-more is answered first, and the
                // refresh follows it.
                if (loadingMore) {
                    refreshPending = true;
                    return;
                }
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyEvaluationAdapter(this, evaluations);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("item")) {
                    return;
                }

                EvaluationBean.SubEvaluationBean bean = evaluations.get(position);

                if (type == 0) {//我的测评报告
                    // Group "2" opens the native result screen. Every other group opens the H5
                    // browser, and all of them wait for a result under EVALUATION.
                    if ("2".equals(bean.getGroupId())) {
                        Intent intent = new Intent(EvaluationListActivity.this, EvaluationResultActivity1.class);
                        intent.putExtra("resultId", bean.getDetailId());
                        intent.putExtra("examId", "" + bean.getId());
                        intent.putExtra("name", bean.getName());
                        intent.putExtra("image", bean.getImage());
                        startActivityForResult(intent, EVALUATION);
                    } else {
                        // Uses the test H5 host when Constant.isTest is set.
                        String domain = Constant.H5_URL;
                        if (Constant.isTest) {
                            domain = Constant.H5_URL_TEST;
                        }
                        // Groups 11 and 12 pass type 1; every other group passes 3. The routes are
                        // otherwise the same.
                        if ("11".equals(bean.getGroupId()) || "12".equals(bean.getGroupId()) ) { //榜样、他评
                            ARouter.getInstance().build("/webview/evaluation_browser_activity")
                                    .withInt("type", 1)
                                    .withString("domain", domain)
                                    .withString("evalId", "" + bean.getId())
                                    .withString("groupId", bean.getGroupId())
                                    .withString("resultId", "" + bean.getDetailId())
                                    .withString("title", bean.getName())
                                    .withString("image", bean.getImage())
                                    .navigation(EvaluationListActivity.this, EVALUATION);

                        } else {//自我评估
                            // This local shadows the type field for this block only.
                            String type = "3";
                            ARouter.getInstance().build("/webview/evaluation_browser_activity")
                                    .withInt("type", Integer.parseInt(type))
                                    .withString("domain", domain)
                                    .withString("evalId", "" + bean.getId())
                                    .withString("groupId", bean.getGroupId())
                                    .withString("resultId", "" + bean.getDetailId())
                                    .withString("title", bean.getName())
                                    .withString("image", bean.getImage())
                                    .navigation(EvaluationListActivity.this, EVALUATION);
                        }
                    }

                } else {//我的测评
                    // Mode 1 opens the detail screen without asking for a result, so nothing it
                    // does closes this list.
                    Intent intent = new Intent(EvaluationListActivity.this, EvaluationDetailActivity.class);
                    intent.putExtra("examId", "" + bean.getId());
                    startActivity(intent);
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper adds the load-more footer around mAdapter, so change notices go to the
        // wrapper.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Set before the request so a refresh that arrives meanwhile is deferred, not run
                // alongside.
                loadingMore = true;
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // setRefreshing(true) only shows the spinner and does not fire onRefresh, so the first
        // page is requested by hand.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
        antiShake = new AntiShake();


        UmengUtil.onEventObject(this, "v3_my_evaluation_list", null);
    }

    private void loadData(int page) {
        mMyEvaluationListPresenter.mytest(this, type, page);
    }

    @Override
    public void onLoadEvaluation(EvaluationBean data) {
        loadingMore = false;
        // A refresh that waited for this load-more wins: the reply is dropped, page 1 is
        // requested, and the spinner stays on.
        if (refreshPending) {
            refreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        if (page == 1) {
            evaluations.clear();
        }

        // A null reply, null records or an empty page turns load-more off until the next refresh.
        // After page 1 brings rows, page becomes 2, and the next load-more asks for 2.
        if (data != null && data.getRecords() != null && data.getRecords().size() > 0) {
            evaluations.addAll(data.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        // The empty state follows the merged list, so an empty later page does not hide rows
        // already shown.
        if (evaluations.size() == 0) {//无数据
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes an OK result from a screen started here up to this list's caller, and closes the
        // list.
        if (resultCode == RESULT_OK && requestCode == EVALUATION) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
