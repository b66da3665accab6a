/*
 * A medal detail pop-up in the shared dialog style: full width, centred and dimmed behind, closed
 * by the close button or a tap outside. show fills the texts, sets or clears a grey filter, then
 * starts the image load and shows the dialog.
 */
package com.imooc.lib_commin_ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.lib_image_loader.app.ImageLoaderManager;

/**
 * A medal's details: its picture, name and description. A medal not yet earned is drawn grey.
 */
public class MedalDialog extends Dialog {

    private final ImageView img;
    private final TextView name, content;

    public MedalDialog(Activity activity) {
        super(activity, R.style.Custom_Dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_medal, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        img = view.findViewById(R.id.img);
        name = view.findViewById(R.id.name);
        content = view.findViewById(R.id.content);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The name and content parameters hide the fields, hence this.name and this.content below.
     */
    public void show(String picUrl, String name, String content, boolean isGray) {
        this.name.setText(name);
        this.content.setText(content);
        if (isGray) {
            // Saturation 0 makes the picture grey. The filter sits on the ImageView, so it also
            // covers the image loaded afterwards.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            img.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            // Cleared on this path because the same dialog can be shown again; without it an
            // earned medal shown after an unearned one would stay grey.
            img.clearColorFilter();
        }
        ImageLoaderManager.getInstance().displayImageForView(img, picUrl);
        super.show();
    }
}
