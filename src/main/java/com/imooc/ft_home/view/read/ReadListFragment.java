/*
 * Shows one category's courses as a paged list with pull-to-refresh and load-more at the bottom,
 * and opens a course's detail screen on tap. The page counter and the loading flags link the
 * refresh and load-more listeners, loadData and onLoadCourse. A first-page reload asked for while
 * a load-more is still running is held back until that result arrives. The category comes from the
 * fragment arguments, and an EventBus grade change reloads from page one.
 */
package com.imooc.ft_home.view.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.iview.IReadListView;
import com.imooc.ft_home.view.presenter.ReadListPresenter;
import com.imooc.ft_home.view.read.adapter.ReadListAdapter;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.model.TagEvent;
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

public class ReadListFragment extends BaseFragment implements IReadListView {

    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ReadListAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private AntiShake antiShake;
    private View mNodata;

    private ReadListPresenter mReadListPresenter;

    /**
     * Next page to request: set to 1 before each fresh load and raised after each non-empty
     * result.
     */
    private int page = 1;
    /**
     * Set while a load-more request is awaiting its result; onLoadCourse clears it.
     */
    private boolean mLoadingMore;
    /**
     * Set when a page-1 load was deferred because a load-more was running; onLoadCourse then
     * issues that load instead of showing the stale page.
     */
    private boolean mReloadPending;
    /**
     * Backing list shared with the adapter; onLoadCourse mutates it in place and then notifies the
     * wrapper.
     */
    private List<CourseBean.SubCourseBean> courses = new ArrayList<>();
    /**
     * Grade filter from login data; 0 requests courses without a grade.
     */
    private int chooseGrade;

    private CategoryBean.SubCategoryBean subCategoryBean;

    /**
     * The category goes into the arguments so a recreated fragment can restore it in onCreate, and
     * into the field so the parent can match it at once via getSubCategoryBean.
     */
    public static Fragment newInstance(CategoryBean.SubCategoryBean subCategoryBean) {

        ReadListFragment fragment = new ReadListFragment();

        Bundle args = new Bundle();
        args.putSerializable("category", subCategoryBean);
        fragment.setArguments(args);

        fragment.setSubCategoryBean(subCategoryBean);

        return fragment;
    }

    public void setSubCategoryBean(CategoryBean.SubCategoryBean subCategoryBean) {
        this.subCategoryBean = subCategoryBean;
    }

    public CategoryBean.SubCategoryBean getSubCategoryBean() {
        return subCategoryBean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Registered here and unregistered in onDestroy, so grade events reach the fragment for
        // its whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            this.subCategoryBean = (CategoryBean.SubCategoryBean) arguments.getSerializable("category");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_read_list, null);

        mReadListPresenter = new ReadListPresenter(this);

        mNodata = inflate.findViewById(R.id.nodata);

        mSwipeRefreshLayout = inflate.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts at page 1 and re-enables load-more before requesting.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });

        mRecyclerView = inflate.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new ReadListAdapter(mContext, courses);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A repeat tap within the AntiShake window for the "detail" key is swallowed, so
                // only one detail screen opens.
                if (antiShake.check("detail")) {
                    return;
                }
                CourseBean.SubCourseBean subCourseBean = courses.get(position);
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", subCourseBean.getCourseId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        if (mBottomWrapper == null) {
            mBottomWrapper = new BottomWrapper(mAdapter);
        }
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more is ignored while a page-1 reload waits; otherwise the current page is
                // requested and marked in flight.
                if (mReloadPending) {
                    return;
                }
                loadData(page);
                mLoadingMore = true;
            }
        });

        mRecyclerView.setAdapter(mBottomWrapper);

        antiShake = new AntiShake();

        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the grade before the first request, because loadData chooses between the two
        // presenter calls based on it.
        chooseGrade = LoginImpl.getInstance().getGrade(mContext);
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);

        // The spinner stays on until onLoadCourse turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int currentPage) {
        if (subCategoryBean == null) {
            return;
        }
        // A first-page load waits until a pending load-more result has arrived.
        if (currentPage == 1 && mLoadingMore) {
            mReloadPending = true;
            return;
        }
        // Grade 0 uses the overload without a grade argument.
        if (chooseGrade == 0) {
            mReadListPresenter.courseList(mContext, subCategoryBean.getCategoryId(), currentPage);
        } else {
            mReadListPresenter.courseList(mContext, subCategoryBean.getCategoryId(), currentPage, chooseGrade);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadCourse(CourseBean data) {
        // A result arriving while a reload is pending belongs to the superseded load-more: it is
        // dropped, and page, already set to 1 by the reload, is requested.
        if (mLoadingMore) {
            mLoadingMore = false;
            if (mReloadPending) {
                mReloadPending = false;
                loadData(page);
                return;
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // A page-1 result replaces the list rather than appending to it.
        if (page == 1) {
            courses.clear();
        }
        // An empty or missing result stops further load-more and leaves the current list.
        if (data == null || data.getData() == null || data.getData().size() <= 0) {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        } else {
            // Assumes 10 courses per page: with total 25, page 1 (10) and page 2 (20) keep
            // load-more on, page 3 (30 >= 25) turns it off.
            if ((page * 10) >= data.getTotal()) {
                mBottomWrapper.setHasMore(false);
            }
            courses.addAll(data.getData());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        }
        // The no-data view shows only when the list is empty after the update.
        if (courses.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    /**
     * Tab title for the parent's pager and analytics; empty when no category is set.
     */
    public String getTitle() {
        if (subCategoryBean == null) {
            return "";
        } else {
            return subCategoryBean.getLabel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagEvent(TagEvent event) {
        // Reloads from page 1 only when the stored grade differs from the one last used, so
        // repeated events with the same grade cause no request.
        int grade = LoginImpl.getInstance().getGrade(mContext);
        if (chooseGrade != grade) {
            chooseGrade = grade;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {

    }
}
