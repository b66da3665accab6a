/*
 * Shows the students of a task for one class, with pull-to-refresh and a bottom sheet for choosing
 * the class. In onCreate the user's classes are requested by phone number; onLoadClass keeps those
 * whose period id matches the grade id from the intent and picks the first one; loadData then asks
 * the presenter for that class's task students; onLoadStudent sorts and shows them. Choosing a
 * class or refreshing sets page back to 1 and calls loadData again, so the next result replaces
 * the list instead of adding to it.
 */
package com.imooc.ft_home.view.gongyue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ClassBean;
import com.imooc.ft_home.model.StudentBean;
import com.imooc.ft_home.view.gongyue.adapter.StudentAdapter;
import com.imooc.ft_home.view.iview.IChildrenView;
import com.imooc.ft_home.view.presenter.ChildrenPresenter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.BottomItemDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChildrenActivity extends BaseActivity implements IChildrenView {
    private View mBack;
    private TextView mTitle;
    private TextView mFilter;
    private View mNodata;
    private TextView mTip;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private StudentAdapter mAdapter;
    private BottomWrapper mBottomWrapper;

    /**
     * Starts at 1. onLoadStudent clears the list only while this is 1 and adds one after each
     * non-empty result.
     */
    private int page = 1;
    private String taskId;
    private String gradeTagid;
    /**
     * The class whose students are shown. It stays null until onLoadClass finds a match, and
     * loadData does nothing while it is null.
     */
    private ClassBean classBean;
    /**
     * This list is handed to StudentAdapter at creation and afterwards only cleared, appended to
     * and sorted in place, never reassigned.
     */
    private List<StudentBean> students = new ArrayList<>();


    private ChildrenPresenter mChildrenPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children);
        mChildrenPresenter = new ChildrenPresenter(this);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // antiShake is assigned at the end of onCreate, which runs before any click can
                // arrive.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = findViewById(R.id.title);
        mFilter = findViewById(R.id.filter);
        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("filter")) {
                    return;
                }
                // Without matching classes the filter button does nothing.
                if (mAdapter.getClassBeans() == null || mAdapter.getClassBeans().size() <= 0) {
                    return;
                }
                BottomItemDialog bottomDialog = new BottomItemDialog(ChildrenActivity.this);
                bottomDialog.setDelegate(new BottomItemDialog.Delegate() {
                    @Override
                    public void onItemClick(int position) {
                        classBean = (ClassBean) mAdapter.getClassBeans().get(position);
                        mFilter.setText(classBean.getName() + "班级");
                        // Setting page back to 1 makes onLoadStudent clear the earlier class's
                        // students before adding the new ones.
                        page = 1;
                        mBottomWrapper.setHasMore(true);
                        mBottomWrapper.setLoading(false);
                        loadData(page);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < mAdapter.getClassBeans().size(); i++) {
                    titles.add(((ClassBean) mAdapter.getClassBeans().get(i)).getName() + "班级");
                }
                bottomDialog.showItems(titles);
            }
        });
        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        taskId = getIntent().getStringExtra("taskId");
        gradeTagid = getIntent().getStringExtra("gradeTagid");

        // The flag defaults to false when the intent does not carry it.
        boolean hasFinish = getIntent().getBooleanExtra("hasFinish", false);
        mAdapter = new StudentAdapter(this, students);
        mAdapter.setHasFinish(hasFinish);
        mBottomWrapper = new BottomWrapper(mAdapter);
        // Load-more starts off. onLoadStudent turns it off again after every result, so any
        // further loads come from refresh or from the class picker.
        mBottomWrapper.setHasMore(false);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        UserBean userBean = LoginImpl.getInstance().getUserBean();
        if (userBean != null) {
            // Classes are requested only when a user is logged in; onLoadClass picks up the
            // answer.
            mChildrenPresenter.myChildren(this, userBean.getPhone());
        }
        // The spinner is shown at once. It is turned off by loadData's early return, by
        // onLoadClass when no class matches, or by onLoadStudent.
        mSwipeRefreshLayout.setRefreshing(true);
        antiShake = new AntiShake();
    }

    private void loadData(int page) {
        // No class selected yet (list not loaded or nothing matched)
        if (classBean == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mChildrenPresenter.classTask(this, taskId, classBean.getClassId());
    }

    @Override
    public void onLoadClass(List<ClassBean> classBeans) {
        // The old classes are cleared before the empty check, so an empty answer also empties the
        // filter choices.
        mAdapter.getClassBeans().clear();
        if (classBeans == null || classBeans.size() <= 0) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        for (int i = 0; i < classBeans.size(); i++) {
            ClassBean classBean = classBeans.get(i);
            // gradeTagid comes from the intent and must be non-null here, since it is the receiver
            // of equals.
            if (gradeTagid.equals(classBean.getNewperiodId())) {
                mAdapter.getClassBeans().add(classBean);
            }
        }
        if (mAdapter.getClassBeans().size() > 0) {
            classBean = (ClassBean) mAdapter.getClassBeans().get(0);
            mFilter.setText(classBean.getName() + "班级");
            // On the first load page is still 1, so the first student result fills a fresh list.
            loadData(page);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadStudent(List<StudentBean> studentBeans) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A first-page result replaces the list; any later page is added to it.
        if (page == 1) {
            students.clear();
        }
        if (studentBeans != null && studentBeans.size() > 0) {
            this.students.addAll(studentBeans);
            // Students with status 1 come first. For example o1 status 1 and o2 status 0 gives 0 -
            // 1 = -1, so o1 goes first. When neither has status 1, a student whose name equals the
            // selected class's name goes before one whose name does not. Collections.sort is
            // stable, so ties keep the order they arrived in.
            Collections.sort(students, new Comparator<StudentBean>() {
                @Override
                public int compare(StudentBean o1, StudentBean o2) {
                    if (o1.getStatus() == 1 || o2.getStatus() == 1) {
                        return (o1.getStatus() == 1 ? 0 : 1) - (o2.getStatus() == 1 ? 0 : 1);
                    }
                    boolean n1 = o1.getName().equals(classBean.getName());
                    boolean n2 = o2.getName().equals(classBean.getName());
                    return (n1 ? 0 : 1) - (n2 ? 0 : 1);
                }
            });
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }
        // The empty-state view follows the merged list, not the latest result, so an empty later
        // page does not hide students already shown.
        if (students.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    private AntiShake antiShake;
}
