package com.imooc.lib_commin_ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class DialogItemAdapter extends CommonAdapter<String> {

    public DialogItemAdapter(Context context, List<String> data) {
        super(context, R.layout.item_dialog, data);
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {

        TextView tv = holder.getView(R.id.item);
        View line = holder.getView(R.id.line);

        tv.setText(item);
        if (tv.getTag(R.id.item) == null) {
            tv.setTag(R.id.item, tv.getTextColors());
        }


        // Only the "取消" item gets red text and a visible separator. The else branch restores the
        // colour and hides the line again because holders are reused.
        if (item.equalsIgnoreCase("取消")) {

            tv.setTextColor(Color.parseColor("#ff3d3d"));

            line.setVisibility(View.VISIBLE);

        } else {
            tv.setTextColor((ColorStateList) tv.getTag(R.id.item));
            line.setVisibility(View.GONE);
        }

    }
}
