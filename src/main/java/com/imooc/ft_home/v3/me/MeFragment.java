/*
 * Shows the account tab: a header with avatar, nickname and an unread-message badge, plus a set of
 * entries that each open another screen. Most entry clicks pass two gates in order: the shared
 * AntiShake check drops the click when it returns true, then LoginImpl.hsaLogin(mContext, true)
 * must return true before an activity starts. Header state is driven from three places: onResume
 * and onShow reset it by login state and ask MePresenter for the unread count, which comes back
 * through onUnreadNum1; UserEvent fills avatar and name; LogoutEvent resets them. The fragment
 * stays registered on the default EventBus from onCreate until onDestroy.
 */
package com.imooc.ft_home.v3.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.v3.coursetask.TagActivity1;
import com.imooc.ft_home.v3.iview.IMeView;
import com.imooc.ft_home.v3.medal.MedalActivity;
import com.imooc.ft_home.v3.presenter.MePresenter;
import com.imooc.ft_home.view.course.ArticleListActivity;
import com.imooc.ft_home.view.evaluation.EvaluationListActivity;
import com.imooc.ft_home.view.parent.MyCircleActivity;
import com.imooc.ft_home.view.setting.NotificationActivity;
import com.imooc.ft_home.view.setting.OrderActivity;
import com.imooc.lib_base.ft_home.model.HomeEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.ShareManager;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IMeView so that MePresenter, which is built with this fragment, can hand the unread
 * count back through onUnreadNum1.
 */
public class MeFragment extends BaseFragment implements IMeView {

    /**
     * Request code 16 for the evaluation list; onActivityResult compares against it to tell that
     * result apart from any other.
     */
    private static final int EVALUATION = 0x10;
    private View statusbar;
    private View setting;
    private View message;
    private TextView dot;
    private ImageView avatar;
    private TextView name;
    private View edit;
    private View view_medal;
    private View zan;
    private View circle;
    private View write;
    private View heart;
    private View order;
    private View customer;
    /**
     * Assigned at the end of onCreateView; every click listener reads it, and no click can arrive
     * before the view has been returned.
     */
    private AntiShake antiShake;
    /**
     * The host activity, captured in onCreate; used as the context for login checks, intents,
     * image loading and analytics.
     */
    private Context mContext;
    private MePresenter mMePresenter;
    /**
     * Last count received in onUnreadNum1; the badge is shown only when it is above zero.
     */
    private int unreadNum1;
    private View rule1;
    private View rule2;

    public static Fragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView, so mContext is already set when the status bar
        // height and the listeners use it.
        mContext = getActivity();
        // Pairs with the unregister in onDestroy; the @Subscribe methods below receive events only
        // between these two calls.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, null);
        statusbar = view.findViewById(R.id.statusbar);
        // The statusbar spacer takes the system status bar height from StatusBarUtil, so the
        // header content starts below the status bar.
        ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(mContext);
        statusbar.setLayoutParams(layoutParams);
        setting = view.findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from antiShake.check drops this click; the key string groups
                // clicks per entry.
                if (antiShake.check("setting")) {
                    return;
                }

