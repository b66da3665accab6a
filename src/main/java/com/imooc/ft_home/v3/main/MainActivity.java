/*
 * Main tabbed screen of the app. It first checks that the app has been opened before, and
 * otherwise hands off to the loading screen. It hosts five tab fragments in a single container.
 * Each fragment is created on first selection and then toggled with hide/show, so each keeps its
 * state between tabs. Navigation requests from launch-intent extras, deep-link parameters and the
 * popup dialog all go through jump, which maps a bannerType string to a detail screen. Update
 * checks run on resume and on returning to the home tab. A successful check may lead to the popup.
 * A local broadcast receiver launches APK installation.
 */
package com.imooc.ft_home.v3.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.igexin.sdk.PushManager;
import com.imooc.ft_home.R;
import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.push.PushUtils;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseFragment;
import com.imooc.ft_home.v3.evaluation.EvaluationFragmentV3New;
import com.imooc.ft_home.v3.home.HomeFragmentV3;
import com.imooc.ft_home.v3.me.MeFragment;
import com.imooc.ft_home.v3.medal.GongyueActivityV3;
import com.imooc.ft_home.v3.parent.CircleFragment;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_base.ft_home.model.HomeEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.HomeDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.base.BaseApplication;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_update.app.UpdateHelper;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most detail screens are started with request code NOTIFICATION, and onActivityResult uses that
 * code to bring the home tab back.
 */
public class MainActivity extends BaseActivity {

    private RadioGroup mRadioGroup;
    private RadioButton mHome;
    private RadioButton mFile;
    private RadioButton mMember;
    private RadioButton mWrite;
    private RadioButton mMe;

    /**
     * Each fragment stays null until its tab is first selected, and hideFragment treats null as
     * "never added".
     */
    private Fragment mHomeFrag;
    private Fragment mFileFrag;
    private Fragment mMemberFrag;
    private Fragment mWriteFrag;
    private Fragment mMeFrag;

    /**
     * Guide overlay: img is tapped through three steps, and focus1..focus3 mark which step is
     * current.
     */
    private View guide, focus1, focus2, focus3;
    private View two, three, four;
    private ImageView img;


    /**
     * Request code used by jump for every target except bannerType "6" and matched in
     * onActivityResult.
     */
    private static final int NOTIFICATION = 1;
    /**
     * Non-null means the receiver is registered, so registerBroadcastReceiver's null check
     * prevents double registration.
     */
    private UpdateReceiver mReceiver = null;

    private AntiShake antiShake;

    /**
     * Created lazily on the first popup response and then reused. While it is showing, onResume
     * and select(0) skip checkUpdate.
     */
    private HomeDialog homeDialog;


    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this check fails, the loading activity takes over. The return stops the rest of
        // onCreate (content view, receiver, SDK setup) from running on a finishing activity.
        if (!LoginImpl.getInstance().hasOpen(this)) {
            ((BaseApplication) getApplication()).startLoadingActivity();
            finish();
            return;
        }


        // With link data present, the deep-link SDK resolves it and reports to
        // umlinkAdapter.onLink. Marking not-first prevents a later install-parameter query.
        Uri uri = getIntent().getData();
        if (uri != null) {
            MobclickLink.handleUMLinkURI(this, uri, umlinkAdapter);
            LoginImpl.getInstance().setNotFirst(this);
        } else {
            // Without link data, install parameters are queried only on the first launch. The
            // result arrives in umlinkAdapter.onInstall.
            if (!LoginImpl.getInstance().isNotFirst(this)) {
                MobclickLink.getInstallParams(this, umlinkAdapter);
                LoginImpl.getInstance().setNotFirst(this);
            }
        }
        ((BaseApplication) getApplication()).initSdk();

        // Registered before any UI exists. onDestroy unregisters it, so the receiver lives exactly
        // as long as this activity.
        registerBroadcastReceiver();

        setContentView(R.layout.activity_home);
        initView();

        initData();

        // On first start this only adds the home fragment; checkUpdate is skipped because
        // mHomeFrag was null. onResume runs the first check.
        select(0);

        ShareManager.getInstance().regToWx(this);
        antiShake = new AntiShake();


        String gttask = getIntent().getStringExtra("gttask");
        String gtaction = getIntent().getStringExtra("gtaction");
        // Plain string concatenation: a missing gttask becomes the text "null" followed by the
        // client id.
        String gtmessageid = gttask + PushManager.getInstance().getClientid(this);
        if (gtaction != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric gtaction, and
            // nothing here catches it.
            int gtactionInt = Integer.parseInt(gtaction);
            PushManager.getInstance().sendFeedbackMessage(this, gttask, gtmessageid, gtactionInt);
        }

