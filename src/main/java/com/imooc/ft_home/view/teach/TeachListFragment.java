/*
 * Shows one category's courses in pages of 10, filtered by the user's grade when one is set. The
 * category arrives through newInstance, both as an argument and as a direct field.
 * Pull-to-refresh, the first view creation, grade changes and BottomWrapper's load-more all go
 * through loadData. The presenter answers in onLoadCourse, which clears the list on page 1,
 * appends rows, advances the page counter and ends paging once the server total is reached. The
 * page registers with EventBus in onCreate, unregisters in onDestroy, and reloads on a TagEvent
 * only when the grade changed.
 */
package com.imooc.ft_home.view.teach;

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
import com.imooc.ft_home.view.iview.ITeachListView;
import com.imooc.ft_home.view.presenter.TeachListPresenter;
import com.imooc.ft_home.view.teach.adapter.TeachListAdapter;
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

public class TeachListFragment extends BaseFragment implements ITeachListView {
    private Context mContext;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TeachListAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private View mNodata;

    private TeachListPresenter mTeachListPresenter;

    private CategoryBean.SubCategoryBean subCategoryBean;

    /**
     * Next 1-based page to request; it advances only after a non-empty response.
     */
    private int page = 1;

    /**
     * Read from LoginImpl; chooses whether loadData sends a grade at all.
     */
    private int chooseGrade; //0不限年级

    /**
     * Shared with TeachListAdapter and changed in place, so changes are announced through
     * mBottomWrapper.
     */
    private List<CourseBean.SubCourseBean> courses = new ArrayList<>();

    public static Fragment newInstance(CategoryBean.SubCategoryBean categoryBean) {
        TeachListFragment f = new TeachListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", categoryBean);
        f.setArguments(bundle);
        // The field is also set directly so TeachFragment can read getSubCategoryBean before
        // onCreate runs.
        f.setSubCategoryBean(categoryBean);
        return f;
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

        //注册EventBus
        EventBus.getDefault().register(this);
        // The arguments restore the category when the system recreates the fragment without going
        // through newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            subCategoryBean = (CategoryBean.SubCategoryBean) bundle.getSerializable("category");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teach_list, null);
        mTeachListPresenter = new TeachListPresenter(this);
        mNodata = v.findViewById(R.id.nodata);
        mSwipeRefreshLayout = v.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes onLoadCourse clear the old rows before appending.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = v.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new TeachListAdapter(mContext, courses);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click is dropped when AntiShake reports a repeat for the key "detail".
                if (antiShake.check("detail")) {
                    return;
                }
                CourseBean.SubCourseBean course = courses.get(position);
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", course.getCourseId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Created once per fragment instance and kept when the view is recreated.
        if (mBottomWrapper == null) {
            mBottomWrapper = new BottomWrapper(mAdapter);
        }
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page already points at the next unrequested page, because onLoadCourse
                // increments it.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        // Created before any click can reach the item listener.
        antiShake = new AntiShake();
        return v;
    }

    private AntiShake antiShake;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grade is read again each time the view is created, so a grade change made while the
        // view was gone is picked up.
        chooseGrade = LoginImpl.getInstance().getGrade(mContext);
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        // The spinner stays until onLoadCourse turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Without a category no request is made. Grade 0 uses the overload that sends no grade.
     */
    private void loadData(int p) {
        if (subCategoryBean == null) {
            return;
        }
        if (chooseGrade == 0) {
            mTeachListPresenter.courseList(mContext, subCategoryBean.getCategoryId(), p);
        } else {
            mTeachListPresenter.courseList(mContext, subCategoryBean.getCategoryId(), p, chooseGrade);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadCourse(CourseBean bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (page == 1) {
            courses.clear();
        }
        if (bean != null) {
            if (bean.getData() != null && bean.getData().size() > 0) {
                if (page * 10 >= bean.getTotal()) { //没有更多了
                    mBottomWrapper.setHasMore(false);
                }
                courses.addAll(bean.getData());
                mBottomWrapper.setLoading(false);
                mBottomWrapper.notifyDataSetChanged();
                page++;
            } else {
                //没有更多了
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
                mBottomWrapper.notifyDataSetChanged();
            }
        } else {
            //没有更多了
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }
        // The no-data view shows whenever the list ends up empty, including after a failed first
        // page.
        if (courses.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    public String getTitle() {
        // Returns "" before a category is set; TeachFragment uses the label for tab analytics.
        if (subCategoryBean == null) {
            return "";
        }
        return subCategoryBean.getLabel();
    }

    /**
     * EventBus接收标签事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagEvent(TagEvent event) {
        // Delivered on the main thread. It reloads from page 1 only when the stored grade differs,
        // so repeated events with the same grade cost nothing.
        int selectGrade = LoginImpl.getInstance().getGrade(mContext);
        if (chooseGrade != selectGrade) {
            chooseGrade = selectGrade;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
        }
    }

    /**
     * EventBus接收登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {

    }

    /**
     * EventBus接收退出登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {

    }
}
