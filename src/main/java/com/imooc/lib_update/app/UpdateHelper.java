package com.imooc.lib_update.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.HttpManager;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;
import com.imooc.lib_update.update.API;
import com.imooc.lib_update.update.UpdateDialog;
import com.imooc.lib_update.update.UpdateDialogV3;
import com.imooc.lib_update.update.model.UpdateBean;

/**
 * Entry of the update module: the application starts it once, and the module keeps the
 * application context it hands in.
 */
public final class UpdateHelper {

    /** Broadcast (local) with extra "apk" when a download started at launch is complete. */
    public static final String UPDATE_ACTION = "com.imooc.lib_update.UPDATE_ACTION";
    /** The same, for a download started by a check by hand (the settings screen installs it). */
    public static final String INSTALL_ACTION = "com.imooc.lib_update.INSTALL_ACTION";

    private static Application mApplication;
    private static UpdateDialog mUpdateDialog;
    private static UpdateDialogV3 mUpdateDialogV3;

    public static void init(Application application) {
        mApplication = application;
    }

    /**
     * Asks the server for the newest version on the test or release channel. A newer one than
     * the installed app is offered: a forced one (isupload "1") full screen with no way out,
     * another in a dialog the user may cancel. The delegate hears onSuccess once there is no
     * forced update in the way: at once when the app is up to date, or when the user cancels the
     * offer. Checked by hand (manual), "up to date" is said in a toast, and the finished download
     * is broadcast as INSTALL_ACTION instead of UPDATE_ACTION. While an offer is on an
     * activity's screen, a check from that activity makes no second one.
     */
    public static void checkUpdate(final Activity activity, boolean isTest, final boolean manual, final Delegate delegate) {
        API api = HttpManager.getInstance().getApiService(API.class);
        HttpManager.getInstance().toSubscribe(api.version("android", isTest ? 1 : 0), activity, new HCallback<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean data, int code, String msg, IHttpResult result) {
                if (activity.isFinishing()) {
                    return;
                }
                if (data == null || data.getVersionCode() <= versionCode(activity)) {
                    if (manual) {
                        Toast toast = Toast.makeText(activity.getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    if (delegate != null) {
                        delegate.onSuccess();
                    }
                } else if ("1".equals(data.getIsupload())) {
                    if (mUpdateDialogV3 == null || !mUpdateDialogV3.isShowing() || mUpdateDialogV3.getOwnerActivity() != activity) {
                        mUpdateDialogV3 = new UpdateDialogV3(activity);
                        mUpdateDialogV3.setOwnerActivity(activity);
                        mUpdateDialogV3.show(data, manual);
                    }
                } else if (mUpdateDialog == null || !mUpdateDialog.isShowing() || mUpdateDialog.getOwnerActivity() != activity) {
                    mUpdateDialog = new UpdateDialog(activity);
                    mUpdateDialog.setOwnerActivity(activity);
                    mUpdateDialog.setDelegate(new UpdateDialog.Delegate() {
                        @Override
                        public void onCancel(boolean isDownloadFailed) {
                            if (delegate != null) {
                                delegate.onSuccess();
                            }
                        }
                    });
                    mUpdateDialog.show(data, manual);
                }
            }
        }, manual);
    }

    /** Hands a permission answer to the update dialog that asked for it (storage, to download). */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (mUpdateDialogV3 != null && mUpdateDialogV3.isShowing()) {
            mUpdateDialogV3.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressWarnings("deprecation")
    private static int versionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public interface Delegate {
        void onSuccess();
    }
}
