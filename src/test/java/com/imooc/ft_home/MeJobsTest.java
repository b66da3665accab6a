package com.imooc.ft_home;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.me.MeFragment;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_webview.activity.WebviewActivity;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab and the screens it opens: profile, settings, log out, customer service, the rule
 * pages and the medal wall.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    /** Starts the app from its icon and taps the Me tab; the screens the start opens are left. */
    private View openMeTab() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        main = AppDriver.launch(MainActivity.class, launch);
        ((RadioButton) main.findViewById(R.id.me)).performClick();
        AppDriver.settle();
        forgetStarted();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** Drops the record of screens started so far (onboarding prompts of the home tab). */
    private static void forgetStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // next
        }
    }

    private String started() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void meTabAsksForLoginThenShowsTheUser() {
        View me = openMeTab();
        TextView name = me.findViewById(R.id.name);
        assertEquals("立即登录", name.getText().toString());
        int[] needLogin = {R.id.setting, R.id.message, R.id.name, R.id.edit, R.id.view, R.id.view_medal,
                R.id.zan, R.id.circle, R.id.write, R.id.heart, R.id.order};
        for (int id : needLogin) {
            me.findViewById(id).performClick();
            assertEquals(LoginActivityNew.class.getName(), started());
            pause();
        }
        me.findViewById(R.id.customer).performClick();
        assertNull(started());

        me.findViewById(R.id.rule1).performClick();
        WebviewActivity rule = AppDriver.follow(main, WebviewActivity.class);
        WebView page = rule.findViewById(com.imooc.lib_commin_ui.R.id.webview);
        assertEquals("https://portal.example/bg/sun_secret.html", shadowOf(page).getLastLoadedUrl());
        pause();
        me.findViewById(R.id.rule2).performClick();
        rule = AppDriver.follow(main, WebviewActivity.class);
        page = rule.findViewById(com.imooc.lib_commin_ui.R.id.webview);
        assertEquals("https://portal.example/bg/sun_support.html", shadowOf(page).getLastLoadedUrl());

        AppDriver.reset();
        AppDriver.signIn("13900001301");
        View signedIn = openMeTab();
        TextView shown = signedIn.findViewById(R.id.name);
        waitFor("the user's name", () -> "家长1301".contentEquals(shown.getText()));
        assertTrue(LoginImpl.getInstance().hsaLogin(app(), false));
    }
}