        String bannerType = getIntent().getStringExtra("bannerType");
        String activityIndentification = getIntent().getStringExtra("activityIndentification");
        String link = getIntent().getStringExtra("link");
        // Decoded only when non-empty, e.g. "a%2Fb" becomes "a/b". Null or empty links pass
        // through, and jump ignores them.
        if (!TextUtils.isEmpty(link)) {
            link = URLDecoder.decode(link);
        }
        jump(bannerType, activityIndentification, link);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            MobclickLink.handleUMLinkURI(this, uri, umlinkAdapter);
        }

        String bannerType = intent.getStringExtra("bannerType");
        String activityIndentification = intent.getStringExtra("activityIndentification");
        String link = intent.getStringExtra("link");
        if (!TextUtils.isEmpty(link)) {
            link = URLDecoder.decode(link);
        }
        jump(bannerType, activityIndentification, link);


    }

    private void initView() {
        mRadioGroup = findViewById(R.id.radio_group);
        // Maps the checked button id to a tab index 0–4, in the same order as the branches in
        // select.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.home) {
                    select(0);
                } else if (i == R.id.file) {
                    select(1);
                } else if (i == R.id.member) {
                    select(2);
                } else if (i == R.id.write) {
                    select(3);
                } else if (i == R.id.me) {
                    select(4);
                }
            }
        });
        mHome = findViewById(R.id.home);
        mFile = findViewById(R.id.file);
        mMember = findViewById(R.id.member);
        mWrite = findViewById(R.id.write);
        mMe = findViewById(R.id.me);


        mWrite1 = findViewById(R.id.write1);
        // Opens the evaluation web page with type 4 and empty ids. The domain switches to the test
        // host when Constant.isTest is set.
        mWrite1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String domain = Constant.H5_URL;
                if (Constant.isTest) {
                    domain = Constant.H5_URL_TEST;
                }
                ARouter.getInstance().build("/webview/evaluation_browser_activity")
                        .withInt("type", 4)
                        .withString("domain", domain)
                        .withString("evalId", "")
                        .withString("groupId", "")
                        .withString("resultId", "")
                        .withString("title", "")
                        .withString("image", "")
                        .navigation();

            }
        });


        guide = findViewById(R.id.guide);
        img = findViewById(R.id.img);
        focus1 = findViewById(R.id.focus1);
        focus2 = findViewById(R.id.focus2);
        focus3 = findViewById(R.id.focus3);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        four = findViewById(R.id.four);
        if (LoginImpl.getInstance().hasGuide(this)) {
            guide.setVisibility(View.GONE);
        } else {
            guide.setVisibility(View.GONE);
        }
        // Each tap advances one step, chosen by which focus view is visible: step 1 swaps in the
        // guide2 image and shows focus2/three, step 2 swaps in guide3 and shows focus3/four, and
        // step 3 hides the overlay and records it as seen. With no focus view visible, a tap does
        // nothing.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (focus1.getVisibility() == View.VISIBLE) {
                    img.setImageResource(ResourceUtil.getMipmapId(MainActivity.this, "guide2"));
                    focus1.setVisibility(View.GONE);
                    focus2.setVisibility(View.VISIBLE);
                    two.setVisibility(View.INVISIBLE);
                    three.setVisibility(View.VISIBLE);
                } else if (focus2.getVisibility() == View.VISIBLE) {
                    img.setImageResource(ResourceUtil.getMipmapId(MainActivity.this, "guide3"));
                    focus2.setVisibility(View.GONE);
                    focus3.setVisibility(View.VISIBLE);
                    three.setVisibility(View.INVISIBLE);
                    four.setVisibility(View.VISIBLE);
                } else if (focus3.getVisibility() == View.VISIBLE) {
                    guide.setVisibility(View.GONE);
                    LoginImpl.getInstance().setHasGuide(MainActivity.this);
                }
            }
        });

    }

    private View mWrite1;

    private void initData() {

    }


    /**
     * Hides every added fragment and then adds or shows the chosen one in a single transaction.
     * Only re-showing an existing home fragment triggers checkUpdate. An index outside 0–4 hides
     * everything and shows nothing.
     */
    private void select(int index) {
        tab = index;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        if (index == 0) {
            if (mHomeFrag == null) {
                mHomeFrag = HomeFragmentV3.newInstance();
                ft.add(R.id.fragment, mHomeFrag);
            } else {
                ft.show(mHomeFrag);
                if (homeDialog == null || !homeDialog.isShowing()) {
                    checkUpdate();
                }
            }
        } else if (index == 1) {
            if (mFileFrag == null) {
                mFileFrag = CourseFragment.newInstance();
                ft.add(R.id.fragment, mFileFrag);
            } else {
                ft.show(mFileFrag);
            }
        } else if (index == 2) {
            if (mMemberFrag == null) {
                mMemberFrag = CircleFragment.newInstance();
                ft.add(R.id.fragment, mMemberFrag);
            } else {
                ft.show(mMemberFrag);
            }
        } else if (index == 3) {
            if (mWriteFrag == null) {
                mWriteFrag = EvaluationFragmentV3New.newInstance();
                ft.add(R.id.fragment, mWriteFrag);
            } else {
                ft.show(mWriteFrag);
            }
        } else if (index == 4) {
            if (mMeFrag == null) {
                mMeFrag = MeFragment.newInstance();
                ft.add(R.id.fragment, mMeFrag);
            } else {
                ft.show(mMeFrag);
            }
        }
        // commit is asynchronous, so the hide/show takes effect on a later main-thread pass, not
        // before select returns.
        ft.commit();
    }

    /**
     * Last index passed to select, exposed through getTab.
     */
    private int tab = 0;

    public int getTab() {
        return tab;
    }

    /**
     * Null checks are needed because hiding a fragment that was never added to the manager is not
     * possible.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (mHomeFrag != null) {
            ft.hide(mHomeFrag);
        }
        if (mFileFrag != null) {
            ft.hide(mFileFrag);
        }
        if (mMemberFrag != null) {
            ft.hide(mMemberFrag);
        }
        if (mWriteFrag != null) {
            ft.hide(mWriteFrag);
        }
        if (mMeFrag != null) {
            ft.hide(mMeFrag);
        }
    }


    /**
     * super is not called, so the fragment manager state is not stored. A recreated activity
     * rebuilds the home fragment through onCreate's select(0) instead of restoring the tab
     * fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so an update check does not start while the popup is on screen.
        if (homeDialog == null || !homeDialog.isShowing()) {
            checkUpdate();
        }

        LoginImpl.getInstance().getUser(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its fragments survive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the early finish in onCreate, mReceiver is still null, and the null check in
        // unRegisterBroadcastReceiver skips unregistering.
        unRegisterBroadcastReceiver();
    }


    /**
     * Popup path: after a successful update check, it needs a logged-in user and the home button
     * checked, then fetches the activity banner. It shows the dialog only when getIsPop() is 1.
     */
    private void checkUpdate() {
        UpdateHelper.checkUpdate(this, Constant.isTest, false, new UpdateHelper.Delegate() {
            @Override
            public void onSuccess() {
                if (!LoginImpl.getInstance().hsaLogin(MainActivity.this, false)) {
                    return;
                }
                if (!mHome.isChecked()) {
                    return;
                }
                RequestCenter.activity(MainActivity.this, new HCallback<BannerBean>() {
                    @Override
                    public void onSuccess(BannerBean data, int code, String msg, IHttpResult iHttpResult) {
                        if (data != null && data.getIsPop() == 1) {
                            if (homeDialog == null) {
                                homeDialog = new HomeDialog(MainActivity.this);
                                // The delegate is set once, at creation. It logs an analytics
                                // event and routes the tapped banner through jump.
                                homeDialog.setDelegate(new HomeDialog.Delegate() {
                                    @Override
                                    public void onClick(String bannerType, String activityIndentification, String link) {
                                        //友盟
                                        UmengUtil.onEventObject(MainActivity.this, "v3_popup", null);

                                        jump(bannerType, activityIndentification, link);
                                    }
                                });
                            }
                            // Prevents calling show on a dialog that is already visible when a
                            // second response arrives.
                            if (!homeDialog.isShowing()) {
                                homeDialog.show(data.getCoverPic(), data.getBannerType(), data.getActivityIndentification(), data.getLink());
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * A value of "0" for the id or link counts as absent. The bannerType string picks the target,
     * and an unknown or null type does nothing. Example: type "0" with link "0" sets link to null
     * and returns without opening anything.
     */
    private void jump(String bannerType, String activityIndentification, String link) {
        if ("0".equals(activityIndentification)) {
            activityIndentification = null;
        }
        if ("0".equals(link)) {
            link = null;
        }

        if ("1".equals(bannerType)) {
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            Intent i = new Intent(this, CourseDetailActivityV3.class);
            i.putExtra("courseId", activityIndentification);
            startActivityForResult(i, NOTIFICATION);
        } else if ("2".equals(bannerType)) {
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            Intent i = new Intent(this, EvaluationDetailActivity.class);
            i.putExtra("examId", activityIndentification);
            startActivityForResult(i, NOTIFICATION);
        } else if ("3".equals(bannerType)) {
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            Intent i = new Intent(this, SpecialDetailActivity.class);
            i.putExtra("specialId", activityIndentification);
            startActivityForResult(i, NOTIFICATION);
        } else if ("0".equals(bannerType)) {
            if (TextUtils.isEmpty(link)) {
                return;
            }
            ARouter.getInstance().build("/webview/browser_activity")
                    .withString("url", link)
                    .navigation(this, NOTIFICATION);
        } else if ("5".equals(bannerType)) {
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            // Type "5" needs an int id, e.g. "42" becomes articleId 42. Non-numeric text or values
            // outside int range throw NumberFormatException.
            int id = Integer.parseInt(activityIndentification);
            Intent i = new Intent(this, ArticleActivityV3.class);
            i.putExtra("articleId", id);
            startActivityForResult(i, NOTIFICATION);
        } else if ("4".equals(bannerType)) {
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            // Type "4" parses the id as a long, so ids beyond int range are accepted here, unlike
            // type "5".
            long id = Long.parseLong(activityIndentification);
            Intent i = new Intent(this, CircleDetailActivity.class);
            i.putExtra("id", id);
            startActivityForResult(i, NOTIFICATION);

        } else if ("6".equals(bannerType)) {
            // The only target needing no id, and started without a request code, so returning from
            // it does not re-select home.
            Intent i = new Intent(this, GongyueActivityV3.class);
            startActivity(i);
        }
    }


    @Override
    protected void onLogin() {
        super.onLogin();
        String cid = PushUtils.getClientid(this);
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        RequestCenter.bindCid(this, cid, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int code, String msg, IHttpResult iHttpResult) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // performClick on the home radio button checks it, which fires onCheckedChanged and
        // select(0) only if another tab was checked. Re-showing home also runs checkUpdate.
        if (requestCode == NOTIFICATION) {
            //重新加载数据
            mHome.performClick();
        }
    }

    @Override
    protected void onLogout() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so UpdateHelper can react to permissions it requested during an
        // update.
        UpdateHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void registerBroadcastReceiver() {
        if (mReceiver == null) {
            mReceiver = new UpdateReceiver();
            // LocalBroadcastManager delivers only within this app's process, for intents matching
            // UpdateHelper.UPDATE_ACTION.
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(UpdateHelper.UPDATE_ACTION));
        }
    }

    private void unRegisterBroadcastReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }


    /**
     * On an update broadcast, it builds an install intent from the "apk" extra through Utils and
     * starts it with the receiver's context.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            context.startActivity(Utils.getInstallApkIntent(context, intent.getStringExtra("apk")));
        }
    }


    /**
     * Shared by onCreate, onNewIntent and onInstall, so every deep link ends in the same routing.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String s, HashMap<String, String> hashMap) {
            // Routing needs a non-empty parameter map. A non-empty s with an empty map passes the
            // outer check but does nothing.
            if (!s.isEmpty() || !hashMap.isEmpty()) {
                if (!hashMap.isEmpty()) {
                    String bannerType = hashMap.get("bannerType");
                    String activityIndentification = hashMap.get("activityIndentification");
                    String link = hashMap.get("link");
                    if (!TextUtils.isEmpty(link)) {
                        link = URLDecoder.decode(link);
                    }

                    // bannerType "11" is handled here rather than in jump. It opens the evaluation
                    // web page with type 0 when groupId is "11" or "12", and type 2 otherwise. All
                    // other types go to jump.
                    if ("11".equals(bannerType)) {
                        String groupId = hashMap.get("groupId");
                        String evalId = hashMap.get("evalId");
                        String resultId = hashMap.get("resultId");
                        String domain = Constant.H5_URL;
                        if (Constant.isTest) {
                            domain = Constant.H5_URL_TEST;
                        }
                        if ("11".equals(groupId) || "12".equals(groupId)) {
                            ARouter.getInstance().build("/webview/evaluation_browser_activity")
                                    .withInt("type", 0)
                                    .withString("domain", domain)
                                    .withString("evalId", evalId)
                                    .withString("groupId", groupId)
                                    .withString("resultId", resultId)
                                    .withString("title", "")
                                    .withString("image", "")
                                    .navigation();
                        } else {
                            ARouter.getInstance().build("/webview/evaluation_browser_activity")
                                    .withInt("type", 2)
                                    .withString("domain", domain)
                                    .withString("evalId", evalId)
                                    .withString("groupId", groupId)
                                    .withString("resultId", resultId)
                                    .withString("title", "")
                                    .withString("image", "")
                                    .navigation();
                        }
                    } else {
                        jump(bannerType, activityIndentification, link);
                    }

                }
            }

        }

        @Override
        public void onError(String s) {

        }

        @Override
        public void onInstall(HashMap<String, String> hashMap, Uri uri) {
            // The install URI is fed back into handleUMLinkURI, so deferred links arrive in
            // onLink. A non-empty map alone does nothing.
            if (!hashMap.isEmpty() || !uri.toString().isEmpty()) {
                if (!uri.toString().isEmpty()) {
                    MobclickLink.handleUMLinkURI(MainActivity.this, uri, umlinkAdapter);
                }
            }
        }
    };


    /**
     * Delivered on the main thread. Clicking mWrite checks it, which switches to tab 3 through
     * onCheckedChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent homeEvent) {
        mWrite.performClick();
    }

}
