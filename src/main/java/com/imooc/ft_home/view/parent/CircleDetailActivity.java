/*
 * Shows one circle's detail page: a collapsing header with the circle's info and plan progress,
 * three tabbed fragments (intro, members, diary), a join or check-in button and share actions.
 * Data reaches the screen through the callbacks onLoadInfo, onLoadMemberCount, onLoadDiaryCount,
 * onJoin and onLoadCode, which fill the header views and rebuild the tab titles. circleInfoBean
 * stays null until onLoadInfo runs, and each click handler that reads it checks for null first. A
 * share either builds a poster from a code path, or downloads a fixed picture, saves it as a JPEG,
 * compresses it and hands it to ShareManager. Check-in opens DiaryActivity with request code 1,
 * and its result refreshes every fragment and is passed back to this screen's caller.
 */
package com.imooc.ft_home.view.parent;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.view.iview.ICircleDetailView;
import com.imooc.ft_home.view.parent.adapter.CirclePagerAdapter;
import com.imooc.ft_home.view.parent.adapter.DotAdapter;
import com.imooc.ft_home.view.presenter.CircleDetailPresenter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.PosterDialog1;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.ShareDialogNew;
import com.imooc.lib_share.share.ShareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CircleDetailActivity extends BaseActivity implements ICircleDetailView {

    private TextView mBtn;
    private ImageView mBack;
    private ImageView mRight;
    private TextView mTitle;
    private TabLayout mTablayout;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private CircleInfoFragment mInfoFrag;
    private CircleMemberFragment memberFrag;
    private DiaryListFragment diaryFrag;
    private CirclePagerAdapter pagerAdapter;
    private ViewPager mViewPager;
    /**
     * Debounces repeated taps per key ("back", "share", "btn"). It is assigned near the end of
     * onCreate, after the listeners that use it are set up but before the share click is triggered
     * programmatically.
     */
    private AntiShake antiShake;
    private boolean isShare;//是否分享过来的
    /**
     * Read from the "id" extra and defaults to 0; every fragment and presenter call is keyed by
     * it.
     */
    private long circleId;
    /**
     * Both counts start at 0, so the tab titles built in onCreate show zero until
     * onLoadMemberCount and onLoadDiaryCount supply real values.
     */
    private int memberCount;
    private int diaryCount;
    private CircleDetailPresenter mCircleDetailPresenter;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collaps;
    private View statusbar;
    private ImageView bg;
    private View top_2;
    private View decorate1;
    private View decorate2;
    private TextView title1;
    private TextView duration;
    private ImageView img;
    private TextView name;
    private View ratio;
    private TextView day;
    private ProgressBar progress;
    private RecyclerView mRecyclerView;
    private DotAdapter mAdapter;
    private ImageView arrow;
    private View mNodata;
    private TextView mTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail1);
        // The presenter is built before any view lookup, so no click can reach it before it
        // exists.
        mCircleDetailPresenter = new CircleDetailPresenter(this);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its own key to antiShake, so a quick tap on one button does
                // not block a different button.
                if (antiShake.check("back")) return;

                finish();
            }
        });
        mRight = findViewById(R.id.right);
        mRight.setImageResource(ResourceUtil.getMipmapId(this, "share"));
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) return;

                // The share dialog opens only when the user is logged in. Passing true here lets
                // LoginImpl handle the case where the user is not logged in.
                if (LoginImpl.getInstance().hsaLogin(CircleDetailActivity.this, true)) {
                    ShareDialogNew sdn = new ShareDialogNew(CircleDetailActivity.this);
                    sdn.setDelegate(new ShareDialogNew.Delegate() {
                        @Override
                        public void onWeixinClick(int type) {
                            // Type 3 shares a poster. With codeType 1 the fixed Constant.codeUrl
                            // is used directly. Otherwise the presenter fetches the code for this
                            // circle and the result comes back through onLoadCode. Nothing happens
                            // before circle info has loaded.
                            if (type == 3) {
                                if (circleInfoBean != null) {
                                    if (circleInfoBean.getCodeType() == 1) {
                                        CircleDetailActivity.this.onLoadCode(Constant.codeUrl);
                                    } else {
                                        mCircleDetailPresenter.circleCode(CircleDetailActivity.this, circleId + "");
                                    }
                                }
                            } else {
                                // Any share type other than 3 downloads the fixed Constant.picUrl
                                // image. It is saved to a new file and compressed, and the
                                // compress callback performs the share.
                                ImageLoaderManager.getInstance().loadImage(CircleDetailActivity.this, Constant.picUrl, new ImageLoaderManager.OnLoadListener() {
                                    @Override
                                    public void onLoadSuccess(Bitmap bitmap) {
                                        File file = createImageFile();
                                        // createImageFile returns null when the file cannot be
                                        // created, so the share is dropped silently instead of
                                        // writing to a missing path.
                                        if (file == null) {
                                            return;
                                        }
                                        String path = file.getPath();
                                        save(bitmap, path);
                                        //调整大小
                                        compress(path);
                                    }
                                });
                            }
                        }
                    });
                    sdn.show(0);
                    // The analytics event is recorded when the dialog opens, whichever share type
                    // is chosen later.
                    UmengUtil.onEventObject(CircleDetailActivity.this,"v3_share_circle", null);
                }
            }
        });
        mTitle = findViewById(R.id.title);
        mTablayout = findViewById(R.id.tab_layout);
        // Only the tab's custom view is restyled: 16sp bold dark text when selected and 14sp
        // normal grey text when unselected. Tabs that have no custom view yet are skipped.
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) return;

                TextView txt = customView.findViewById(R.id.text);
                txt.setTextSize(16);
                txt.setTextColor(CircleDetailActivity.this.getResources().getColor(
                        ResourceUtil.getColorId(CircleDetailActivity.this,
                                "text_333")));
                txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) return;

                TextView txt = customView.findViewById(R.id.text);
                txt.setTextSize(14);
                txt.setTextColor(CircleDetailActivity.this.getResources().getColor(
                        ResourceUtil.getColorId(CircleDetailActivity.this,
                                "text_666")));
                txt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager = findViewById(R.id.view_pager);
        mBtn = findViewById(R.id.btn);
        statusbar = findViewById(R.id.statusbar);
        appBar = findViewById(R.id.appbar);
        collaps = findViewById(R.id.collaps);
        // The statusbar spacer is resized to the real status bar height, so header content starts
        // below the system bar while the bar is transparent.
        ViewGroup.LayoutParams params = statusbar.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(this);
        statusbar.setLayoutParams(params);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Tracks the header's last state: 0 partly collapsed, 1 fully expanded, 2 fully
            // collapsed. Because it starts at 0, the first callback at offset 0 still applies the
            // expanded styling.
            private int mCurrentState = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The styling changes only when the state changes, not on every scroll pixel. For
                // example, with a scroll range of 300, offsets -1 to -299 stay in state 0, and
                // -300 switches to state 2, which shows the circle name and dark icons.
                if (verticalOffset == 0) {
                    if (mCurrentState != 1) {
                        mTitle.setText("");
                        StatusBarUtil.transparencyBar(CircleDetailActivity.this);
                        mBack.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffffff")));
                        mRight.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffffff")));
                    }
                    mCurrentState = 1;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 2) {
                        // The circle name is shown in the collapsed title only after info has
                        // loaded; before that the title stays empty.
                        if (circleInfoBean != null) {
                            mTitle.setText(circleInfoBean.getName());
                        }
                        StatusBarUtil.statusBarLightMode(CircleDetailActivity.this);
                        mBack.setImageTintList(ColorStateList.valueOf(CircleDetailActivity.this.getResources().getColor(ResourceUtil.getColorId(CircleDetailActivity.this, "text_333"))));
                        mRight.setImageTintList(ColorStateList.valueOf(CircleDetailActivity.this.getResources().getColor(ResourceUtil.getColorId(CircleDetailActivity.this, "text_333"))));
                    }
                    mCurrentState = 2;
                } else {
                    if (mCurrentState != 0) {
                        mTitle.setText("");
                        StatusBarUtil.transparencyBar(CircleDetailActivity.this);
                        mBack.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffffff")));
                        mRight.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffffff")));
                    }
                    mCurrentState = 0;
                }
            }
        });
        // The collapsed toolbar keeps the status bar height plus 44dp visible, which is the height
        // at which the offset listener reports state 2.
        collaps.setMinimumHeight(StatusBarUtil.getStatusBarHeight(this) + StatusBarUtil.dip2px(this, 44));
        bg = findViewById(R.id.bg);
        top_2 = findViewById(R.id.top);
        middle = findViewById(R.id.middle);
        decorate1 = findViewById(R.id.decorate1);
        decorate2 = findViewById(R.id.decorate2);
        watermark = findViewById(R.id.watermark);
        title1 = findViewById(R.id.title1);
        duration = findViewById(R.id.duration);
        img = findViewById(R.id.img);
        name = findViewById(R.id.name);
        tag = findViewById(R.id.tag);
        count = findViewById(R.id.count);
        aim = findViewById(R.id.aim);
        total = findViewById(R.id.total);
        last = findViewById(R.id.last);
        ratio = findViewById(R.id.ratio);
        day = findViewById(R.id.day);
        day1 = findViewById(R.id.day1);
        progress = findViewById(R.id.progress);
        mRecyclerView = findViewById(R.id.recyclerview);
        // The progress dots are laid out seven per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        arrow = findViewById(R.id.arrow);
        mNodata = findViewById(R.id.nodata);
        mTip = findViewById(R.id.tip);
        // Toggles the plan panel. Collapsing always works, but expanding needs loaded info with a
        // plan. Without a plan the tap does nothing and isShow stays false.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    ratio.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    arrow.setImageResource(ResourceUtil.getMipmapId(CircleDetailActivity.this, "ic_down"));
                    isShow = false;
                } else {
                    if (circleInfoBean == null) return;

                    CircleInfoBean.SubCircleInfoBean planInfo = circleInfoBean.getPlanInfoVo();
                    if (planInfo != null) {
                        ratio.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        arrow.setImageResource(ResourceUtil.getMipmapId(CircleDetailActivity.this, "ic_up"));
                        isShow = true;
                        List<CircleInfoBean.StatusBean> list = planInfo.getPlanVoList();
                        if (list != null && list.size() > 0) {
                            // A new adapter is built from the current plan list each time the
                            // panel opens. An empty or null list leaves any earlier adapter in
                            // place.
                            mAdapter = new DotAdapter(CircleDetailActivity.this, list);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }
                }
            }
        });

        circleId = getIntent().getLongExtra("id", 0);
        isShare = getIntent().getBooleanExtra("isShare", false);
        // The three fragments and the three tab titles are added in the same order, so tab index
        // 0, 1 and 2 match intro, members and diary. onActivityResult depends on this when it
        // selects item 2.
        mInfoFrag = (CircleInfoFragment) CircleInfoFragment.newInstance(circleId);
        mFragments.add(mInfoFrag);
        mTabs.add("简介");
        memberFrag = (CircleMemberFragment) CircleMemberFragment.newInstance(circleId);
        mFragments.add(memberFrag);
        String memberTab = "成员(" + Utils.getCount(memberCount) + ")";
        mTabs.add(memberTab);
        diaryFrag = (DiaryListFragment) DiaryListFragment.newInstance(circleId);
        mFragments.add(diaryFrag);
        String diaryTab = "动态(" + Utils.getCount(diaryCount) + ")";
        mTabs.add(diaryTab);
        pagerAdapter = new CirclePagerAdapter(this, getSupportFragmentManager(), mFragments, mTabs);
        mViewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter's page titles here; setCustomView below then replaces
        // each tab's view.
        mTablayout.setupWithViewPager(mViewPager);
        // The analytics event is sent from onPageScrolled, so it fires on every scroll callback,
        // not only once when a page is selected. The label is chosen from the position reported in
        // that callback.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("label", "简介");
                    UmengUtil.onEventObject(CircleDetailActivity.this,"v3_circle_tab", map);
                } else if (position == 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("label", "成员");
                    UmengUtil.onEventObject(CircleDetailActivity.this,"v3_circle_tab", map);
                } else if (position == 2) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("label", "动态");
                    UmengUtil.onEventObject(CircleDetailActivity.this,"v3_circle_tab", map);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setCustomView();
        // A limit of 3 exceeds the number of neighbours any of the three pages has, so no fragment
        // is destroyed while the user swipes between them.
        mViewPager.setOffscreenPageLimit(3);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("btn")) return;

                // Task status 1 sends a join request. Status 2 opens the diary screen, and only
                // when a plan exists. Every other status does nothing on tap.
                if (LoginImpl.getInstance().hsaLogin(CircleDetailActivity.this, true)) {
                    if (circleInfoBean != null) {
                        //加入或继续打卡
                        if (circleInfoBean.getTaskStatus() == 1) {
                            mCircleDetailPresenter.joinPlan(CircleDetailActivity.this, circleId);
                        } else if (circleInfoBean.getTaskStatus() == 2) {
                            CircleInfoBean.SubCircleInfoBean planInfo = circleInfoBean.getPlanInfoVo();
                            if (planInfo != null) {
                                Intent intent = new Intent(CircleDetailActivity.this, DiaryActivity.class);
                                intent.putExtra("id", circleId);
                                intent.putExtra("sumDay", planInfo.getSumDay());
                                // Request code 1 is the one onActivityResult checks for before
                                // refreshing the fragments.
                                CircleDetailActivity.this.startActivityForResult(intent, 1);
                            }
                        }
                    }
                }
            }
        });
        antiShake = new AntiShake();
        // A screen opened from a share link opens the share dialog at once. This must come after
        // antiShake is assigned, because the click handler uses it.
        if (isShare) {
            mRight.performClick();
        }
        UmengUtil.onEventObject(this,"v3_circle_details", null);
        Map<String, Object> map = new HashMap<>();
        map.put("label", "简介");
        // The intro tab is recorded once here because it is the page shown first.
        UmengUtil.onEventObject(this,"v3_circle_tab", map);
    }

    /**
     * Rebuilds all three titles, keeping the current diary count, and updates the joined-member
     * text. The list is cleared and refilled in place rather than replaced.
     */
    public void onLoadMemberCount(int count) {
        memberCount = count;
        mTabs.clear();
        mTabs.add("简介");
        String memberTab = "成员(" + Utils.getCount(memberCount) + ")";
        String diaryTab = "动态(" + Utils.getCount(diaryCount) + ")";
        mTabs.add(memberTab);
        mTabs.add(diaryTab);
        // TabLayout set up with a ViewPager recreates its tabs when the adapter changes, which
        // discards the custom tab views. setCustomView therefore has to run again afterwards.
        pagerAdapter.notifyDataSetChanged();
        this.count.setText(Utils.getCount(count) + "人已加入");
        setCustomView();
    }

    /**
     * Same rebuild as onLoadMemberCount, keeping the current member count. It leaves the
     * joined-member text unchanged.
     */
    public void onLoadDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
        mTabs.clear();
        mTabs.add("简介");
        String memberTab = "成员(" + Utils.getCount(memberCount) + ")";
        String diaryTab = "动态(" + Utils.getCount(this.diaryCount) + ")";
        mTabs.add(memberTab);
        mTabs.add(diaryTab);
        pagerAdapter.notifyDataSetChanged();
        setCustomView();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Only the intro fragment is refreshed when the login state changes; the member and diary
        // tabs keep their content.
        mInfoFrag.refresh();
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        mInfoFrag.refresh();
    }

    /**
     * Null until onLoadInfo delivers a bean, and set back to null if a later load delivers null.
     */
    private CircleInfoBean circleInfoBean;
    /**
     * Whether the plan panel (ratio, progress bar and dot grid) is expanded. It starts false and
     * only the arrow click changes it.
     */
    private boolean isShow;
    private View middle;
    private ImageView tag;
    private TextView count;
    private TextView aim;
    private TextView total;
    private TextView last;
    private TextView day1;
    /**
     * Created on the first poster request and reused for later ones, so permission results can be
     * forwarded to it.
     */
    private PosterDialog1 posterDialog1;
    private View watermark;

    public void onLoadInfo(CircleInfoBean bean, int state) {
        circleInfoBean = bean;
        // A null bean shows the no-data view with dark icons and a fixed title, then stops, so
        // none of the other header views are filled.
        if (bean == null) {
            mNodata.setVisibility(View.VISIBLE);
            StatusBarUtil.statusBarLightMode(CircleDetailActivity.this);
            mBack.setImageTintList(ColorStateList.valueOf(CircleDetailActivity.this.getResources().getColor(ResourceUtil.getColorId(CircleDetailActivity.this, "text_333"))));
            mRight.setImageTintList(ColorStateList.valueOf(CircleDetailActivity.this.getResources().getColor(ResourceUtil.getColorId(CircleDetailActivity.this, "text_333"))));
            mTitle.setText("活动详情");
            return;
        }
        // Status 1 shows the same no-data styling, but the method goes on to fill the rest of the
        // header from the bean.
        if (bean.getStatus() == 1) {
            mNodata.setVisibility(View.VISIBLE);
            StatusBarUtil.statusBarLightMode(CircleDetailActivity.this);
            mBack.setImageTintList(ColorStateList.valueOf(CircleDetailActivity.this.getResources().getColor(ResourceUtil.getColorId(CircleDetailActivity.this, "text_333"))));
            mRight.setImageTintList(ColorStateList.valueOf(CircleDetailActivity.this.getResources().getColor(ResourceUtil.getColorId(CircleDetailActivity.this, "text_333"))));
            mTitle.setText("活动详情");
        }
        ImageLoaderManager.getInstance().displayImageForView(bg, bean.getImage());
        title1.setText(bean.getName());
        duration.setText(bean.getPeriod() + "天");
        TextPaint paint = name.getPaint();
        paint.setTextSize(name.getTextSize());
        // The creator name is cut with an ending ellipsis to fit 160dp at the label's current text
        // size.
        CharSequence ellipsize = TextUtils.ellipsize(bean.getUserName(), paint, StatusBarUtil.dip2px(this, 160), TextUtils.TruncateAt.END);
        name.setText(ellipsize);
        ImageLoaderManager.getInstance().displayImageForCircle(img, bean.getAvatarUrl());
        // Create type 1 shows the creator's name and the expand arrow. Any other type blanks the
        // name, shows the Constant.tagUrl image instead, and hides the arrow, so the plan panel
        // cannot be opened.
        if (bean.getCreateType() == 1) {
            name.setText(ellipsize);
            tag.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        } else {
            name.setText("");
            tag.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImageForView(tag, Constant.tagUrl);

            arrow.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.getTarget())) {
            aim.setText("为改变自己锲而不舍，一起为目标打Call！");
        } else {
            aim.setText(bean.getTarget());
        }
        CircleInfoBean.SubCircleInfoBean planInfo = bean.getPlanInfoVo();
        if (planInfo != null) {
            total.setText(planInfo.getSumDay() + "");
            last.setText(planInfo.getSeriesDay() + "");
            // Days done is the period minus the days left. For example, a period of 21 with 5 days
            // left shows "16天" and fills the progress bar to 16 of 21.
            int left = planInfo.getPeriod() - planInfo.getLeaveDay();
            day.setText("/" + planInfo.getPeriod() + "天");
            day1.setText(left + "天");
            progress.setMax(planInfo.getPeriod());
            progress.setProgress(left);
            List<CircleInfoBean.StatusBean> list = planInfo.getPlanVoList();
            if (list != null && list.size() > 0) {
                middle.setVisibility(View.VISIBLE);
                decorate1.setVisibility(View.VISIBLE);
                decorate2.setVisibility(View.VISIBLE);
                // The dot grid is rebuilt only while the panel is expanded; otherwise the arrow
                // click builds it when the panel is opened.
                if (isShow) {
                    mAdapter = new DotAdapter(this, list);
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else {
                middle.setVisibility(View.GONE);
                decorate1.setVisibility(View.GONE);
                decorate2.setVisibility(View.GONE);
            }
        }
        // Task status sets the button label and colours: 1 join, 2 check in, 3 already checked in
        // (orange), 11 ended (grey). Any other value leaves the previous label and style in place.
        if (bean.getTaskStatus() == 1) {
            mBtn.setText("加入");
            mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn"));
            mBtn.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_333")));
        } else if (bean.getTaskStatus() == 2) {
            mBtn.setText("打卡");
            mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn"));
            mBtn.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_333")));
        } else if (bean.getTaskStatus() == 3) {
            mBtn.setText("已打卡");
            mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn_orange"));
            mBtn.setTextColor(Color.parseColor("#ffff8f2c"));
        } else if (bean.getTaskStatus() == 11) {
            mBtn.setText("已结束");
            mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn_gray"));
            mBtn.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_999")));
        }
        // Status 12 hides the button but keeps its space (INVISIBLE) and shows the watermark;
        // every other status shows the button again.
        if (bean.getTaskStatus() == 12) {
            mBtn.setVisibility(View.INVISIBLE);
            watermark.setVisibility(View.VISIBLE);
        } else {
            mBtn.setVisibility(View.VISIBLE);
            watermark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJoin(List<CircleInfoBean.StatusBean> list) {
        // Only the intro and member tabs are refreshed after joining. RESULT_OK with the circle id
        // tells the calling screen that membership changed.
        mInfoFrag.refresh();
        memberFrag.refresh();
        Intent intent = new Intent();
        intent.putExtra("id", circleId);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onLoadCode(String path) {
        // An empty code path means there is nothing to draw, so no poster is shown.
        if (TextUtils.isEmpty(path)) return;

        String desc = null;
        // The description text is added only for the fixed Constant.codeUrl path, which the share
        // handler passes for codeType 1.
        if (Constant.codeUrl.equals(path)) {
            desc = Constant.textUrl;
        }
        if (circleInfoBean != null) {
            if (posterDialog1 == null) {
                posterDialog1 = new PosterDialog1(this);
                posterDialog1.setDelegate(new PosterDialog1.Delegate() {

                    @Override
                    public void onShare(final String path) {
                        ShareManager.getInstance().shareImage(CircleDetailActivity.this, path);
                    }
                });
            }
            UserBean userBean = LoginImpl.getInstance().getUserBean();
            // The poster shows the viewer's nickname and avatar, so nothing is shown when no user
            // bean is available.
            if (userBean != null) {
                posterDialog1.show(circleInfoBean.getName(), circleInfoBean.getImage(), circleInfoBean.getUserName(),
                        circleInfoBean.getAvatarUrl(), Utils.getCount(memberCount), path, userBean.getNickname(),
                        userBean.getAvatarUrl(), circleInfoBean.getCreateType(), Constant.tagUrl, desc);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the poster dialog can continue an action that needed a runtime permission.
        if (posterDialog1 != null) {
            posterDialog1.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 创建文件
     */
    private File createImageFile() {
        // File.createTempFile adds random characters after the timestamp prefix, so two calls in
        // the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // The app-specific DCIM folder on external storage. If it is unavailable,
        // getExternalFilesDir returns null and createTempFile falls back to the default temp
        // directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 保存为文件
     */
    private void save(Bitmap imageBitmap, String path) {

        File outputImage = new File(path);
        // Quality 100 writes the bitmap at full JPEG quality. The stream is closed by
        // try-with-resources, and a write failure is only logged, so compress still runs on
        // whatever was written.
        try (FileOutputStream fos = new FileOutputStream(outputImage)) {
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩
     */
    private void compress(String path) {

        Luban
                .with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Only non-empty paths are passed on for compression.
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The share uses the circle name, an empty description, the id as text and
                        // the compressed image as bytes. The bitmap is recycled once it has been
                        // converted.
                        if (circleInfoBean != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ShareManager.getInstance().shareCircle(CircleDetailActivity.this, circleInfoBean.getName(), "", circleId + "", com.imooc.lib_share.share.Utils.bmpToByteArray(bitmap, false));
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the check-in button. All three fragments are refreshed
        // whatever the result, because a cancelled diary may still have changed data.
        if (requestCode == 1) {
            mInfoFrag.refresh();
            diaryFrag.refresh();
            memberFrag.refresh();
            if (resultCode == RESULT_OK) {
                //跳转到动态
                mViewPager.setCurrentItem(2);
                Intent intent = new Intent();
                intent.putExtra("id", circleId);
                intent.putExtra("diary", true);
                setResult(RESULT_OK, intent);
            }

        }
    }

    /**
     * Gives each tab the adapter's custom view and styles the current page as selected.
     * onTabSelected does not run for a tab that is already selected, so that styling is applied
     * here. It expects the tab count to match the adapter's count.
     */
    private void setCustomView() {
        int i = 0;
        for (; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tabAt = mTablayout.getTabAt(i);
            tabAt.setCustomView(pagerAdapter.getCustomView(i));
            if (i == mViewPager.getCurrentItem()) {
                TextView txt = tabAt.getCustomView().findViewById(R.id.text);
                txt.setTextSize(16);
                txt.setTextColor(getResources().getColor(
                        ResourceUtil.getColorId(CircleDetailActivity.this,
                                "text_333")));
                txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }
}
