/*
 * Shows a full-width, centered success dialog over a 70% dim that the back key and outside touches
 * cannot close. For the user, only its close button dismisses it, and that then tells the Delegate
 * through onCancel.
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

public class SignSuccessDialog extends Dialog {
    private Activity activity;

    public SignSuccessDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        // The context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sign_success, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);


        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the delegate if one is set.
                dismiss();
                if (delegate != null) {
                    delegate.onCancel();
                }
            }
        });
    }

    public interface Delegate {
        void onCancel();
    }

    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }


}
