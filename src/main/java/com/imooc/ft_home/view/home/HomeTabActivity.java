/*
 * Hosts the four bottom tabs of the home screen, swapping fragments in one container and routing
 * jumps to detail screens. onCreate builds the views, shows tab 0 and passes the launch intent's
 * bannerType, activityIndentification and link extras to jump; onNewIntent and the pop-up banner
 * dialog call jump too. Each resume runs an update check, and when it succeeds for a logged-in
 * user a banner is fetched and may pop up in a HomeDialog. Grade choices are saved through
 * LoginImpl and announced as a TagEvent, which this activity also receives to refresh its filter
 * label. Returning from any jump target switches back to the home tab.
 */
package com.imooc.ft_home.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.push.PushUtils;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.view.course.ArticleActivity5;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.evaluation.EvaluationFragment;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.read.ReadFragment;
import com.imooc.ft_home.view.setting.SettingActivity;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.ft_home.view.teach.TeachFragment;
import com.imooc.lib_base.ft_home.model.HomeEvent;
import com.imooc.lib_base.ft_login.model.TagEvent;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.ChooseGradeDialog1;
import com.imooc.lib_commin_ui.HomeDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_update.app.UpdateHelper;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides BaseActivity's onLogin and onLogout hooks to bind the push client id and to reset the
 * avatar.
 */
