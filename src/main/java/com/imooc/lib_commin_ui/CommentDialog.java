/*
 * Bottom comment-input dialog that closes only through its own cancel or publish views. show sets
 * the optional description, can clear the text, rebinds both click handlers, applies the length
 * limit word and opens the soft keyboard. Publish hands the trimmed text to the Delegate and
 * closes; empty text shows a toast and keeps the dialog open. A text watcher keeps the count label
 * in the form length/limit.
 */
package com.imooc.lib_commin_ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.imooc.lib_commin_ui.utils.AntiShake;

public class CommentDialog extends Dialog {

    private View mCancel;
    private View mPublish;
    private TextView mDesc;
    private EditText mEt;
    private TextView mCount;
    /**
     * Character limit, default 200. It is applied as an InputFilter in show, so setWord must be
     * called before show to limit input.
     */
    private int word = 200;
    Delegate delegate;
    private AntiShake antiShake;

    public CommentDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment, null);
        setContentView(inflate);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Both outside taps and back are ignored, so cancel and publish are the only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        params.dimAmount = 0.1f;
        window.setAttributes(params);

        mCancel = inflate.findViewById(R.id.cancel);
        mPublish = inflate.findViewById(R.id.publish);
        mDesc = inflate.findViewById(R.id.desc);
        mEt = inflate.findViewById(R.id.edittext);
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the current word each time, so after setWord the label follows the new
                // limit. Example: 15 characters with the default limit give 15/200.
                int length = mEt.getText().toString().length();
                mCount.setText(length + "/" + word);
            }
        });
        // Assigned after the watcher is added; this works because the watcher only fires on later
        // text changes.
        mCount = inflate.findViewById(R.id.count);
    }

    public void setWord(int word) {
        this.word = word;
    }

    public void show(String desc,boolean isClear) {
        super.show();
        // The click handlers below use a new AntiShake each time the dialog is shown.
        antiShake = new AntiShake();
        if (TextUtils.isEmpty(desc)) {
            mDesc.setVisibility(View.GONE);
        } else {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(desc);
        }
        // With isClear false, text from an earlier showing is kept, so a draft survives closing
        // and reopening.
        if (isClear){
            mEt.setText("");
        }

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("cancel")){
                    return;
                }
                dismiss();
            }
        });
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("publish")){
                    return;
                }
                // Trimmed first, so input made only of whitespace counts as empty and shows the
                // toast instead of publishing.
                String text = mEt.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast toast = Toast.makeText(getContext().getApplicationContext(), "请填写评论内容", Toast.LENGTH_SHORT);
                    toast.setText("请填写评论内容");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    if (delegate != null) delegate.onComment(text);
                    dismiss();
                }
            }
        });
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(word)};
        mEt.setFilters(filters);
        // Sets the label directly because the setText above may not run, or may not change the
        // text, so the watcher would not fire.
        mCount.setText(mEt.getText().length() + "/" + word);
        // Focus comes before showSoftInput because the keyboard is shown for this focused field.
        mEt.requestFocus();
        showKeyboard(mEt);

    }

    private void showKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {

        public void onComment(String content);

    }


}
