/*
 * Shows course categories as swipeable tabs under a collapsing header with a clickable top image.
 * View creation wires up the app bar, the tab layout and the ViewPager, and then the presenter is
 * asked for categories and an update time, which it answers through onLoadCategory and updateTime.
 * onLoadCategory rebuilds mFragments, reusing list fragments whose category id is unchanged, hands
 * the list to the pager adapter and then reapplies the tab custom views. updateTime compares the
 * received time string with the last one seen and requests categories again when it has advanced,
 * and onShow repeats these requests each time the fragment becomes visible.
 */
package com.imooc.ft_home.v3.coursetask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.coursetask.adapter.TaskPagerAdapter;
import com.imooc.ft_home.v3.iview.ICourseView;
import com.imooc.ft_home.v3.medal.GongyueActivityV3;
import com.imooc.ft_home.v3.presenter.CoursePresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseFragment extends BaseFragment implements ICourseView {

    private Context mContext;
    private CoursePresenter mCoursePresenter;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View statusbar;
    private ImageView mTop;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    /**
     * Page fragments in tab order. onLoadCategory replaces this list with a new one, and
     * onPageSelected and setCustomView index into it by position, so it must stay in step with the
     * adapter's data.
     */
    private List<CourseListFragmentV3> mFragments = new ArrayList<>();
    private TaskPagerAdapter mTaskPagerAdapter;
    /**
     * Last update time string received from the presenter. When it is empty or null there is no
     * baseline, and the next time received is stored without triggering a reload.
     */
    private String updateTime;
    public CourseFragment() {
    }


    public static Fragment newInstance(){
        return new CourseFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, used for resources, presenter calls and event logging throughout.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, null);
        mCoursePresenter = new CoursePresenter(this);
        statusbar = view.findViewById(R.id.statusbar);

        appBar = view.findViewById(R.id.appbar);
        collapsingToolbarLayout = view.findViewById(R.id.collaps);


        // Sizes the spacer view to the system status bar height so the content below starts under
        // the status bar.
        ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(mContext) ;
        statusbar.setLayoutParams(layoutParams);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Holds 1 when fully expanded (offset 0), 2 when fully collapsed (offset magnitude at
            // least the total scroll range) and 0 in between. For example, with a range of 300, an
            // offset of -300 gives 2 and an offset of -120 gives 0.
            private int mCurrentState = 0;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    if (mCurrentState != 1) {
                        mCurrentState =1;
                    }
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 2) {
                        mCurrentState =2;
                    }
                } else {
                    if (mCurrentState != 0) {
                        mCurrentState =0;
                    }
                }
            }
        });

        // The collapsed height is the status bar height plus 10 dp, so the collapsed header still
        // clears the status bar.
        collapsingToolbarLayout.setMinimumHeight(StatusBarUtil.getStatusBarHeight(mContext) + StatusBarUtil.dip2px(mContext, 10));

        mTop = view.findViewById(R.id.img);


        // The current time in milliseconds, added as a query parameter, makes the URL differ on
        // every view creation, so a copy cached under an earlier URL is not matched.
        String url = Constant.gongyueUrl + "?time="+System.currentTimeMillis();
        ImageLoaderManager.getInstance().displayImageForView(mTop,url);

        mTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GongyueActivityV3.class));
            }
        });



        mTablayout = view.findViewById(R.id.tab_layout);
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // A selected tab's text becomes 16sp bold in text_333, and onTabUnselected reverts it
            // to 14sp normal in text_666. Tabs without a custom view are left unstyled.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) return;
                TextView text = customView.findViewById(R.id.text);
                text.setTextSize(16);
                text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) return;
                TextView text = customView.findViewById(R.id.text);
                text.setTextSize(14);
                text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_666")));
                text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mViewPager = view.findViewById(R.id.view_pager);
        // The adapter starts with the initial empty list, and category data reaches it later only
        // through updateData in onLoadCategory.
        mTaskPagerAdapter = new TaskPagerAdapter(mContext, getChildFragmentManager(),
                mFragments);


        mViewPager.setAdapter(mTaskPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports the label of the newly selected page as a v3_course_tab event, taking
                // the label from the fragment's category via getTitle.
                Map<String, Object> map = new HashMap<>();
                map.put("label",mFragments.get(position).getTitle());
                UmengUtil.onEventObject(mContext,"v3_course_tab", map);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab entries are generated from the pager's adapter, which is why setCustomView must run
        // after the adapter data changes.
        mTablayout.setupWithViewPager(mViewPager);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Categories and the update time are requested only after the view exists, because their
        // callbacks touch the tab layout and the adapter.
        mCoursePresenter.category(mContext);
        mCoursePresenter.updateTime(mContext);

        UmengUtil.onEventObject(mContext,"v3_required_list", null);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // With no pages yet, categories are requested again. updateTime is cleared so that the
        // update-time answer that follows only sets a baseline instead of triggering a second
        // category request.
        if(mFragments.isEmpty()){
            mCoursePresenter.category(mContext);
            updateTime = "";
        }
        // Each showing asks for the update time, and if it is later than the stored one,
        // updateTime reloads the categories.
        mCoursePresenter.updateTime(mContext);

        UmengUtil.onEventObject(mContext,"v3_required_list", null);

    }

    @Override
    public void onLoadCategory(CategoryBean categoryBean) {

        // Built fresh so that categories missing from the response drop out, while matched
        // fragments keep their loaded state.
        List<CourseListFragmentV3> tmpFragments = new ArrayList<>();

        // A null bean or null data yields an empty list, which empties the pager.
        if (categoryBean != null && categoryBean.getData() != null) {

            for(int i = 0; i < categoryBean.getData().size(); i++){
                CategoryBean.SubCategoryBean subCategoryBean = categoryBean.getData().get(i);

                CourseListFragmentV3 fragment = null;

                // reuse an existing fragment for the same category, refreshing its label
                for(int j = 0; j < mFragments.size(); j++){

                    if(subCategoryBean.getCategoryId().equals(mFragments.get(j).getSubCategoryBean().getCategoryId())){
                        fragment = mFragments.get(j);
                        fragment.getSubCategoryBean().setLabel(subCategoryBean.getLabel());
                        break;
                    }
                }

                // A category id not seen before gets a new list fragment.
                if(fragment == null){
                    fragment = (CourseListFragmentV3) CourseListFragmentV3.newInstance(subCategoryBean);
                }

                tmpFragments.add(fragment);

            }

        }

        mFragments = tmpFragments;

        // More than four categories switch the tabs to scrollable mode. For example, 5 categories
        // scroll, while 4 share the fixed width.
        if (mFragments.size() > 4) {
            mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTablayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mTaskPagerAdapter.updateData(mFragments);

        // Runs after updateData so the custom views are applied to the tabs built for the new
        // data.
        setCustomView();
    }

    @Override
    public void updateTime(String time) {

        // Empty or null times are ignored and leave the stored time unchanged.
        if(TextUtils.isEmpty(time)) return;

        // Times are compared as strings. A reload happens only when a baseline exists and the new
        // string sorts after it; for example, stored "100" and received "101" gives compareTo > 0,
        // so categories are requested.
        if(!TextUtils.isEmpty(updateTime) && time.compareTo(updateTime) > 0){
            mCoursePresenter.category(mContext);
        }

        // Stored after the comparison, so the next call compares against this value.
        updateTime = time;

    }

    private void setCustomView() {

        // Installs the adapter's custom view on each tab, using getTabAt for positions up to the
        // adapter's count.
        for (int i = 0; i < mTaskPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTablayout.getTabAt(i);
            tab.setCustomView(mTaskPagerAdapter.getCustomView(i));

            // The current page's tab is styled and reported here directly, mirroring onTabSelected
            // and onPageSelected, so it does not depend on those listeners firing when the tabs
            // are rebuilt.
            if (i == mViewPager.getCurrentItem()) {
                TextView text = tab.getCustomView().findViewById(R.id.text);
                text.setTextSize(16);
                text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                Map<String, Object> map = new HashMap<>();
                map.put("label",mFragments.get(i).getTitle());
                UmengUtil.onEventObject(mContext,"v3_course_tab", map);


            }
        }
    }

}