public class HomeTabActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult: SETTING for the settings screen and NOTIFICATION
     * for every destination opened by jump; onActivityResult tells them apart.
     */
    private static final int SETTING = 0x01;
    private static final int NOTIFICATION = 0x02;

    /**
     * The intent carries no jump extras, so jump receives nulls and opens nothing.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeTabActivity.class);
        context.startActivity(intent);
    }

    private View mDot;
    private RadioGroup mRadioGroup;
    private ImageView mSetting;
    /**
     * Tab fragments are created on first selection and then kept, so a tab keeps its state while
     * hidden.
     */
    private Fragment mHomeFrag;
    private Fragment mReadFrag;
    private Fragment mTeachFrag;
    private Fragment mEvaluationFrag;
    /**
     * Created on the first banner that asks to pop and reused after that; update checks are
     * skipped while it is on screen.
     */
    private HomeDialog homeDialog;
    private TextView mFilter;
    /**
     * A true result from check makes a click handler return early, dropping repeated taps for the
     * same key.
     */
    private AntiShake antiShake;

    /**
     * Stored grade code: 0 means none chosen, and 1 to 13 map to labels in setGrade().
     */
    private int chooseGrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout so an update broadcast can start the install as soon as the
        // activity exists; onDestroy unregisters it.
        registerBroadcastReceiver();
        setContentView(R.layout.activity_home_tab);

        initView();
        initData();
        // mHomeFrag is still null here, so select adds the home fragment and skips the update
        // check of its show branch; onResume runs one anyway.
        select(0);

        ShareManager.getInstance().regToWx(this);
        // The click listeners set in initView read antiShake only when tapped, and by then it has
        // been assigned.
        antiShake = new AntiShake();

        // The link is URL-decoded only when it is non-empty; a null or empty link is passed
        // through unchanged.
        String bannerType = getIntent().getStringExtra("bannerType");
        String activityIndentification = getIntent().getStringExtra("activityIndentification");
        String link = getIntent().getStringExtra("link");
        jump(bannerType, activityIndentification, !TextUtils.isEmpty(link) ? URLDecoder.decode(link) : link);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same extraction as in onCreate, for an intent delivered to the running instance; the
        // visible tab is not changed here.
        String bannerType = intent.getStringExtra("bannerType");
        String activityIndentification = intent.getStringExtra("activityIndentification");
        String link = intent.getStringExtra("link");
        jump(bannerType, activityIndentification, !TextUtils.isEmpty(link) ? URLDecoder.decode(link) : link);
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    private RadioButton mHome;
    private RadioButton mRead;
    private RadioButton mTeach;
    private RadioButton mEvaluation;

    /**
     * Wires the search, grade filter, settings and tab controls; it must run before select() and
     * setGrade(), which both use mFilter.
     */
    private void initView() {
        View view = findViewById(R.id.search);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("search")) {
                    return;
                }
                startActivity(new Intent(HomeTabActivity.this, SearchActivity.class));
            }
        });
        mFilter = findViewById(R.id.filter);
        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and opened with the current chooseGrade
                // preselected.
                ChooseGradeDialog1 dialog = new ChooseGradeDialog1(HomeTabActivity.this);
                dialog.setDelegate(new ChooseGradeDialog1.Delegate() {
                    @Override
                    public void onChoose(int code) {
                        // chooseGrade is not updated here; setGrade(code) posts a TagEvent, and
                        // onTagEvent reloads the value and the label.
                        setGrade(code);

                        UmengUtil.onEventObject(HomeTabActivity.this, "grade_selection", null);
                    }
                });
                dialog.show(chooseGrade);
            }
        });
        // The first label comes from the stored grade; later changes arrive through onTagEvent.
        chooseGrade = LoginImpl.getInstance().getGrade(this);
        setGrade();

        mSetting = findViewById(R.id.setting);
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("setting")) {
                    return;
                }
                UmengUtil.onEventObject(HomeTabActivity.this, "setting", null);

                // When settings returns RESULT_OK, onActivityResult posts a HomeEvent, and
                // onHomeEvent turns it into a click on the evaluation tab.
                startActivityForResult(new Intent(HomeTabActivity.this, SettingActivity.class), SETTING);
            }
        });
        mDot = findViewById(R.id.dot);
        mRadioGroup = findViewById(R.id.radio_group);
        // Maps the four radio ids to select indexes 0 to 3; any other id is ignored.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.home) {
                    select(0);
                } else if (checkId == R.id.lock) {
                    select(1);
                } else if (checkId == R.id.star) {
                    select(2);
                } else if (checkId == R.id.write) {
                    select(3);
                }
            }
        });
        // Kept so onHomeEvent and onActivityResult can switch tabs with performClick, which checks
        // the button and fires the listener above; a button that is already checked fires no
        // change.
        mHome = findViewById(R.id.home);
        mRead = findViewById(R.id.lock);
        mTeach = findViewById(R.id.star);
        mEvaluation = findViewById(R.id.write);
    }

    public void showDot(boolean bShow) {
        if (bShow) {
            mDot.setVisibility(View.VISIBLE);
        } else {
            mDot.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the code first, then posts a TagEvent with no payload; subscribers, onTagEvent here
     * included, read the grade back from LoginImpl.
     */
    public void setGrade(int code) {
        LoginImpl.getInstance().setGrade(this, code);

        //设置完成，通知各个模块
        TagEvent event = new TagEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Example: chooseGrade 8 shows 初二 and 13 shows 学前, while 0 shows the placeholder 年级; a code
     * outside 0 to 13 leaves the label empty.
     */
    private void setGrade() {
        String grade = "";
        if (chooseGrade == 0) grade = "年级";

        else if (chooseGrade == 13) grade = "学前";
        else if (chooseGrade == 1) grade = "一年级";
        else if (chooseGrade == 2) grade = "二年级";
        else if (chooseGrade == 3) grade = "三年级";
        else if (chooseGrade == 4) grade = "四年级";
        else if (chooseGrade == 5) grade = "五年级";
        else if (chooseGrade == 6) grade = "六年级";

        else if (chooseGrade == 7) grade = "初一";
        else if (chooseGrade == 8) grade = "初二";
        else if (chooseGrade == 9) grade = "初三";

        else if (chooseGrade == 10) grade = "高一";
        else if (chooseGrade == 11) grade = "高二";
        else if (chooseGrade == 12) grade = "高三";

        mFilter.setText(grade);
    }

    /**
     * 根据position显示对应的Fragment，隐藏其余的
     */
    private void select(int i) {
        // Each call hides every existing fragment, then adds the chosen one on first use or shows
        // it, all in one transaction.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 先将其所有的Fragment隐藏了
        hideFragment(ft);
        if (0 == i) {
            if (mHomeFrag == null) {
                mHomeFrag = HomeFragmentNew.newInstance();
                ft.add(R.id.fragment, mHomeFrag);
            } else {
                ft.show(mHomeFrag);
                // Coming back to the home tab runs the update check again, unless the banner
                // dialog is on screen.
                if (homeDialog == null || !homeDialog.isShowing()) {
                    checkUpdate();
                }
            }
            // The grade filter is visible only on tabs 1 and 2.
            mFilter.setVisibility(View.GONE);
        } else if (1 == i) {
            if (mReadFrag == null) {
                mReadFrag = ReadFragment.newInstance();
                ft.add(R.id.fragment, mReadFrag);
            } else {
                ft.show(mReadFrag);
            }
            mFilter.setVisibility(View.VISIBLE);
        } else if (2 == i) {
            if (mTeachFrag == null) {
                mTeachFrag = TeachFragment.newInstance();
                ft.add(R.id.fragment, mTeachFrag);
            } else {
                ft.show(mTeachFrag);
            }
            mFilter.setVisibility(View.VISIBLE);
        } else if (3 == i) {
            if (mEvaluationFrag == null) {
                mEvaluationFrag = EvaluationFragment.newInstance();
                ft.add(R.id.fragment, mEvaluationFrag);
            } else {
                ft.show(mEvaluationFrag);
            }
            mFilter.setVisibility(View.GONE);
        }
        // commit is asynchronous, so the hide, add and show steps take effect on a later pass of
        // the main thread.
        ft.commit();
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragment(FragmentTransaction ft) {
        if (mHomeFrag != null) {
            ft.hide(mHomeFrag);
        }
        if (mReadFrag != null) {
            ft.hide(mReadFrag);
        }
        if (mTeachFrag != null) {
            ft.hide(mTeachFrag);
        }
        if (mEvaluationFrag != null) {
            ft.hide(mEvaluationFrag);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the banner can pop up
        // again each time the screen returns.
        if (homeDialog == null || !homeDialog.isShowing()) {
            checkUpdate();
        }
        // getUser's return value is discarded; the avatar image is set in onUserEvent.
        LoginImpl.getInstance().getUser(this);
        // Logged in: the avatar is cleared until onUserEvent loads it. Logged out: the
        // avatar_logout mipmap, found by name, is shown.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mSetting.setImageBitmap(null);
        } else {
            mSetting.setImageResource(ResourceUtil.getMipmapId(this, "avatar_logout"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, so the activity and
        // its fragments stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission result goes to UpdateHelper as well as to the base class.
        UpdateHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unRegisterBroadcastReceiver();
    }

    private void checkUpdate() {
        // Only UpdateHelper's onSuccess callback is handled, and only a logged-in user gets the
        // banner request.
        UpdateHelper.checkUpdate(this, Constant.isTest,
                false,
                new UpdateHelper.Delegate() {
                    @Override
                    public void onSuccess() {
                        if (!LoginImpl.getInstance().hsaLogin(HomeTabActivity.this, false))
                            return;
                        RequestCenter.activity(HomeTabActivity.this, new HCallback<BannerBean>() {
                            @Override
                            public void onSuccess(BannerBean data, int code, String msg, IHttpResult extra) {
                                // Pops up only when getIsPop() is 1; a null body or any other
                                // value leaves the dialog alone.
                                if (data != null && data.getIsPop() == 1) {
                                    if (homeDialog == null) {
                                        homeDialog = new HomeDialog(HomeTabActivity.this);
                                        homeDialog.setDelegate(new HomeDialog.Delegate() {
                                            @Override
                                            public void onClick(String bannerType, String activityIndentification, String link) {
                                                // Banner clicks take the same route as launch
                                                // extras, but the link is passed on without URL
                                                // decoding.
                                                jump(bannerType, activityIndentification, link);
                                            }
                                        });
                                    }
                                    if (!homeDialog.isShowing()) {
                                        homeDialog.show(data.getCoverPic(),
                                                data.getBannerType(),
                                                data.getActivityIndentification(),
                                                data.getLink());
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Opens the destination named by bannerType, with activityIndentification as its id or link as
     * a web URL; "0" in either counts as absent. Example: bannerType "4" with id "42" opens
     * CircleDetailActivity with the long extra 42, while bannerType "1" with id "0" opens nothing.
     * Unknown types are ignored, and every destination uses the NOTIFICATION request code.
     */
    private void jump(String bannerType, String activityIndentification, String link) {
        if ("0".equals(activityIndentification)) activityIndentification = null;
        if ("0".equals(link)) link = null;

        if ("1".equals(bannerType)) { //课程
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(HomeTabActivity.this, CourseDetailActivity2.class);
                intent.putExtra("courseId", activityIndentification);
                startActivityForResult(intent, NOTIFICATION);
            }
        } else if ("2".equals(bannerType)) { //测评
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(HomeTabActivity.this, EvaluationDetailActivity.class);
                intent.putExtra("examId", activityIndentification);
                startActivityForResult(intent, NOTIFICATION);
            }
        } else if ("3".equals(bannerType)) { //专题
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(HomeTabActivity.this, SpecialDetailActivity.class);
                intent.putExtra("specialId", activityIndentification);
                startActivityForResult(intent, NOTIFICATION);
            }
        } else if ("0".equals(bannerType)) { //链接
            if (!TextUtils.isEmpty(link)) {
                // Web links go through this ARouter route with the link as the "url" extra, still
                // using NOTIFICATION for the result.
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url", link)
                        .navigation(HomeTabActivity.this, NOTIFICATION);
            }
        } else if ("5".equals(bannerType)) { //文章
            if (!TextUtils.isEmpty(activityIndentification)) {
                // Article ids are sent as int and post ids below as long, so the id string must
                // parse as a decimal number of that type, or a NumberFormatException is thrown.
                int articleId = Integer.parseInt(activityIndentification);

                Intent intent = new Intent(HomeTabActivity.this, ArticleActivity5.class);
                intent.putExtra("articleId", articleId);
                startActivityForResult(intent, NOTIFICATION);
            }
        } else if ("4".equals(bannerType)) { //帖子
            if (!TextUtils.isEmpty(activityIndentification)) {
                long id = Long.parseLong(activityIndentification);

                Intent intent = new Intent(HomeTabActivity.this, CircleDetailActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, NOTIFICATION);
            }
        }
    }

    private void registerBroadcastReceiver() {
        // The null check stops a second call from registering a second receiver.
        if (mReceiver == null) {
            mReceiver = new UpdateReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(UpdateHelper.UPDATE_ACTION));
        }
    }

    private void unRegisterBroadcastReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Receives UpdateHelper.UPDATE_ACTION through the local broadcast manager, so only senders in
     * this process reach it.
     */
    private UpdateReceiver mReceiver = null;

    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the install intent built by Utils from the broadcast's "apk" extra.
            context.startActivity(Utils.getInstallApkIntent(context, intent.getStringExtra("apk")));
        }
    }

    @Override
    protected void onLogin() {
        super.onLogin();

        // After login, binds the push client id to the account; only success is handled, and it
        // records the binding in LoginImpl.
        RequestCenter.bindCid(HomeTabActivity.this, PushUtils.getClientid(this), new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int code, String msg, IHttpResult extra) {
                LoginImpl.getInstance().setHasBind(HomeTabActivity.this);
            }
        });
    }

    @Override
    protected void onLogout() {
        // Resets the avatar to the logged-out image, the same as the logged-out branch of
        // onResume.
        mSetting.setImageResource(ResourceUtil.getMipmapId(this, "avatar_logout"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Loads the user's avatar URL into the settings button as a circle.
        ImageLoaderManager.getInstance().displayImageForCircle(mSetting, event.userBean.getAvatarUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event) {
        // Switches to tab 3 by clicking its radio button, which fires the tab listener.
        mEvaluation.performClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagEvent(TagEvent event) {
        // Reloads the grade from storage instead of reading the event, so the label matches
        // whatever setGrade last saved.
        chooseGrade = LoginImpl.getInstance().getGrade(this);
        setGrade();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two checks are separate: SETTING needs RESULT_OK, while any return from a
        // NOTIFICATION destination switches back to the home tab, whatever its result.
        if (resultCode == RESULT_OK && requestCode == SETTING) {
            HomeEvent event = new HomeEvent();
            EventBus.getDefault().post(event);
        }
        if (requestCode == NOTIFICATION) {
            mHome.performClick();
        }
    }
}
