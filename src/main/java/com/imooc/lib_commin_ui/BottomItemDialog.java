/*
 * Bottom-sheet list dialog. showItems copies the caller's strings into the list the RecyclerView
 * adapter was built with; a tap on a row or on the separate cancel view then reports to the
 * Delegate and closes the dialog. A row whose text is "取消" (any case) is reported as onCancel
 * rather than onItemClick. Both click paths go through AntiShake first, and a tap is dropped when
 * its check returns true.
 */
package com.imooc.lib_commin_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomItemDialog extends Dialog {

    private DialogItemAdapter adapter;

    private List<String> items = new ArrayList<>();
    /**
     * Optional listener; when it is null, clicks still close the dialog but report nothing.
     */
    Delegate delegate;
    private RecyclerView recyclerview;
    private View cancel;
    private ScrollView scrollView;
    private LinearLayout container;
    private AntiShake antiShake;


    public BottomItemDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_item, null);
        setContentView(inflate);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, content height, pinned to the bottom with a light 0.1 dim; a tap outside
        // closes the dialog without calling the Delegate.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(true);
        params.dimAmount = 0.1f;
        window.setAttributes(params);


        // item

        recyclerview = inflate.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new DialogItemAdapter(context, items);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // antiShake is only assigned at the end of the constructor, which works because
                // this listener cannot fire before construction finishes.
                if (antiShake.check("item")){
                    return;
                }
                if (delegate != null) {
                    // position indexes the dialog's own items list, so it matches what showItems
                    // was last given.
                    if (items.get(position).equalsIgnoreCase("取消")) {
                        delegate.onCancel();
                    } else {
                        delegate.onItemClick(position);
                    }
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerview.setAdapter(adapter);
        scrollView = inflate.findViewById(R.id.scroll_view);
        container = inflate.findViewById(R.id.container);
        cancel = inflate.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("cancel")){
                    return;
                }
                if (delegate != null) {
                    delegate.onCancel();
                }
                dismiss();
            }
        });
        antiShake = new AntiShake();
    }

    public void showItems(List<String> items) {
        // The list is cleared and refilled in place, not replaced, so the object handed to
        // DialogItemAdapter is the one that changes; a null argument leaves it empty.
        super.show();
        this.items.clear();
        if (items != null) this.items.addAll(items);

        ViewGroup.LayoutParams params = recyclerview.getLayoutParams();
        // Above 7 rows the list gets a fixed height from StatusBarUtil.dip2px(405) and scrolls;
        // otherwise it wraps its content. Example: 8 items get the fixed height, 7 do not.
        if (this.items.size() > 7) {
            params.height = StatusBarUtil.dip2px(getContext(), 405);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerview.setLayoutParams(params);
        // Runs after the height change so the rows are rebound to the new contents.
        adapter.notifyDataSetChanged();
    }


    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {

        public void onCancel();

        public void onItemClick(int pos);

    }
}
