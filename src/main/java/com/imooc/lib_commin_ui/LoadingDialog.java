package com.imooc.lib_commin_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.imooc.lib_commin_ui.utils.StatusBarUtil;

/**
 * A 48dp indeterminate spinner on a transparent dialog. A tap outside does not close it; the
 * back key does.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        int size = StatusBarUtil.dip2px(context, 48);
        setContentView(new ProgressBar(getContext()), new ViewGroup.LayoutParams(size, size));
        setCanceledOnTouchOutside(false);
    }
}
