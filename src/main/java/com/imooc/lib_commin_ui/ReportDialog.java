/*
 * Shows a dialog whose text is filled on each show() call. show() also stores the report id, which
 * the open button later hands to the delegate. Both buttons dismiss the dialog.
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

/**
 * Tells the parent that the child's cognition report is ready (sex 0 a boy, 1 a girl) and how
 * many parents have read theirs; "open" hands the report's id to the delegate.
 */
public class ReportDialog extends Dialog {

    private final TextView name, desc;
    /**
     * Optional; when null, the open button only closes the dialog.
     */
    private Delegate delegate;
    /**
     * Id from the latest show() call, read when the open button is pressed.
     */
    private long tipId;

    public ReportDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        // Inflated without a parent; size, gravity and dim come from the window attributes below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_report, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);

        name = view.findViewById(R.id.name);
        desc = view.findViewById(R.id.desc);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delegate runs.
                dismiss();
                if (delegate != null) {
                    delegate.onOpen(tipId);
                }
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void show(int sex, String name, String age, String count, long tipId) {
        this.tipId = tipId;
        // Sex values 1 and 0 pick the two words; any other value leaves the word empty, so the
        // bracket then begins directly with the comma.
        this.name.setText(name + "（" + (sex == 1 ? "女孩" : sex == 0 ? "男孩" : "") + "，" + age + "岁）的认知发展报告已生成");
        // count is placed as given in front of the fixed text, so the caller formats the number.
        desc.setText(count + "位家长已查看报告");
        super.show();
    }

    public interface Delegate {
        void onOpen(long cognitionId);
    }
}
