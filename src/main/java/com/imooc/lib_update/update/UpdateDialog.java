/*
 * Shows a fixed, non-cancelable update prompt with the release notes. On confirm it downloads the
 * new APK into app storage while drawing progress, then asks the host to install it by local
 * broadcast. show(UpdateBean, boolean) must be called before any button press, because the
 * download URL, the forced-update flag and the broadcast action all come from what it stores. If
 * storage permissions are missing, confirm requests them, and the host Activity must pass the
 * result into onRequestPermissionsResult to continue. Download callbacks update curProgress and
 * redraw through showProgress; failures and pauses go through showFail and remove the partial
 * file.
 */
package com.imooc.lib_update.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_update.R;
import com.imooc.lib_update.app.UpdateHelper;
import com.imooc.lib_update.update.model.UpdateBean;

import java.io.File;

public class UpdateDialog extends Dialog {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int INSTALL = 16;
    private ViewGroup contentView;
    /**
     * Last reported download percentage, 0 to 100; the value 100 switches the confirm button from
     * starting a download to re-sending the install broadcast.
     */
    private int curProgress;
    private TextView titleView, contentTextView, size, percent, btnComfirm, btnCancle;
    private View line1, line;
    private ConstraintLayout mdownload;
    private ProgressBar mProgress;
    /**
     * Set only by startDownload, so it stays null until a download begins; sendInstallBroadcast
     * puts it in the intent as is.
     */
    private String filePath;
    Delegate delegate;
    private Activity activity;
    private UpdateBean updateBean;
    /**
     * Set once a download fails or pauses and never cleared afterwards; handed to the delegate
     * when cancel is pressed.
     */
    private boolean isFail;
    /**
     * Stored by show; chooses which action sendInstallBroadcast uses.
     */
    private boolean isMust;
    private AntiShake antiShake;

