/*
 * A dialog in the shared dialog style that fills the window width, sits centred and dims the
 * screen behind it to 0.7. show stores the banner target before displaying, so a later cover tap
 * reports the values from the latest show call. The cover tap dismisses first and then calls the
 * delegate if one is set; the close button only dismisses.
 */
package com.imooc.lib_commin_ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.imooc.lib_image_loader.app.ImageLoaderManager;

/**
 * The home screen's activity pop-up: a cover picture and a close button. A tap on the cover
 * closes the dialog and hands its banner's target (type, activity id, link) to the delegate.
 */
public class HomeDialog extends Dialog {

    private final ImageView img;
    private Delegate delegate;
    /**
     * These stay null until show runs, and a tap can only come after that, so the delegate
     * receives the show arguments.
     */
    private String bannerType, activityIndentification, link;

    public HomeDialog(Activity activity) {
        super(activity, R.style.Custom_Dialog);
        // Inflated with no parent; the width, height and gravity come from the window attributes
        // set below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_home, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);

        img = view.findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    delegate.onClick(bannerType, activityIndentification, link);
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void show(String coverPic, String bannerType, String activityIndentification, String link) {
        this.bannerType = bannerType;
        this.activityIndentification = activityIndentification;
        this.link = link;
        ImageLoaderManager.getInstance().displayImageForView(img, coverPic);
        // This method overloads Dialog.show() rather than overriding it, so calling the plain
        // show() skips setting the image and the target values.
        super.show();
    }

    public interface Delegate {
        void onClick(String bannerType, String activityIndentification, String link);
    }
}
