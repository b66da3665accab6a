/*
 * Centred, strongly dimmed dialog that the back key and outside touches cannot dismiss, offering
 * three exits: the close view and two buttons. Each exit first dismisses the dialog. Then, if a
 * Delegate was set through setDelegate, it reports the choice as onCancel, onStart or onShare.
 */
package com.imooc.lib_commin_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class CreateSuccessDialog extends Dialog {
    private Activity activity;

    public CreateSuccessDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        // Because of this cast, the dialog must be built with an Activity context; any other
        // Context throws ClassCastException here.
        activity = (Activity) context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_create_success, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A dim of 0.7 darkens the screen behind much more than the 0.1 used by the
        // bottom-anchored dialogs.
        layoutParams.dimAmount = 0.7f;
        window.setAttributes(layoutParams);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The delegate is read at click time, so setDelegate may be called after
                // construction.
                if (delegate != null) {
                    delegate.onCancel();
                }
            }
        });

        // btn1 maps to onStart and btn2 to onShare.
        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (delegate != null) {
                    delegate.onStart();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (delegate != null) {
                    delegate.onShare();
                }

            }
        });
    }

    private Delegate delegate;
    private View btn1;
    private View btn2;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onStart();

        void onShare();

        void onCancel();

    }
}