                // hsaLogin gets true in click handlers but false in onResume and onShow; the
                // settings screen opens only when it returns true.
                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, SettingActivityV3.class);
                    startActivity(intent);
                }
            }
        });

        message = view.findViewById(R.id.message);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("bell")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, NotificationActivity.class);
                    intent.putExtra("isOpen", true);
                    startActivity(intent);
                }
            }
        });

        // The badge that onUnreadNum1 shows with the unread count or hides.
        dot = ((TextView) view.findViewById(R.id.dot));
        avatar = view.findViewById(R.id.avatar);
        name = ((TextView) view.findViewById(R.id.name));
        // The name, edit and view entries all open MeActivityV3 and share the anti-shake key "me".
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("me")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    startActivity(new Intent(mContext, MeActivityV3.class));
                }
            }
        });

        edit = view.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("me")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    startActivity(new Intent(mContext, MeActivityV3.class));
                }

            }
        });

        View view1 = view.findViewById(R.id.view);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("me")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    startActivity(new Intent(mContext, MeActivityV3.class));
                }

            }
        });

        view_medal = view.findViewById(R.id.view_medal);
        view_medal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("medal")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    startActivity(new Intent(mContext, MedalActivity.class));
                }

            }
        });

        zan = view.findViewById(R.id.zan);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("zan")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, ArticleListActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });

        circle = view.findViewById(R.id.circle);
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("circle")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    startActivity(new Intent(mContext, MyCircleActivity.class));
                }
            }
        });

        write = view.findViewById(R.id.write);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("write")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, EvaluationListActivity.class);
                    intent.putExtra("type", 0);
                    // Started for a result with EVALUATION so that onActivityResult can act when
                    // the list comes back with RESULT_OK.
                    startActivityForResult(intent, EVALUATION);

                }
            }
        });

        heart = view.findViewById(R.id.heart);
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("course")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, TagActivity1.class);
                    intent.putExtra("canBack", true);
                    startActivity(intent);
                }
            }
        });

        order = view.findViewById(R.id.order);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("order")) {
                    return;
                }

                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    startActivity(new Intent(mContext, OrderActivity.class));
                }
            }
        });

        customer = view.findViewById(R.id.customer);
        // Unlike the other entries, this one has no login check: it records a v3_customer_service
        // analytics event and opens a mini program page through ShareManager.
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("customer")) {
                    return;
                }

                UmengUtil.onEventObject(mContext, "v3_customer_service", null);


                ShareManager.getInstance().openMiniApp(mContext, "/pages/my/index/index");
            }
        });

        rule1 = view.findViewById(R.id.rule1);
        // rule1 and rule2 share the anti-shake key "rule"; each opens a fixed page in the browser
        // activity reached by its ARouter path.
        rule1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("rule")) {
                    return;
                }

                ARouter.getInstance()
                        .build("/webview/browser_activity")
                        .withString("url", "https://portal.example/bg/sun_secret.html")
                        .navigation();
            }
        });

        rule2 = view.findViewById(R.id.rule2);
        rule2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("rule")) {
                    return;
                }

                ARouter.getInstance()
                        .build("/webview/browser_activity")
                        .withString("url", "https://portal.example/bg/sun_support.html")
                        .navigation();
            }
        });

        // The presenter and AntiShake are built after all listeners are set, but before the view
        // is returned, so they exist before any click or onResume uses them.
        mMePresenter = new MePresenter(this);
        antiShake = new AntiShake();
        // Requests the current user; name and avatar are filled in only by onUserEvent.
        LoginImpl.getInstance().getUser(mContext);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, name and avatar are cleared and the unread count is requested, so they
        // stay empty until a UserEvent arrives; otherwise the logged-out label is shown and the
        // badge hidden.
        if (LoginImpl.getInstance().hsaLogin(mContext, false)) {
            name.setText("");
            avatar.setImageBitmap(null);
            mMePresenter.unreadNum1(mContext);
        } else {
            name.setText("立即登录");
            avatar.setImageBitmap(null);
            dot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (LoginImpl.getInstance().hsaLogin(mContext, false)) {
            name.setText("");
            avatar.setImageBitmap(null);
            mMePresenter.unreadNum1(mContext);
        } else {
            name.setText("立即登录");
            avatar.setImageBitmap(null);
            dot.setVisibility(View.GONE);
        }
        LoginImpl.getInstance().getUser(mContext);
    }

    @Override
    public void onUnreadNum1(Integer o) {
        unreadNum1 = o;
        if (unreadNum1 > 0) {
            dot.setVisibility(View.VISIBLE);
            dot.setText(unreadNum1 + "");
        } else {
            dot.setVisibility(View.GONE);
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so views are changed directly; the header
     * returns to the same logged-out state that onResume sets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        name.setText("立即登录");
        avatar.setImageBitmap(null);
        dot.setVisibility(View.GONE);
    }

    /**
     * Loads the avatar as a circle from the user's avatar URL and shows the nickname, on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        ImageLoaderManager.getInstance().displayImageForCircle(avatar, event.userBean.getAvatarUrl());
        name.setText(event.userBean.getNickname());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the evaluation list posts a HomeEvent to other subscribers.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EVALUATION) {
                HomeEvent event = new HomeEvent();
                EventBus.getDefault().post(event);
            }
        }
    }
}
