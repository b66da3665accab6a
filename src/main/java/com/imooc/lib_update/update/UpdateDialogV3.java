/*
 * Shows a full-screen, non-cancelable update prompt: the release notes appear as scrollable text
 * above a single button. The button starts the APK download, the dialog draws its progress, and on
 * completion it asks the host to install by local broadcast. show(UpdateBean, boolean) must run
 * before the button is pressed, since the download URL and the broadcast action come from what it
 * stores. Without storage permissions the button requests them, and the host Activity must pass
 * the result into onRequestPermissionsResult to begin. Progress callbacks drive showProgress,
 * while failures and pauses toast, delete the partial file and re-show the button.
 */
package com.imooc.lib_update.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.method.ScrollingMovementMethod;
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

public class UpdateDialogV3 extends Dialog {
    private static final int INSTALL = 16;
    private ViewGroup contentView;
    /**
     * Last reported percentage, 0 to 100; at 100 the button re-sends the install broadcast instead
     * of downloading.
     */
    private int curProgress;
    private TextView text, size, percent, btn;
    private ConstraintLayout layout_2;
    private ProgressBar progress;
    /**
     * Set only by startDownload, so it is null until a download begins.
     */
    private String filePath;
    Delegate delegate;
    private Activity activity;
    private UpdateBean updateBean;
    private boolean isMust;
    private AntiShake antiShake;

    public UpdateDialogV3(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        activity = (Activity) context;
        setContentView(createDialogView(R.layout.dialog_update_v3));
        // Fills the whole screen in both directions.
        setParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, and no view in this dialog calls dismiss.
        setCancelable(false);

        text = (TextView) findChildViewById(R.id.text);
        // Lets long release notes scroll inside the TextView.
        text.setMovementMethod(new ScrollingMovementMethod());
        layout_2 = (ConstraintLayout) findChildViewById(R.id.layout);
        size = (TextView) findChildViewById(R.id.size);
        progress = (ProgressBar) findChildViewById(R.id.progress);
        percent = (TextView) findChildViewById(R.id.percent);
        btn = (TextView) findChildViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comfirm")) { //判断是否多次点击
                    return;
                }
                // A finished download only re-sends the install request; otherwise a download
                // starts once both storage permissions are held.
                if (curProgress == 100) {
                    sendInstallBroadcast();
                } else {
                    // 0 is PackageManager.PERMISSION_GRANTED; any other result means that
                    // permission is missing.
                    if (ActivityCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0
                            || ActivityCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        // The answer reaches the Activity, which must forward it to
                        // onRequestPermissionsResult with code INSTALL.
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, INSTALL);
                    } else {
                        showProgress();
                        startDownload();
                    }
                }
            }
        });
        antiShake = new AntiShake();
    }

    public void setParams(int width, int height) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.dimAmount = 0.1f;
        getWindow().setAttributes(layoutParams);
    }

    private ViewGroup createDialogView(int layout) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, null);
        return contentView;
    }

    public View findChildViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Converts dp to pixels, truncating the result: 24 dp at density 2.75 is 66 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Must be used instead of plain show(): it stores the update data and flag, hides the progress
     * row and fills in the notes.
     */
    public void show(UpdateBean updateBean, boolean isMust) {
        super.show();
        this.updateBean = updateBean;
        this.isMust = isMust;
        layout_2.setVisibility(View.GONE);
        text.setText(updateBean.getRemark());
        if ("1".equals(updateBean.getIsupload())) {

        } else {

        }
    }

    private void startDownload() {
        // Fixed path, so every download overwrites the last one; the old file is removed first.
        filePath = getContext().getFilesDir() + "/sunschool/sunschool.apk";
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
                // Forces 100 so that showProgress sends the install broadcast and reveals the
                // button.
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
                // Pausing counts as a failure and discards the partial file.
                showFail();
                deleteApkFile();
            }
        });
    }

    /**
     * Returns true only if an existing regular file was deleted.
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
        layout_2.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the notes' space in the layout while the progress row is shown.
        text.setVisibility(View.INVISIBLE);
        progress.setProgress(curProgress);
        percent.setText(curProgress + "%");
        // At 70% the bias is 0.7, so the percent label sits 70% of the way across the progress
        // row, tracking the bar.
        float bias = curProgress > 0 ? (curProgress / 100f) : 0;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout_2);
        constraintSet.setHorizontalBias(percent.getId(), bias);
        constraintSet.applyTo(layout_2);
        if (curProgress == 100) {
            sendInstallBroadcast();
            btn.setVisibility(View.VISIBLE);
        } else {
            // The button is hidden while downloading, so it cannot start a second download.
            btn.setVisibility(View.INVISIBLE);
        }
    }

    private void showFail() {
        Toast toast = Toast.makeText(getContext().getApplicationContext(), "下载失败", Toast.LENGTH_SHORT);
        toast.setText("下载失败");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Re-showing the button lets the user retry; a click while curProgress is below 100 starts
        // a new download.
        btn.setVisibility(View.VISIBLE);
    }

    private void sendInstallBroadcast() {
        Intent intent = new Intent(UpdateHelper.UPDATE_ACTION);
        // Forced updates use INSTALL_ACTION and others UPDATE_ACTION; the APK path goes in the
        // "apk" extra.
        if (isMust) intent = new Intent(UpdateHelper.INSTALL_ACTION);
        intent.putExtra("apk", filePath);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Dialog gets no permission callback of its own, so the host Activity must call this; both
     * results must be granted to start downloading, otherwise a toast is shown.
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

    public interface Delegate {
        void onCancel(boolean isDownloadFailed);
    }
}
