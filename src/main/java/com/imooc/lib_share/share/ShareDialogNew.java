package com.imooc.lib_share.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.imooc.lib_share.R;

/**
 * The share sheet at the bottom of the screen: a tap closes it and hands the delegate the number
 * of the choice, 1 WeChat Moments, 2 a WeChat chat, 3 a poster (the numbers ArticleActivityV3
 * and JSInterface turn into WeChat scenes). Each caller decides what a number does.
 */
public class ShareDialogNew extends Dialog {

    private Delegate delegate;

    public ShareDialogNew(Activity activity) {
        super(activity, R.style.Custom_Dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_new, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        choice(view.findViewById(R.id.moments), 1);
        choice(view.findViewById(R.id.wechat), 2);
        choice(view.findViewById(R.id.poster), 3);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void choice(View button, final int type) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    delegate.onWeixinClick(type);
                }
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Every caller passes 0: the sheet has one form. */
    public void show(int mode) {
        super.show();
    }

    public interface Delegate {
        void onWeixinClick(int type);
    }
}
