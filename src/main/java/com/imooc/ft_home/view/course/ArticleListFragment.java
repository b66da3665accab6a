/*
 * Embeds the same paged, pull-to-refresh article list in a fragment, choosing liked (type 1) or
 * visited (type 2) articles, and loads only while the user is logged in. type is set by
 * newInstance, both in the argument bundle read back in onCreate and through setType. onCreateView
 * builds the views and adapters, onResume restarts from page 1 each time the fragment comes back,
 * and the presenter returns pages to onLoadArticle, which fills the shared articles list. It
 * registers with EventBus in onCreate and unregisters in onDestroy, and a logout event empties the
 * list in between.
 */
package com.imooc.ft_home.view.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter1;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter2;
import com.imooc.ft_home.view.iview.IArticleListView;
import com.imooc.ft_home.view.presenter.ArticleListPresenter;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleListFragment extends BaseFragment implements IArticleListView {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ArticleListAdapter mAdapter;
    private ArticleListAdapter1 mAdapter1;
    private ArticleListAdapter2 mAdapter2;
    private BottomWrapper mBottomWrapper;
    private int type = 2; //1:我赞过的，2：最近浏览的
    /**
     * Stores type in the arguments bundle, which is kept when the fragment is re-created, and also
     * sets it directly; onCreate then reads it again from the bundle.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        ((ArticleListFragment) fragment).setType(type);
        return fragment;
    }

    /**
     * Chooses which list is loaded; it has to run before onCreateView, which reads type to pick
     * the tip text and the adapter.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Next page to request; 1 means no page has arrived since the last reset by onResume, refresh
     * or logout.
     */
    private int page = 1;
    private List<ArticleBean.SubArticleBean> articles = new ArrayList<>();
    private ArticleListPresenter mArticleListPresenter;

    private View mNodata;
    private TextView mTip;
    private Context mContext;
    private AntiShake antiShake;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as context for adapters, intents and login checks.
        mContext=getActivity();
        Bundle bundle=getArguments();
        if(bundle!=null){
            // getInt returns 0 when the key is absent from the bundle, which matches neither list.
            type=bundle.getInt("type");
        }
        // Registration here pairs with unregister in onDestroy, so the logout handler runs only
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root view's layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_article_list,null);

        mArticleListPresenter = new ArticleListPresenter(this);
        mNodata = view.findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        if (type == 1) {
            mTip.setText("还没有让您满意的内容，小编会继续努力的\n");
        } else if (type == 2) {
            mTip.setText("您什么都没有留下");
        }
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);

            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mAdapter = new ArticleListAdapter(mContext, articles);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("article")){
                    return;
                }
                ArticleBean.SubArticleBean bean = articles.get(position);
                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, ArticleActivity5.class);
                    intent.putExtra("articleId", bean.getId());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter1 = new ArticleListAdapter1(mContext, articles);
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("article")){
                    return;
                }
                ArticleBean.SubArticleBean bean = articles.get(position);
                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, ArticleActivity5.class);
                    intent.putExtra("articleId", bean.getId());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter2 = new ArticleListAdapter2(mContext, articles);
        // The adapter gets type 1 no matter which list this fragment shows.
        mAdapter2.setType(1);
        mAdapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("article")){
                    return;
                }
                ArticleBean.SubArticleBean bean = articles.get(position);
                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, ArticleActivity5.class);
                    intent.putExtra("articleId", bean.getId());
                    startActivity(intent);
                }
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
                // The course tap opens CourseDetailActivity2 with the item's courseId.
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", bean.getCourseId());
                startActivity(intent);
            }
        });

        // Both supported types use mAdapter2; any other type falls back to mAdapter.
        if(type ==1 || type ==2){
            mBottomWrapper = new BottomWrapper(mAdapter2);
        }else{
            mBottomWrapper = new BottomWrapper(mAdapter);
        }

        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Blocks load-more while page is 1, that is until a first non-empty page has
                // arrived and raised page to 2, so the pending page 1 request from onResume or
                // refresh is not sent twice.
                if (page == 1) return;
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        antiShake=new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadData(int page) {
        // hsaLogin is called with false here, unlike in the click handlers; when it returns false
        // no request is sent, so the spinner is stopped here because onLoadArticle will not run.
        if (!LoginImpl.getInstance().hsaLogin(mContext, false)){
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (type == 1) {
            mArticleListPresenter.likeList(mContext, page);
        } else if (type == 2) {
            mArticleListPresenter.visitList(mContext, page);
        }
    }

    @Override
    public void onLoadArticle(ArticleBean bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        // page is 1 only for a first or reset request, so the old items are dropped before the new
        // page is added.
        if (page == 1) {
            articles.clear();
        }
        // A null bean, null records or an empty page end paging: load-more is off until the next
        // reset.
        if (bean == null || bean.getRecords() == null || bean.getRecords().size() <= 0) {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        } else {
            articles.addAll(bean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            // There is no page cap here, unlike in the activity; paging goes on until a null or
            // empty page arrives.
            page++;
        }
        // The empty view reflects the merged list, so it shows only when no items are left at all.
        if (articles.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1 and shows the spinner, so the list is fetched again
        // each time the fragment returns to the foreground.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        mSwipeRefreshLayout.setRefreshing(true);
        loadData(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
    }

    /**
     * On logout the list is emptied and the empty view hidden, so a blank list shows; page and
     * load-more are reset for the next load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        mNodata.setVisibility(View.GONE);
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        articles.clear();
        mBottomWrapper.notifyDataSetChanged();
    }
}
