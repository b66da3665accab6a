/*
 * Shows a small centered dialog for entering a short remark, with a live character counter. show
 * fills the title, text and hint, wires the cancel and confirm buttons, and opens the soft
 * keyboard. Confirm passes non-empty text to the Delegate and closes the dialog, while an empty
 * field keeps it open.
 */
package com.imooc.lib_commin_ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.imooc.lib_commin_ui.utils.AntiShake;

public class RemarkDialog extends Dialog {
    private TextView mTitle;
    private EditText mEt;
    private TextView mCount;
    private View mCancel;
    private View mSure;

    private AntiShake antiShake;


    public RemarkDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_remark, null);
        setContentView(view);


        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 320 dp converted to pixels, e.g. 880 px at density 2.75; the background is dimmed only
        // 10%.
        lp.width = dip2px(context, 320);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);
        lp.dimAmount = 0.1f;
        window.setAttributes(lp);

        mTitle = view.findViewById(R.id.title);
        mEt = view.findViewById(R.id.edittext);

        // mCount is assigned after this watcher is added. That works because the watcher runs only
        // on later text changes, such as the setText in show.
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mEt.getText().toString();
                int length = text.length();
                // Shows the current length against 4, e.g. typing "abc" gives "3/4"; nothing here
                // caps the length.
                mCount.setText(length+"/4");
            }
        });
        mCount = view.findViewById(R.id.count);
        mCancel = view.findViewById(R.id.cancel);
        mSure = view.findViewById(R.id.sure);

        antiShake = new AntiShake();

    }

    /**
     * The cast truncates toward zero, so 320 dp at density 1.5 gives exactly 480, and 10 dp at
     * density 1.75 gives 17.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    public void show(String title, String content, String hint) {
        super.show();
        // Empty arguments leave the view as it is, so values from the layout or from a previous
        // show stay.
        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);
        if (!TextUtils.isEmpty(content))
            mEt.setText(content);
        if (!TextUtils.isEmpty(hint))
            mEt.setHint(hint);
        // Listeners are set on every show, replacing those from the previous call.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that antiShake flags is ignored, and each button uses its own key.
                if (antiShake.check("cancel"))
                    return;
                dismiss();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("sure"))
                    return;
                String s = mEt.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (delegate != null)
                    delegate.onEditContent(s);
                dismiss();
            }
        });
        // Focus comes first so that the keyboard opens for the edit field.
        mEt.requestFocus();
        showKeyboard(mEt);
    }

    private void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);

    }

    public interface Delegate {
        void onEditContent(String content);
    }

    Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
