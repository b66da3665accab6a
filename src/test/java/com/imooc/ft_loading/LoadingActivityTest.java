package com.imooc.ft_loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.imooc.ft_loading.view.loading.LoadingActivity;
import com.imooc.imooc_voice.application.ImoocVoiceApplication;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.RuleDialog;
import com.imooc.lib_commin_ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the Application opens the consent screen; agreeing marks the app opened, so the
 * next start does not ask again, while refusing leaves it unopened.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private LoadingActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    @Test
    public void consentAcceptedMarksTheAppOpened() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ImoocVoiceApplication);
        assertFalse(LoginImpl.getInstance().hasOpen(app));

        LoadingActivity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RuleDialog && dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();

        assertTrue(LoginImpl.getInstance().hasOpen(app));
        assertTrue(first.isFinishing());

        ShadowDialog.reset();
        LoadingActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(second.isFinishing());
    }

    @Test
    public void consentRefusedLeavesTheAppUnopened() {
        LoadingActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(false, LoginImpl.getInstance().hasOpen(RuntimeEnvironment.getApplication()));
    }
}
