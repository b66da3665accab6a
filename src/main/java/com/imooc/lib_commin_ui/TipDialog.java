/*
 * Shows a centered modal tip with a title, a message, a confirm button and an optional cancel
 * button. The constructor inflates the layout, sets the window to 320 dp wide with wrapped height
 * and a light dim, and caches the views. Each show overload opens the dialog, creates a new
 * AntiShake, fills the texts and installs click listeners. Each listener skips the click when the
 * AntiShake check says so; otherwise it dismisses the dialog and then calls the Delegate set
 * through setDelegate.
 */
package com.imooc.lib_commin_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.imooc.lib_commin_ui.utils.AntiShake;

public class TipDialog extends Dialog {

    private TextView mTitle,mTip,mCancel,mSure;
    private View mLine;
    private Delegate delegate;
    private AntiShake antiShake;

    public TipDialog(@NonNull Context context) {
        super(context,R.style.Custom_Dialog);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip,null);
        setContentView(layout);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Converted from dp so the width is the same physical size at every screen density.
        lp.width = dip2px(context,320);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        // Closing by an outside touch goes through no button listener, so neither Delegate method
        // is called in that case.
        setCanceledOnTouchOutside(true);

        lp.dimAmount = 0.1f;
        window.setAttributes(lp);

        mTitle=layout.findViewById(R.id.title);
        mTip=layout.findViewById(R.id.tip);
        mCancel=layout.findViewById(R.id.cancel);
        mSure=layout.findViewById(R.id.sure);
        mLine=layout.findViewById(R.id.line);

    }

    /**
     * Multiplies by the display density and truncates toward zero: 320 dp at density 1.5 gives 480
     * px, and 10.5 dp at density 1.0 gives 10.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    public void show(String title,String tip,boolean showCancel) {
        super.show();
        // A new instance on each show, so debounce state from an earlier showing does not carry
        // over.
        antiShake = new AntiShake();
        mTitle.setText(title);
        mTip.setText(tip);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖
                if(antiShake.check("sure")){
                    return;
                }
                // Dismissing before the callback means the delegate runs with the dialog already
                // closed. A missing delegate just closes the dialog.
                dismiss();
                if(delegate!=null){
                    delegate.onSure();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖
                if(antiShake.check("cancel")){
                    return;
                }
                dismiss();
                if(delegate!=null){
                    delegate.onCancel();
                }
            }
        });

        // The divider is hidden together with the cancel button, so a single confirm button shows
        // without a stray separator.
        if (showCancel){
            mLine.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
        }else{
            mLine.setVisibility(View.GONE);
            mCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Always shows cancel and sets both button labels. The other overload never resets the labels,
     * so labels set here remain if the same dialog is shown again that way.
     */
    public void show(String title,String tip,String sure,String cancel) {
        super.show();
        antiShake = new AntiShake();
        mTitle.setText(title);
        mTip.setText(tip);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖
                if(antiShake.check("sure")){
                    return;
                }
                dismiss();
                if(delegate!=null){
                    delegate.onSure();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖
                if(antiShake.check("cancel")){
                    return;
                }
                dismiss();
                if(delegate!=null){
                    delegate.onCancel();
                }
            }
        });

        mLine.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.VISIBLE);
        mSure.setText(sure);
        mCancel.setText(cancel);
    }

    public void setDelegate(Delegate delegate){
        this.delegate=delegate;
    }

    /**
     * Receives button choices only, after dismissal, and only one callback per accepted click.
     */
    public interface Delegate{
        void onCancel();
        void onSure();
    }

}