    public UpdateDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        // The cast requires an Activity context, which requestPermissions needs later.
        activity = (Activity) context;
        setContentView(createDialogView(R.layout.dialog_update));
        // Width is 320 dp converted to pixels; height follows the content.
        setParams(dip2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are both blocked, so the dialog closes only through the
        // cancel button.
        setCancelable(false);

        titleView = (TextView) findChildViewById(R.id.title_view);
        contentTextView = (TextView) findChildViewById(R.id.message);
        btnComfirm = (TextView) findChildViewById(R.id.confirm_btn);
        btnCancle = (TextView) findChildViewById(R.id.cancle_btn);
        // Tells the delegate, if one is set, whether a download has failed, then closes the
        // dialog.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("cancel")) { //判断是否多次点击
                    return;
                }
                if (delegate != null) {
                    delegate.onCancel(isFail);
                }
                dismiss();
            }
        });
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comfirm")) { //判断是否多次点击
                    return;
                }
                // A finished download only needs the install request sent again; otherwise a
                // download starts once both storage permissions are held.
                if (curProgress == 100) {
                    sendInstallBroadcast();
                } else {
                    // A result of 0 is PackageManager.PERMISSION_GRANTED, so any other value means
                    // that permission is missing.
                    if (ActivityCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0
                            || ActivityCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        // The answer goes to the Activity, not the dialog; the Activity must
                        // forward it to onRequestPermissionsResult with code INSTALL.
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, INSTALL);
                    } else {
                        showProgress();
                        startDownload();
                    }
                }
            }
        });
        // These two dividers are looked up on the dialog window rather than through contentView;
        // they resolve because contentView is the window's content.
        line = findViewById(R.id.line);
        line1 = findViewById(R.id.line1);

        mdownload = (ConstraintLayout) findChildViewById(R.id.download);
        mProgress = (ProgressBar) findChildViewById(R.id.progress);
        size = (TextView) findChildViewById(R.id.size);
        percent = (TextView) findChildViewById(R.id.percent);
        // Created last, but the click listeners only read it when clicked, by which time it is
        // set.
        antiShake = new AntiShake();
    }

    /**
     * Applies the size and dims the background only slightly (0.1) behind the dialog window.
     */
    public void setParams(int width, int height) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.dimAmount = 0.1f;
        getWindow().setAttributes(layoutParams);
    }

    private ViewGroup createDialogView(int layout) {
        // Inflated with no parent, so the root's own layout width and height are ignored; the
        // window size comes from setParams instead.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, null);
        return contentView;
    }

    public View findChildViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Converts dp to pixels by screen density and truncates: 320 dp at density 1.5 gives 480, and
     * at 2.625 gives 840.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Must be used instead of plain show(): it opens the dialog, stores the update data and flag,
     * hides the progress widgets and fills in the release notes.
     */
    public void show(UpdateBean updateBean, boolean isMust) {
        super.show();
        this.updateBean = updateBean;
        this.isMust = isMust;
        size.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        percent.setVisibility(View.GONE);
        contentTextView.setText(updateBean.getRemark());
        //强制升级时，就没有取消按钮了
        if ("1".equals(updateBean.getIsupload())) {
            btnCancle.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            btnCancle.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    private void startDownload() {
        // The APK always goes to the same path, so each download replaces the last one.
        filePath = getContext().getFilesDir() + "/sunschool/sunschool.apk";
        // Clears any earlier APK at that path before the new download writes to it.
        deleteApkFile();
        UpdateManager.getInstance().startDownload(updateBean.getDownurl(), filePath, new UpdateDownloadListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressChanged(int progress, String downloadUrl) {
                curProgress = progress;
                showProgress();
            }

            @Override
            public void onFinished(int totalSize, String filePath) {
                // Forces 100 even if the last progress event was lower, so showProgress sends the
                // install broadcast and shows the confirm button.
                curProgress = 100;
                showProgress();
            }

            @Override
            public void onFailure() {
                //下载失败提示
                showFail();
                deleteApkFile();
            }

            @Override
            public void onPrepared(long contentLength, String fileType) {
            }

            @Override
            public void onPaused(int completedSize, int totalSize, String filePath) {
                // A pause is treated like a failure: the partial file is removed and the user must
                // start again.
                showFail();
                deleteApkFile();
            }
        });
    }

    /**
     * Returns true only when an existing regular file was deleted; returns false when nothing is
     * there or the deletion fails.
     */
    private boolean deleteApkFile() {
        File file = new File(filePath);
        //删除之前下载过的文件
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    private void showProgress() {
        size.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        percent.setVisibility(View.VISIBLE);
        contentTextView.setVisibility(View.GONE);
        mProgress.setProgress(curProgress);
        percent.setText(curProgress + "%");
        // The percent label slides along with the bar: at 45% the bias is 0.45, placing it 45% of
        // the way across the download row.
        float bias = curProgress > 0 ? (curProgress / 100f) : 0;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mdownload);
        constraintSet.setHorizontalBias(percent.getId(), bias);
        constraintSet.applyTo(mdownload);
        // Reaching 100 sends the install request at once; confirm is shown so the user can send it
        // again.
        if (curProgress == 100) {
            sendInstallBroadcast();
            btnComfirm.setVisibility(View.VISIBLE);
        } else {
            btnComfirm.setVisibility(View.GONE);
        }
        if ("1".equals(updateBean.getIsupload())) {
            btnCancle.setVisibility(View.GONE);
        } else {
            btnCancle.setVisibility(View.VISIBLE);
        }
        // The divider between the buttons shows only when both are visible; line1 becomes
        // INVISIBLE, keeping its space, when neither is.
        line.setVisibility(btnComfirm.getVisibility() == View.VISIBLE && btnCancle.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        line1.setVisibility(btnComfirm.getVisibility() == View.VISIBLE || btnCancle.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

    private void showFail() {
        // Also shows cancel, even for a forced update, so the user can leave after a failed
        // download.
        isFail = true;
        line1.setVisibility(View.VISIBLE);
        btnCancle.setVisibility(View.VISIBLE);
        Toast toast = Toast.makeText(getContext().getApplicationContext(), "下载失败", Toast.LENGTH_SHORT);
        toast.setText("下载失败");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void sendInstallBroadcast() {
        Intent intent = new Intent(UpdateHelper.UPDATE_ACTION);
        // A forced update sends INSTALL_ACTION instead of UPDATE_ACTION; either way the APK path
        // goes in the "apk" extra, delivered within this app by LocalBroadcastManager.
        if (isMust) intent = new Intent(UpdateHelper.INSTALL_ACTION);
        intent.putExtra("apk", filePath);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Dialog has no permission callback of its own, so the host Activity must call this. Both
     * results must be granted, in the order requested, to start the download; any denial shows a
     * toast and leaves the dialog as it was.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == INSTALL) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showProgress();
                startDownload();
            } else {
                Toast toast = Toast.makeText(getContext().getApplicationContext(), "授权失败，无法操作", Toast.LENGTH_SHORT);
                toast.setText("授权失败，无法操作");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Lets the host react to cancel; the flag tells whether a download failed first.
     */
    public interface Delegate {
        void onCancel(boolean isDownloadFailed);
    }
}
