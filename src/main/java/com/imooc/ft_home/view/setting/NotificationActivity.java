/*
 * Shows the signed-in user's notifications as a paged list with pull-to-refresh and load-more, and
 * opens a screen chosen by each item's banner type when it is tapped. onCreate wires the views and
 * listeners. If hsaLogin reports a login, it also requests page 1 and calls the presenter's read1.
 * The presenter answers through onLoadNotification, which appends records to the list shared with
 * the adapter and advances page. The loadingMore and refreshPending flags keep a refresh from
 * mixing with a load-more still in flight: the stale page is dropped, and page 1 is requested once
 * it returns. Leaving the screen starts MainActivity unless the isOpen extra was true.
 */
package com.imooc.ft_home.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.NotificationBean;
import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.medal.GongyueActivityV3;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.iview.INotificationView;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.presenter.NotificationPresenter;
import com.imooc.ft_home.view.setting.adapter.NotificationAdapter;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements INotificationView {

    private Toolbar mToolbar;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NotificationAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private View mNodata;
    private TextView mTip;
    
    /**
     * Next page number to request. A refresh resets it to 1, and it is incremented only when a
     * response brings at least one record, so it points one past the last page appended.
     */
    private int page = 1;
    /**
     * Backing list handed to NotificationAdapter; changes made here appear once
     * notifyDataSetChanged is called on the BottomWrapper.
     */
    private List<NotificationBean.SubNotificationBean> notifications = new ArrayList<>();

    /** True while a load-more request waits for its response. */
    private boolean loadingMore;
    /** True when a refresh waits for the pending load-more response before it requests page 1. */
    private boolean refreshPending;

    private NotificationPresenter mNotificationPresenter;
    private AntiShake antiShake;

    /**
     * Read from the "isOpen" intent extra; when false, both back paths start MainActivity before
     * this screen closes.
     */
    private boolean isOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mNotificationPresenter = new NotificationPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that antiShake.check reports for the "back" key are ignored, so repeated
                // taps do not start MainActivity twice.
                if (antiShake.check("back")) {
                    return;
                }
                if (!isOpen) {
                    Intent intent = new Intent(NotificationActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("通知");

        isOpen = getIntent().getBooleanExtra("isOpen", false);

        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mTip.setText("暂无消息");

        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging state is reset before the login check, so the footer allows more pages
                // again even if the user turns out to be logged out.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);

                if (LoginImpl.getInstance().hsaLogin(NotificationActivity.this, false)) {
                    // A load-more response is still on its way, and page is already reset to 1.
                    // Handling it now would clear the list and show a later page as the first.
                    // Instead the refresh is deferred until that response arrives.
                    if (loadingMore) {
                        refreshPending = true;
                    } else {
                        loadData(page);
                    }
                    mNotificationPresenter.read1(NotificationActivity.this);
                } else {
                    // Not logged in: the spinner started by the pull gesture is stopped and a
                    // centred toast is shown.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast toast = Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                    toast.setText("请先登录");
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();
                }
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new NotificationAdapter(this, notifications);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The event is reported before any checks, so taps on withdrawn items are counted
                // too.
                UmengUtil.onEventObject(NotificationActivity.this, "v3_click_notification", null);

                // The adapter was built over this same list, so position indexes notifications
                // directly.
                NotificationBean.SubNotificationBean bean = notifications.get(position);
                // A flag of "0" marks the item as withdrawn: a centred toast is shown and no
                // screen opens.
                if ("0".equals(bean.getFlag())) {
                    Toast toast = Toast.makeText(getApplicationContext(), "该轮播已下架", Toast.LENGTH_SHORT);
                    toast.setText("该轮播已下架");
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();
                    return;
                }
                
                // Routing by banner type: "1", "2" and "3" pass the identifier as a string extra
                // (courseId, examId, specialId). "0" opens the link through the ARouter browser
                // route. "5" and "4" parse the identifier into an int articleId and a long id. "6"
                // opens GongyueActivityV3 with no extras. Any other type does nothing, and an
                // empty identifier or link also opens nothing.
                if ("1".equals(bean.getBannerType())) {        // 课程
                    String activityIndentification = bean.getActivityIndentification();
                    if (!TextUtils.isEmpty(activityIndentification)) {
                        Intent intent = new Intent(NotificationActivity.this, CourseDetailActivityV3.class);
                        intent.putExtra("courseId", activityIndentification);
                        startActivity(intent);
                    }
                } else if ("2".equals(bean.getBannerType())) {        // 测评
                    String activityIndentification = bean.getActivityIndentification();
                    if (!TextUtils.isEmpty(activityIndentification)) {
                        Intent intent = new Intent(NotificationActivity.this, EvaluationDetailActivity.class);
                        intent.putExtra("examId", activityIndentification);
                        startActivity(intent);
                    }
                } else if ("3".equals(bean.getBannerType())) {        // 专栏
                    String activityIndentification = bean.getActivityIndentification();
                    if (!TextUtils.isEmpty(activityIndentification)) {
                        Intent intent = new Intent(NotificationActivity.this, SpecialDetailActivity.class);
                        intent.putExtra("specialId", activityIndentification);
                        startActivity(intent);
                    }
                } else if ("0".equals(bean.getBannerType())) {        // Web活动
                    String link = bean.getLink();
                    if (!TextUtils.isEmpty(link)) {
                        ARouter.getInstance().build("/webview/browser_activity").withString("url", link).navigation();
                    }
                } else if ("5".equals(bean.getBannerType())) {        // 文章
                    String activityIndentification = bean.getActivityIndentification();
                    if (!TextUtils.isEmpty(activityIndentification)) {
                        // ArticleActivityV3 receives an int extra, e.g. "42" becomes 42.
                        int articleId = Integer.parseInt(activityIndentification);
                        Intent intent = new Intent(NotificationActivity.this, ArticleActivityV3.class);
                        intent.putExtra("articleId", articleId);
                        startActivity(intent);
                    }
                } else if ("4".equals(bean.getBannerType())) {        // 话题
                    String activityIndentification = bean.getActivityIndentification();
                    if (!TextUtils.isEmpty(activityIndentification)) {
                        // CircleDetailActivity receives the "id" extra as a long, e.g. "42"
                        // becomes 42L.
                        long topicId = Long.parseLong(activityIndentification);
                        Intent intent = new Intent(NotificationActivity.this, CircleDetailActivity.class);
                        intent.putExtra("id", topicId);
                        startActivity(intent);
                    }
                } else if ("6".equals(bean.getBannerType())) {
                    Intent intent = new Intent(NotificationActivity.this, GongyueActivityV3.class);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // BottomWrapper wraps the adapter to add the load-more footer; it, not mAdapter, is set on
        // the RecyclerView and notified of changes.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // While a refresh waits for a pending load-more, further load-more requests are
                // ignored, so no second page request is started.
                if (refreshPending) {
                    return;
                }
                // Set before the request so that onLoadNotification can tell this response apart
                // from a refresh's.
                loadingMore = true;
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // The initial load happens only for a logged-in user; otherwise the empty view is shown
        // and nothing is requested.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            loadData(page);
            mSwipeRefreshLayout.setRefreshing(true);
            mNotificationPresenter.read1(this);
        } else {
            mNodata.setVisibility(View.VISIBLE);
            Toast toast = Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
            toast.setText("请先登录");
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();
        }


        // The listeners above read antiShake only when they fire, which is after onCreate has
        // returned.
        antiShake = new AntiShake();
        UmengUtil.onEventObject(this, "v3_notification", null);
    }

    /**
     * The parameter shadows the page field. The user id from LoginImpl is sent as a decimal
     * string, e.g. 57 becomes "57".
     */
    private void loadData(int page) {
        long id = LoginImpl.getInstance().getUser_id(this);
        mNotificationPresenter.msgList(this, id + "", page);
    }

    @Override
    public void onLoadNotification(NotificationBean notificationBean) {
        // Example: page is 2 and a load-more for page 2 is out when the user pulls to refresh.
        // page becomes 1 and refreshPending is set. When the page-2 response arrives here, both
        // flags are cleared, page 1 is requested and the stale records are dropped. The next
        // response then clears the list and sets page to 2.
        if (loadingMore) {
            loadingMore = false;
            if (refreshPending) {
                refreshPending = false;
                loadData(page);
                return;
            }
        }
        // Stops the spinner for both refresh and load-more responses.
        mSwipeRefreshLayout.setRefreshing(false);

        // A page-1 response replaces the list, and later pages append to it.
        if (page == 1) {
            notifications.clear();
        }
        // A null bean, null records or an empty page all end paging. setHasMore(false) stops
        // further load-more while keeping the items already shown, and page is not advanced.
        if (notificationBean != null && notificationBean.getRecords() != null && notificationBean.getRecords().size() > 0) {
            notifications.addAll(notificationBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        // The empty view follows the whole list, not the last response, so an empty later page
        // keeps earlier items visible.
        if (notifications.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back button: without isOpen, MainActivity is started before the
        // default back handling closes this screen.
        if (!isOpen) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
