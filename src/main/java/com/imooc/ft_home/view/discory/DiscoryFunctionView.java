/*
 * A fixed header block for the discover screen that only inflates its function-entry layout into
 * itself, with no data binding.
 */
package com.imooc.ft_home.view.discory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.imooc.ft_home.R;

public class DiscoryFunctionView extends RelativeLayout {

    private Context mContext;

    public DiscoryFunctionView(Context context) {
        this(context, null);
    }

    public DiscoryFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        LayoutInflater.from(mContext).inflate(R.layout.item_discory_head_function_layout, this);
    }
}
