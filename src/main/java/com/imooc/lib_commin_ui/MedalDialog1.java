/*
 * A share card dialog with the same window setup as the medal dialog. The share button checks
 * storage access through PosterDialog. With access, share draws the card view to a bitmap, saves
 * it and reports the path. Without it, the dialog asks the activity for both storage permissions
 * under code 17. The host activity must pass its permission result on to
 * onRequestPermissionsResult, because a Dialog receives none itself.
 */
package com.imooc.lib_commin_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.imooc.lib_image_loader.app.ImageLoaderManager;

/**
 * The pact medal card: the parent's avatar and nickname, the medal, its number and the mini
 * program code. Share saves the card to the gallery and hands the file's path to the delegate.
 */
public class MedalDialog1 extends Dialog {

    /**
     * Matched in onRequestPermissionsResult; it must not clash with other request codes the host
     * activity uses.
     */
    private static final int SAVE = 17;
    /**
     * Kept for the permission request and the PosterDialog calls, which take the activity rather
     * than the dialog's context.
     */
    private final Activity activity;
    /**
     * The view drawn into the saved image, so the saved card holds only what this view contains.
     */
    private final View cardview;
    private final ImageView avatar, icon, qrcode;
    private final TextView name, count;
    private Delegate delegate;

    public MedalDialog1(Activity activity) {
        super(activity, R.style.Custom_Dialog);
        this.activity = activity;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_medal1, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        cardview = view.findViewById(R.id.cardview);
        avatar = view.findViewById(R.id.avatar);
        icon = view.findViewById(R.id.icon);
        qrcode = view.findViewById(R.id.qrcode);
        name = view.findViewById(R.id.name);
        count = view.findViewById(R.id.count);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PosterDialog.hasStorage(activity)) {
                    share();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE);
                }
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void show(String avatarUrl, String iconUrl, String nickname, String num, String codeUrl) {
        name.setText(nickname);
        count.setText(num);
        ImageLoaderManager.getInstance().displayImageForCircle(avatar, avatarUrl);
        ImageLoaderManager.getInstance().displayImageForView(icon, iconUrl);
        ImageLoaderManager.getInstance().displayImageForView(qrcode, codeUrl);
        super.show();
    }

    private void share() {
        // When saveToGallery returns null, the dialog stays open and the delegate is not called.
        String path = PosterDialog.saveToGallery(activity, PosterDialog.drawView(cardview));
        if (path != null) {
            if (delegate != null) {
                delegate.onShare(path);
            }
            // Dismissed after the delegate call, so the delegate runs while the dialog is still
            // showing.
            dismiss();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == SAVE) {
            // Both permissions must be granted, in the order requested. A cancelled request gives
            // an empty array and lands in the toast branch.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                share();
            } else {
                PosterDialog.toast(activity, "授权失败，无法操作");
            }
        }
    }

    /** Receives the path of the saved card. */
    public interface Delegate {
        void onShare(String bitmapUrl);
    }
}
