/*
 * Shows one course's detail screen. A collapsing app bar holds the course header, and a two-tab
 * strip (intro, catalogue) is kept in step with a RecyclerView whose item 0 is the intro and whose
 * later items are paged catalogue entries. The presenter loads course info through courseDesc and
 * catalogue pages through catalogueList, and answers through onLoadCourseInfo and onLoadCatalogue.
 * Those callbacks fill the shared catalogues list and page counter, which flow through
 * CatalogueAdapterV3, then BottomWrapper, then HeaderAndFooterWrapper. The tab listener and the
 * scroll listener each detach the other while they act, so a jump or a restyle does not echo back.
 */
package com.imooc.ft_home.v3.coursetask;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.model.CourseInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.v3.coursetask.adapter.CatalogueAdapterV3;
import com.imooc.ft_home.v3.iview.ICourseDetailViewV3;
import com.imooc.ft_home.v3.presenter.CourseDetailPresenterV3;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情页
 */
public class CourseDetailActivityV3 extends BaseActivity implements ICourseDetailViewV3 {

    private CourseDetailPresenterV3 mCourseDetailPresenterV3;
    private View statusbar;
    private View root;
    private AppBarLayout appBar;
    /**
     * Hidden helper whose text is set to each catalogue title in onLoadCatalogue, so its
     * getLineCount tells whether that title wraps.
     */
    private TextView tmp;
    private ImageView img;
    private TextView name;
    private View layout_2, cardview1, cardview2, cardview3, cardview4;
    private ImageView img1, img2, img3, img4;
    private TextView count;
    private TabLayout mTablayout;
    private TabLayout.OnTabSelectedListener onTabSelectedListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private CatalogueAdapterV3 mAdapter;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * Next catalogue page to request. It starts at 1, is reset to 1 on refresh, login and logout,
     * and is incremented only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Index 0 always holds the type-1 intro placeholder added in onCreate. Catalogue entries
     * follow from index 1, so list positions and tab positions line up.
     */
    private List<CatalogueBean.SubCatalogueBean> catalogues = new ArrayList<>();
    private HeaderAndFooterWrapper mHeaderWrapper;
    private BottomWrapper mBottomWrapper;
    private View mNodata;
    private ImageView back;
    private TextView title;
    private String courseId;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Stays null until the presenter returns course info; the collapsed toolbar title reads it and
     * skips the title while it is null.
     */
    private CourseInfoBean courseInfoBean;
    private AntiShake antiShake;
    /**
     * Footer added after all items. Its no-data block shows when there are no entries, and its
     * "view" child is a spacer whose height onLoadCatalogue computes.
     */
    private View footview;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail_v3);
        mCourseDetailPresenterV3 = new CourseDetailPresenterV3(this);
        statusbar = findViewById(R.id.statusbar);
        root = findViewById(R.id.root);
        appBar = findViewById(R.id.appbar);
        collapsingToolbarLayout = findViewById(R.id.collaps);
        // Sizes the placeholder view to the real status bar height so the content below it starts
        // under the system bar.
        ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        statusbar.setLayoutParams(layoutParams);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers the last state so status bar and tint changes run once per transition, not
            // on every offset event.
            private int mCurrentState = 0;//0:滑动中 1:全展开 2:折叠

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when fully expanded and grows more negative while collapsing.
                // When its absolute value reaches getTotalScrollRange, the bar is fully collapsed.
                if (i == 0) {
                    if (mCurrentState != 1) {
                        title.setText("");
                        //说明是展开状态
                        StatusBarUtil.transparencyBar(CourseDetailActivityV3.this);
                        // Over the expanded image the back arrow is tinted white and the status
                        // bar is transparent; collapsed, it switches to light mode with a dark
                        // arrow.
                        back.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffffff")));

                    }
                    mCurrentState = 1;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 2) {
                        //说明是折叠状态
                        if (courseInfoBean != null) {
                            title.setText(courseInfoBean.getTitle());
                        }
                        StatusBarUtil.statusBarLightMode(CourseDetailActivityV3.this);
                        back.setImageTintList(ColorStateList.valueOf(getResources().getColor(ResourceUtil.getColorId(CourseDetailActivityV3.this, "text_333"))));


                    }
                    mCurrentState = 2;
                } else {
                    if (mCurrentState != 0) {
                        title.setText("");
                        //说明是滑动中间状态
                        StatusBarUtil.transparencyBar(CourseDetailActivityV3.this);
                        back.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffffff")));

                    }
                    mCurrentState = 0;
                }
            }
        });
        // Keeps a collapsed height of status bar plus 44dp, so the title and back button stay
        // visible when the header is fully scrolled away.
        collapsingToolbarLayout.setMinimumHeight(StatusBarUtil.getStatusBarHeight(this) + StatusBarUtil.dip2px(this, 44));
        tmp = findViewById(R.id.tmp);
        img = findViewById(R.id.img);
        name = findViewById(R.id.name);
        layout_2 = findViewById(R.id.layout);
        cardview1 = findViewById(R.id.cardview1);
        cardview2 = findViewById(R.id.cardview2);
        cardview3 = findViewById(R.id.cardview3);
        cardview4 = findViewById(R.id.cardview4);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        count = findViewById(R.id.count);
        mTablayout = findViewById(R.id.tab_layout);
        // The tabs are built and the first one is styled before the listener below is attached, so
        // the automatic first selection never reaches the listener.
        setCustomView();
        onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view are ignored, since styling needs the inner text view.
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                TextView tv = customView.findViewById(R.id.text);
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColor(ResourceUtil.getColorId(CourseDetailActivityV3.this, "text_333")));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (tab.getPosition() == 0) {
                    // The scroll listener is removed during the jump so its onScrolled cannot pick
                    // a tab mid-move. scrollToPositionWithOffset(0, 0) pins item 0's top to the
                    // list top.
                    mRecyclerView.removeOnScrollListener(onScrollListener);
                    mRecyclerView.scrollToPosition(0);
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    mRecyclerView.addOnScrollListener(onScrollListener);

                    Map<String, Object> map = new HashMap<>();
                    map.put("label", "简介");
                    UmengUtil.onEventObject(CourseDetailActivityV3.this, "v3_course_details_tab", map);
                } else if (tab.getPosition() == 1) {
                    mRecyclerView.removeOnScrollListener(onScrollListener);
                    // Position 1 is the first catalogue entry, because the header wrapper gets no
                    // header views here.
                    mRecyclerView.scrollToPosition(1);
                    layoutManager.scrollToPositionWithOffset(1, 0);
                    mRecyclerView.addOnScrollListener(onScrollListener);

                    Map<String, Object> map = new HashMap<>();
                    map.put("label", "目录");
                    UmengUtil.onEventObject(CourseDetailActivityV3.this, "v3_course_details_tab", map);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                TextView tv = customView.findViewById(R.id.text);
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(ResourceUtil.getColorId(CourseDetailActivityV3.this, "text_666")));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mRecyclerView.removeOnScrollListener(onScrollListener);
                    mRecyclerView.scrollToPosition(0);
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    mRecyclerView.addOnScrollListener(onScrollListener);

                } else if (tab.getPosition() == 1) {
                    mRecyclerView.removeOnScrollListener(onScrollListener);
                    mRecyclerView.scrollToPosition(1);
                    layoutManager.scrollToPositionWithOffset(1, 0);
                    mRecyclerView.addOnScrollListener(onScrollListener);

                }
            }
        };
        mTablayout.setOnTabSelectedListener(onTabSelectedListener);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 and turns load-more back on;
                // onLoadCatalogue then keeps only the placeholder before appending.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The intro placeholder (type 1) is inserted before any data so catalogues.get(0) in
        // onLoadCatalogue always exists.
        CatalogueBean.SubCatalogueBean subCatalogueBean = new CatalogueBean.SubCatalogueBean();
        subCatalogueBean.setType(1);
        catalogues.add(subCatalogueBean);
        mAdapter = new CatalogueAdapterV3(this, catalogues);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Debounces repeated taps under the "article" key.
                if (antiShake.check("article")) {
                    return;
                }
                // Position 0 is the intro row, which does not open an article.
                if (position == 0) {
                    return;
                }
                CatalogueBean.SubCatalogueBean subCatalogueBean = catalogues.get(position);
                // The entry is marked read and the outermost adapter redrawn before the article
                // opens, so the read style already shows when the user returns.
                subCatalogueBean.setIfRead(1);
                mHeaderWrapper.notifyDataSetChanged();
                Intent articleIntent = new Intent(CourseDetailActivityV3.this, ArticleActivityV3.class);
                articleIntent.putExtra("articleId", subCatalogueBean.getId());
                startActivity(articleIntent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Any further delegate calls are ignored here; only onToggle does anything.
        mAdapter.setDelegate(new CatalogueAdapterV3.Delegate() {
            @Override
            public void onToggle() {
                // The intro's height changes on toggle, so the list is redrawn and jumped back to
                // the top with scroll syncing paused, as in the tab handler.
                mHeaderWrapper.notifyDataSetChanged();
                mRecyclerView.removeOnScrollListener(onScrollListener);
                mRecyclerView.scrollToPosition(0);
                layoutManager.scrollToPositionWithOffset(0, 0);
                mRecyclerView.addOnScrollListener(onScrollListener);
            }

            @Override
            public void onlike(int commentId, int isLike) {

            }

            @Override
            public void onComment(int commentId) {

            }

        });

        // Adapter chain: BottomWrapper adds the load-more row under the catalogue adapter, and
        // HeaderAndFooterWrapper adds the footer after it. Notifications go to the outermost
        // wrapper.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page held in the field, which onLoadCatalogue has already advanced
                // past the last page received.
                loadData(page);
            }
        });
        mHeaderWrapper = new HeaderAndFooterWrapper<>(mBottomWrapper);


        footview = LayoutInflater.from(this).inflate(R.layout.view_nodata_v3, null);
        footview.findViewById(R.id.view);
        // The no-data block starts hidden; onLoadCatalogue shows it only when the list holds just
        // the placeholder.
        footview.findViewById(R.id.nodata).setVisibility(View.GONE);
        ImageView img = footview.findViewById(R.id.img);
        TextView tip = footview.findViewById(R.id.tip);
        tip.setText("小编正在录入中...");
        img.setImageResource(ResourceUtil.getMipmapId(this, "nodata"));


        mHeaderWrapper.addFootView(footview);
        mRecyclerView.setAdapter(mHeaderWrapper);

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Picks the tab that matches the scroll position, defaulting to intro. If item 1
                // is the first fully visible item, the catalogue tab wins only once its top is
                // within 40dp of the list top. If no item is fully visible and the last visible
                // one is not 0, item 1's top gets the same test. Otherwise any fully visible item
                // other than 0 means catalogue; for example, a first fully visible item of 3 gives
                // tab 1.
                int selectIndex = 0;
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstItem == 1) {
                    int top = layoutManager.findViewByPosition(1).getTop();
                    if (top <= StatusBarUtil.dip2px(CourseDetailActivityV3.this, 40)) {
                        selectIndex = 1;
                    }
                } else {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == -1) {
                        if (layoutManager.findLastVisibleItemPosition() != 0) {
                            int top = layoutManager.findViewByPosition(1).getTop();
                            if (top <= StatusBarUtil.dip2px(CourseDetailActivityV3.this, 40)) {
                                selectIndex = 1;
                            }
                        }

                    } else {
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                            selectIndex = 1;
                        }
                    }
                }
                // The tab listener is detached while selecting so it does not scroll the list.
                // select then applies the styling that listener would have applied.
                if (mTablayout.getSelectedTabPosition() != selectIndex) {
                    mTablayout.removeOnTabSelectedListener(onTabSelectedListener);
                    mTablayout.getTabAt(selectIndex).select();
                    mTablayout.addOnTabSelectedListener(onTabSelectedListener);
                    select(selectIndex);
                }
            }
        };
        mRecyclerView.addOnScrollListener(onScrollListener);
        mNodata = findViewById(R.id.nodata);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        title = findViewById(R.id.title);
        // The course id comes from the "courseId" intent extra and is passed to both presenter
        // calls.
        courseId = getIntent().getStringExtra("courseId");
        // Created after the click listeners are set; they only read it when a click happens.
        antiShake = new AntiShake();
        mCourseDetailPresenterV3.courseDesc(this, courseId);

        // Logs the page-view event, then the intro-tab event, since the first tab is selected on
        // entry without its listener.
        UmengUtil.onEventObject(this, "v3_course_details", null);

        Map<String, Object> map = new HashMap<>();
        map.put("label", "简介");
        UmengUtil.onEventObject(this, "v3_course_details_tab", map);
    }

    @Override
    protected void onLogout() {
        // After logout, paging restarts and course info and the first catalogue page are reloaded.
        // The refresh spinner is shown until onLoadCatalogue stops it.
        super.onLogout();
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
        mCourseDetailPresenterV3.courseDesc(this, courseId);
    }

    @Override
    protected void onLogin() {
        // Same reload as logout, so the content reflects the new login state.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
        mCourseDetailPresenterV3.courseDesc(this, courseId);
    }

    /**
     * The parameter shadows the field; callers pass the field's current value.
     */
    private void loadData(int page) {
        mCourseDetailPresenterV3.catalogueList(this, courseId, page);
    }

    @Override
    public void onLoadCourseInfo(CourseInfoBean courseInfoBean) {
        // A null result shows the no-data view with a dark status bar, a dark back arrow and a
        // fixed title, because the header that normally sits under them never fills in.
        if (courseInfoBean == null) {
            mNodata.setVisibility(View.VISIBLE);
            //设置状态栏为黑色
            StatusBarUtil.statusBarLightMode(CourseDetailActivityV3.this);
            back.setImageTintList(ColorStateList.valueOf(getResources().getColor(ResourceUtil.getColorId(CourseDetailActivityV3.this, "text_333"))));
            title.setText("课程详情");
            return;
        }
        this.courseInfoBean = courseInfoBean;
        // The value 2 is passed through to the image loader's rounded-center display.
        ImageLoaderManager.getInstance().displayImageForRoundCenter(img, this.courseInfoBean.getImgUrl(), 2);
        name.setText(this.courseInfoBean.getTitle());
        List<CourseInfoBean.UserInfo> userInfo = this.courseInfoBean.getUserInfo();
        // Shows up to four avatars, one card/image pair per user; pairs beyond the list size are
        // hidden. For example, with two users pairs 1 and 2 show and 3 and 4 are gone. With more
        // than four users, only the first four show.
        if (userInfo != null && userInfo.size() > 0) {
            layout_2.setVisibility(View.VISIBLE);
            {
                CourseInfoBean.UserInfo userInfo1 = userInfo.get(0);
                ImageLoaderManager.getInstance().displayImageForCircle(img1, userInfo1.getAvatarUrl());
                if (userInfo.size() == 1) {
                    cardview2.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    cardview3.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    cardview4.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);

                } else {
                    cardview2.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    {
                        CourseInfoBean.UserInfo userInfo2 = userInfo.get(1);
                        ImageLoaderManager.getInstance().displayImageForCircle(img2, userInfo2.getAvatarUrl());
                    }
                    if (userInfo.size() == 2) {
                        cardview3.setVisibility(View.GONE);
                        img3.setVisibility(View.GONE);
                        cardview4.setVisibility(View.GONE);
                        img4.setVisibility(View.GONE);
                    } else {
                        cardview3.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.VISIBLE);
                        {
                            CourseInfoBean.UserInfo userInfo3 = userInfo.get(2);
                            ImageLoaderManager.getInstance().displayImageForCircle(img3, userInfo3.getAvatarUrl());
                        }
                        if (userInfo.size() == 3) {
                            cardview4.setVisibility(View.GONE);
                            img4.setVisibility(View.GONE);
                        } else {
                            cardview4.setVisibility(View.VISIBLE);
                            img4.setVisibility(View.VISIBLE);
                            {
                                CourseInfoBean.UserInfo userInfo4 = userInfo.get(3);
                                ImageLoaderManager.getInstance().displayImageForCircle(img4, userInfo4.getAvatarUrl());
                            }
                        }
                    }
                }
            }

        } else {
            layout_2.setVisibility(View.GONE);
        }
        // The learner count passes through Utils.getCount before the suffix is added.
        count.setText(Utils.getCount(this.courseInfoBean.getView1()) + "人已学习");
        // The teacher image URL goes to the adapter, and the whole chain is redrawn so the intro
        // row picks up the new data.
        mAdapter.setUrl(this.courseInfoBean.getTeacherImgUrl());
        mHeaderWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadCatalogue(CatalogueBean catalogueBean) {
        // Every response ends the pull-to-refresh spinner, including those started by login,
        // logout and refresh.
        mSwipeRefreshLayout.setRefreshing(false);
        // On page 1 the list is cut back to the placeholder so the new page replaces old entries
        // instead of adding to them.
        if (page == 1) {
            CatalogueBean.SubCatalogueBean subCatalogueBean = catalogues.get(0);
            catalogues.clear();
            catalogues.add(subCatalogueBean);
        }
        // A non-empty page is appended and advances the page counter. A null or empty page turns
        // load-more off, so paging stops.
        if (catalogueBean != null && catalogueBean.getData() != null && catalogueBean.getData().size() > 0) {
            catalogues.addAll(catalogueBean.getData());
            mBottomWrapper.setLoading(false);
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
        }

        // Space available below the status bar and a further 84dp, taken from the root view's
        // current height.
        int appleHeight = root.getHeight() - StatusBarUtil.getStatusBarHeight(this) - StatusBarUtil.dip2px(this, 84);
        int totalHeight = 0;
        // A size below 2 means only the placeholder remains, so the footer's no-data text shows
        // and the load-more row is hidden.
        if (catalogues.size() < 2) {
            footview.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
            mBottomWrapper.setShowMore(false);
        } else {
            footview.findViewById(R.id.nodata).setVisibility(View.GONE);
            // Estimates the height of the entries: 85dp per entry plus 50dp. For example, 3
            // entries (size 4) give 3*85+50 = 305dp before wrapped titles are added.
            totalHeight += (catalogues.size() - 1) * StatusBarUtil.dip2px(this, 85) + StatusBarUtil.dip2px(this, 50);

            // 标题超过一行的条目额外加高
            for (int i = 0; i < catalogues.size(); i++) {
                // Stops measuring once the estimate already exceeds the available space, because
                // the spacer will be 0 anyway.
                if (totalHeight > appleHeight) {
                    break;
                }
                tmp.setText(catalogues.get(i).getTitle());
                // Each title that wraps past one line adds 25dp to the estimate.
                if (tmp.getLineCount() > 1) {
                    totalHeight += StatusBarUtil.dip2px(this, 25);
                }
            }
            mBottomWrapper.setShowMore(true);
        }
        mHeaderWrapper.notifyDataSetChanged();
        View view = footview.findViewById(R.id.view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The spacer fills whatever the entries leave of the available height, and is 0 when they
        // overflow. This keeps the list tall enough for scrollToPositionWithOffset(1, 0) to bring
        // the first entry to the top.
        if (totalHeight > appleHeight) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = appleHeight - totalHeight;
        }
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Styles the tab at index as selected (16sp, bold, text_333) and the other as unselected
     * (14sp, normal, text_666), matching the tab listener. It is used when that listener is
     * detached.
     */
    private void select(int index) {
        // The loop assumes exactly two tabs, each with a custom view, as built by setCustomView.
        for (int i = 0; i < 2; i++) {
            TextView tv = (TextView) mTablayout.getTabAt(i).getCustomView().findViewById(R.id.text);
            if (i == index) {
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColor(ResourceUtil.getColorId(CourseDetailActivityV3.this, "text_333")));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            } else {
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(ResourceUtil.getColorId(CourseDetailActivityV3.this, "text_666")));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    private void setCustomView() {
        // Builds the two tabs; only tab 0 gets the selected style up front, since it starts
        // selected.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = mTablayout.newTab();
            //注意此方法在设置样式之前，否则无效
            tab.setCustomView(getCustomView(i));
            if (i == 0) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.text);
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColor(ResourceUtil.getColorId(CourseDetailActivityV3.this, "text_333")));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            mTablayout.addTab(tab);

        }
    }


    /**
     * Inflates the item_tab layout with no parent and sets its text to the tab's title.
     */
    private View getCustomView(int i) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView tv = inflate.findViewById(R.id.text);
        tv.setText(getTitle(i));
        return inflate;
    }

    /**
     * Index 1 maps to the catalogue title; every other index, including 0, gets the intro title.
     */
    private String getTitle(int i) {
        String strTitle = "简介";
        if (i == 1) {
            strTitle = "目录";
        }
        return strTitle;
    }


}
