/*
 * Checks UpdateHelper.checkUpdate end to end against StubServer. Each test triggers a check, then
 * idleUntil pumps the main looper until the expected dialog, broadcast or delegate call shows up.
 * In these tests the arguments (false, false) lead to the optional UpdateDialog, (true, false) to
 * the forced UpdateDialogV3, and (false, true) with an up-to-date version to a toast and no
 * dialog. The successes counter, bumped by the delegate, records when UpdateHelper lets the caller
 * carry on.
 */
package com.imooc.lib_update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.imooc.lib_update.app.UpdateHelper;
import com.imooc.lib_update.update.UpdateDialog;
import com.imooc.lib_update.update.UpdateDialogV3;
import com.imooc.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The update check against the backend stand-in (release channel: 1.1.0, optional; test
 * channel: 1.2.0, forced), from an app installed as version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    private AppCompatActivity activity;
    private int successes;
    /**
     * JUnit makes a new instance per test, so every test's counter starts at 0.
     */
    private final UpdateHelper.Delegate delegate = () -> successes++;

    @Before
    public void setUp() throws Exception {
        // Obtains the shared server before any check is made.
        StubServer.shared();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * At most 500 rounds of idling plus a 10 ms sleep (about 5 s); the final assertion fails the
     * test if the condition still does not hold.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anOptionalUpdateIsOfferedDownloadedAndMayBeDeclined() throws Exception {
        UpdateHelper.checkUpdate(activity, false, false, delegate);
        // The dialog appears only after the server's answer is handled on the main looper, hence
        // the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.新增家长圈打卡\n2.修复已知问题", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(0, successes);

        // confirmed with storage allowed: the file comes from the server and is handed on to install
        Intent[] installed = new Intent[1];
        // Registered before the confirm click, so the broadcast carrying the downloaded file's
        // path in the apk extra is not missed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                installed[0] = intent;
            }
        }, new IntentFilter(UpdateHelper.UPDATE_ACTION));
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the click, so the download can go ahead without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.confirm_btn).performClick();
        idleUntil(() -> installed[0] != null);
        // Once the download has finished, the progress text reads 100% and the file named by the
        // apk extra holds 204800 bytes.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.percent)).getText().toString());
        assertEquals(204800, new File(installed[0].getStringExtra("apk")).length());

        // Declining an optional update closes the dialog and calls the delegate once, whereas the
        // forced test expects successes to stay 0.
        dialog.findViewById(R.id.cancle_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, successes);
    }

    @Test
    public void aForcedUpdateTakesTheScreenAndHoldsTheDelegate() throws Exception {
        UpdateHelper.checkUpdate(activity, true, false, delegate);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialogV3);
        assertEquals("测试版：新测评体系，需更新后使用", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertEquals(0, successes);
    }

    @Test
    public void aCheckByHandWhenUpToDateSaysSo() throws Exception {
        // Raising the installed versionCode to 2 is what makes this check find nothing newer; the
        // third argument true marks it as a check made by hand, which shows the toast.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        UpdateHelper.checkUpdate(activity, false, true, delegate);
        idleUntil(() -> successes == 1);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // This path must not open any dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
