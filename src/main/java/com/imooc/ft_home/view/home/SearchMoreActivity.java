/*
 * Shows one category of search results page by page, for the key and type passed in the launching
 * Intent. onCreate sets a title from the type and wraps SearchAdapterV3 in a BottomWrapper; both
 * the initial load and the wrapper's load-more callback go through loadData to
 * SearchMorePresenter. The presenter answers through onLoadResult, which appends each page to the
 * shared list and advances page only after a non-empty page; an empty page turns off further
 * loading. Item clicks open course, evaluation or article screens by type. When the evaluation
 * browser started for result returns RESULT_OK, this screen passes RESULT_OK on and finishes.
 */
package com.imooc.ft_home.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.SearchBean;
import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.v3.search.adapter.SearchAdapterV3;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.home.adpater.SearchAdapter;
import com.imooc.ft_home.view.iview.ISearchMoreView;
import com.imooc.ft_home.view.presenter.SearchMorePresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreActivity extends BaseActivity implements ISearchMoreView {
    private Toolbar mToolbar;
    private TextView mTitle;
    private View mNodata;
    private BottomWrapper mBottomWrapper;
    private RecyclerView mRecyclerView;
    private SearchAdapter mAdapter;
    private SearchAdapterV3 mAdapterV3;
    /**
     * Shared by both adapters, which are built over it; positions from item clicks index straight
     * into it.
     */
    private List<SearchBean.SubSearchBean> results = new ArrayList<>();
    private SearchMorePresenter mSearchMorePresenter;
    /**
     * Category taken from the Intent extra type, default 0. It sets the title, chooses the request
     * type in loadData, routes item clicks and is stamped onto every loaded item.
     */
    private int type;
    private String key;
    private AntiShake antiShake;
    /**
     * Next page to request, starting at 1; onLoadResult clears the list when it is 1 and
     * increments it after each non-empty page.
     */
    private int page = 1;
    /**
     * Request code for the evaluation browser navigation, matched in onActivityResult.
     */
    private final static int EVALUATION = 16;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        mSearchMorePresenter = new SearchMorePresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//设置是否显示标题,true显示,false不显示
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);//设置是否显示返回键
        View back = mToolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from the shared AntiShake, tagged back, skips the click.
                if (antiShake.check("back")) return;
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        type = getIntent().getIntExtra("type", 0);
        // Types 0, 1, 2, 3 and 11 each get a title; any other value leaves the title text as the
        // layout sets it.
        if (type == 0) {
            mTitle.setText("必修课");
        } else if (type == 1) {
            mTitle.setText("解码Ta");
        } else if (type == 2) {
            mTitle.setText("教子术");
        } else if (type == 3) {
            mTitle.setText("测评");
        }else if (type == 11){
            mTitle.setText("文章");
        }
        key = getIntent().getStringExtra("key");
        mNodata = findViewById(R.id.nodata);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SearchAdapter(this, results);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) return;
                SearchBean.SubSearchBean searchBean = results.get(position);
                if (type == 0 || type == 1 || type == 2) {
                    Intent intent = new Intent(SearchMoreActivity.this, CourseDetailActivity2.class);
                    intent.putExtra("courseId", searchBean.getId());
                    startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(SearchMoreActivity.this, EvaluationDetailActivity.class);
                    intent.putExtra("examId", searchBean.getId());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapterV3 = new SearchAdapterV3(this, results);
        mAdapterV3.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) return;
                SearchBean.SubSearchBean searchBean = results.get(position);
                // Types 0 to 2 are course categories and open CourseDetailActivityV3 with the item
                // id.
                if (type == 0 || type == 1 || type == 2) {
                    Intent intent = new Intent(SearchMoreActivity.this, CourseDetailActivityV3.class);
                    intent.putExtra("courseId", searchBean.getId());
                    startActivity(intent);
                } else if (type == 3) {
                    // Evaluation items tagged "1" open the evaluation web page through ARouter, on
                    // the test H5 base when Constant.isTest is set; other evaluation items open
                    // EvaluationDetailActivity.
                    if ("1".equals(searchBean.getTags())) {
                        String evaluationUrl = Constant.H5_URL;
                        if (Constant.isTest) {
                            evaluationUrl = Constant.H5_URL_TEST;
                        }
                        // Group ids "11" and "12" send browser type 0 and any other group sends
                        // type 2; both start the browser for result with EVALUATION and resultId
                        // "0".
                        if ("11".equals(searchBean.getGroupId()) || "12".equals(searchBean.getGroupId())) {
                            ARouter.getInstance().build("/webview/evaluation_browser_activity").withInt("type", 0).withString("domain", evaluationUrl).withString("evalId", searchBean.getId())
                                    .withString("groupId", searchBean.getGroupId()).withString("resultId", "0").withString("title", searchBean.getTitle()).withString("image", searchBean.getPic()).navigation(SearchMoreActivity.this, EVALUATION);
                        } else {
                            ARouter.getInstance().build("/webview/evaluation_browser_activity").withInt("type", 2).withString("domain", evaluationUrl).withString("evalId", searchBean.getId())
                                    .withString("groupId", searchBean.getGroupId()).withString("resultId", "0").withString("title", searchBean.getTitle()).withString("image", searchBean.getPic()).navigation(SearchMoreActivity.this, EVALUATION);
                        }
                    } else {
                        Intent intent = new Intent(SearchMoreActivity.this, EvaluationDetailActivity.class);
                        intent.putExtra("examId", searchBean.getId());
                        startActivity(intent);
                    }
                }else if(type == 11){
                    Intent intent = new Intent(SearchMoreActivity.this, ArticleActivityV3.class);
                    // ArticleActivityV3 receives the article id as an int, so the string id is
                    // parsed here.
                    intent.putExtra("articleId", Integer.parseInt(searchBean.getId()));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper adds the load-more footer around SearchAdapterV3. The RecyclerView gets the
        // wrapper, not either adapter, so data-change notifications go through it.
        mBottomWrapper = new BottomWrapper<>(mAdapterV3);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reads the page field, which onLoadResult has already advanced past the last
                // non-empty page.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        // The first page is requested right away; the response arrives through onLoadResult.
        loadData(page);
        antiShake = new AntiShake();
    }

    /**
     * Maps the screen type to the request type: 0 requests 2, 11 requests 4, and any other value
     * is sent unchanged (type 3 requests 3). The parameter shadows the page field.
     */
    private void loadData(int page) {
        if (type == 0) {
            mSearchMorePresenter.searchMore(SearchMoreActivity.this, key, 2, page);
        }else if(type == 11){
            mSearchMorePresenter.searchMore(SearchMoreActivity.this, key, 4, page);
        } else {
            mSearchMorePresenter.searchMore(SearchMoreActivity.this, key, type, page);
        }
    }

    @Override
    public void onLoadResult(SearchBean result) {
        // Only a first-page response replaces the list; later pages append to it.
        if (page == 1) {
            results.clear();
        }
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            for (int i = 0; i < result.getData().size(); i++) {
                SearchBean.SubSearchBean search = result.getData().get(i);
                // Every item is stamped with the screen's type rather than keeping its own, so the
                // whole list carries one type.
                search.setType(type);
                results.add(search);
            }
            // Clearing the loading flag lets the wrapper request the next page; page advances only
            // on this branch.
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            // A null or empty page stops further load-more requests but keeps the rows already
            // shown; page is not advanced.
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }
        // The no-data view is shown only when nothing has been loaded across all pages.
        if (results.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the browser started with EVALUATION passes RESULT_OK on to
        // this screen's caller and closes this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == EVALUATION) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
