/*
 * Shows a paged, pull-to-refresh list of articles whose source is chosen by the integer "type"
 * intent extra: 1 asks the presenter for liked articles, 2 for visited ones, 3 for new ones.
 * onCreate wires the views and click handlers, wraps one adapter in a BottomWrapper that drives
 * load-more, then fires the first loadData. The presenter answers through onLoadArticle, which
 * fills the articles list that every adapter reads, advances page and shows or hides the empty
 * view. The page field is the only paging cursor: refresh resets it to 1, and each non-empty
 * response raises it by one.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter1;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter2;
import com.imooc.ft_home.view.iview.IArticleListView;
import com.imooc.ft_home.view.presenter.ArticleListPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IArticleListView so the presenter built with this instance can hand each loaded page
 * back through onLoadArticle.
 */
public class ArticleListActivity extends BaseActivity implements IArticleListView {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ArticleListAdapter mAdapter;
    private ArticleListAdapter1 mAdapter1;
    private ArticleListAdapter2 mAdapter2;
    /**
     * Wraps the adapter that is shown and holds the hasMore and loading flags that decide whether
     * scrolling to the bottom asks for another page.
     */
    private BottomWrapper mBottomWrapper;
    private int type; //1:我赞过的，2：最近浏览的，3：最新文章

    /**
     * Next page to request; starts at 1, goes back to 1 on refresh, and rises by one after each
     * non-empty response.
     */
    private int page = 1;
    /**
     * One list passed by reference to all three adapters, so clearing or appending here is what
     * they display after notifyDataSetChanged.
     */
    private List<ArticleBean.SubArticleBean> articles = new ArrayList<>();
    private ArticleListPresenter mArticleListPresenter;

    private View mNodata;
    private TextView mTip;
    private ImageView img;
    private Toolbar mToolbar;
    private TextView mTitle;
    /**
     * Debounces repeated taps separately per key: "back", "article" and "course".
     */
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        mArticleListPresenter = new ArticleListPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The title text goes into the toolbar's own title view, so the default action bar title
        // is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(antiShake.check("back")){
                    return;
                }
                finish();
            }
        });

        mTitle=mToolbar.findViewById(R.id.title);

        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        img = mNodata.findViewById(R.id.img);
        // A missing extra gives 0, which matches no branch: title and tip keep their layout text
        // and loadData sends no request.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            mTitle.setText("我赞过的内容");
            mTip.setText("还没有让您满意的内容，小编会继续努力的\n");
            // Only the liked list swaps the empty-state image, looked up by its mipmap name.
            img.setImageResource(ResourceUtil.getMipmapId(this, "nolike"));
        } else if (type == 2) {
            mTitle.setText("最近阅读的文章");
            mTip.setText("您什么都没有留下");
        }else if(type == 3){
            mTitle.setText("最新文章");
        }
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes onLoadArticle clear the old items before adding the
                // fresh first page; load-more is switched back on because an earlier end of data
                // may have turned it off.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);

            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new ArticleListAdapter(this, articles);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("article")){
                    return;
                }
                ArticleBean.SubArticleBean bean = articles.get(position);
                // The article opens only when hsaLogin, called with true, returns true for the
                // current user.
                if (LoginImpl.getInstance().hsaLogin(ArticleListActivity.this, true)) {
                    Intent intent = new Intent(ArticleListActivity.this, ArticleActivity5.class);
                    intent.putExtra("articleId", bean.getId());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter1 = new ArticleListAdapter1(this, articles);
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("article")){
                    return;
                }
                ArticleBean.SubArticleBean bean = articles.get(position);
                Intent intent = new Intent(ArticleListActivity.this, ArticleActivity5.class);
                intent.putExtra("articleId", bean.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter2 = new ArticleListAdapter2(this, articles);
        mAdapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("article")){
                    return;
                }
                ArticleBean.SubArticleBean bean = articles.get(position);
                // Items of this adapter open ArticleActivityV3 instead of ArticleActivity5, with
                // the same articleId extra.
                Intent intent = new Intent(ArticleListActivity.this, ArticleActivityV3.class);
                intent.putExtra("articleId", bean.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter2.setDelegate(new ArticleListAdapter2.Delegate() {
            @Override
            public void onClickCourse(int position) {
                if(antiShake.check("course")){
                    return;
                }
                ArticleBean.SubArticleBean bean = articles.get(position);
                // Items with an empty or null course id ignore the course tap.
                if (!TextUtils.isEmpty(bean.getCourseId())) {
                    Intent intent = new Intent(ArticleListActivity.this, CourseDetailActivityV3.class);
                    intent.putExtra("courseId", bean.getCourseId());
                    startActivity(intent);
                }
            }
        });

        // Liked and new lists use mAdapter2 with its course link; every other type is shown
        // through mAdapter.
        if(type==3||type==1){
            mBottomWrapper = new BottomWrapper(mAdapter2);
        }else{
            mBottomWrapper = new BottomWrapper(mAdapter);
        }

        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the current page, which onLoadArticle has already moved past the last
                // page it received.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // Requests the first page and shows the refresh spinner until onLoadArticle turns it off.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
        antiShake=new AntiShake();
        if(type == 1){
            Map<String,String>map=new HashMap<>();
            // Records an analytics event each time the liked list is opened.
            UmengUtil.onEventObject(this, "v3_like",  null);
        }
    }

    /**
     * Sends the page request to the presenter call matching type; values other than 1, 2 or 3 send
     * nothing.
     */
    private void loadData(int page) {
        if (type == 1) {
            mArticleListPresenter.likeList(this, page);
        } else if (type == 2) {
            mArticleListPresenter.visitList(this, page);
        }else if(type==3){
            mArticleListPresenter.newArticle(this,page);
        }
    }

    @Override
    public void onLoadArticle(ArticleBean bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        // page is still 1 only for the first or refreshed request, so old items are dropped before
        // the new ones are added.
        if (page == 1) {
            articles.clear();
        }
        // A null bean, null records or an empty page all mean the end of data: load-more is
        // switched off and the items already shown stay.
        if (bean == null || bean.getRecords() == null || bean.getRecords().size() <= 0) {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        } else {
            articles.addAll(bean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
            // Paging stops after two pages: the first response moves page from 1 to 2, the second
            // from 2 to 3, which turns load-more off.
            if(page==3){
                mBottomWrapper.setHasMore(false);
            }
        }
        // Decided after merging, so an empty first page shows the empty view while a later empty
        // page leaves the list visible.
        if (articles.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }
}
