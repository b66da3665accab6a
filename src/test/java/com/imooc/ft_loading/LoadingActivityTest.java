/*
 * Robolectric tests of the first-start consent flow. Each test opens the app through AppDriver and
 * expects the main screen to finish at once and hand over to LoadingActivity, whose RuleDialog is
 * then accepted or refused. The outcome is checked through LoginImpl.hasOpen and the next started
 * activity. After acceptance, a second openApp must keep MainActivity alive and start nothing. App
 * state is reset before and after every test, so the opened flag set in one test cannot reach the
 * next.
 */
package com.imooc.ft_loading;

import static com.imooc.testing.AppDriver.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_loading.view.loading.LoadingActivity;
import com.imooc.imooc_voice.application.ImoocVoiceApplication;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.R;
import com.imooc.lib_commin_ui.RuleDialog;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher screen sends a first start to the consent; agreeing marks the app
 * opened and opens the main screen, so the next start stays there, while refusing leaves the
 * app unopened.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void setUp() {
        AppDriver.server();
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    /**
     * Requires the given main screen to be already finishing, follows the LoadingActivity it
     * started, and returns the consent dialog; it fails unless the latest dialog is a showing
     * RuleDialog.
     */
    private Dialog consent(MainActivity main) {
        assertTrue(main.isFinishing());
        AppDriver.follow(main, LoadingActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RuleDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void consentAcceptedOpensTheMainScreenFromThenOn() {
        assertTrue(app() instanceof ImoocVoiceApplication);
        consent(AppDriver.openApp()).findViewById(R.id.confirm_btn).performClick();
        assertTrue(LoginImpl.getInstance().hasOpen(app()));
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertTrue(home.getComponent().getClassName().equals(MainActivity.class.getName()));

        // Clears the recorded dialogs so that the second start is not judged by the consent dialog
        // left over from the first.
        ShadowDialog.reset();
        MainActivity second = AppDriver.openApp();
        assertFalse(second.isFinishing());
        // Null means nothing was started after the main-screen intent taken above, so the consent
        // flow did not run again on the second start.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void consentRefusedLeavesTheAppUnopened() {
        Dialog dialog = consent(AppDriver.openApp());
        dialog.findViewById(R.id.cancle_btn).performClick();
        assertFalse(LoginImpl.getInstance().hasOpen(app()));
        // Refusing must start no activity at all, so the main screen is never reached.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
