/*
 * Bottom-anchored comment dialog. The constructor inflates the layout, makes the window full-width
 * and wires a live character counter. show(desc, type, clearEdit) refreshes the description,
 * optionally clears the text, rebinds the cancel, publish and red/blue lock listeners, then
 * focuses the input and raises the keyboard. Publishing passes the trimmed text and a side flag to
 * the Delegate set through setDelegate, then closes the dialog. The buttons respond only after
 * show has run, because their listeners and the AntiShake they use are created there.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.imooc.lib_commin_ui.utils.AntiShake;

public class CommentDialog1 extends Dialog {
    private EditText mEt;
    private View mCancel,mPublish;
    private TextView mCount;
    private TextView mDesc;
    private RadioButton mRed,mBlue;
    private RadioGroup mRadioGroup;
    private AntiShake antiShake;

    public CommentDialog1(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment1, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        // Outside touches and the back key are both ignored, so the dialog closes only through the
        // cancel or publish buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        layoutParams.dimAmount = 0.1f;
        window.setAttributes(layoutParams);

        mCancel = view.findViewById(R.id.cancel);
        mPublish = view.findViewById(R.id.publish);
        mDesc = view.findViewById(R.id.desc);

        // These three views are found through the dialog's own findViewById, which works because
        // setContentView has already run.
        mRed = findViewById(R.id.red);
        mBlue = findViewById(R.id.blue);
        mRadioGroup = findViewById(R.id.radio_group);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Selection changes need no handling here
            }
        });

        mEt = view.findViewById(R.id.edittext);
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the raw, untrimmed length, so typing "ab " shows "3/200"; the 200 is only
                // text written here.
                String content = mEt.getText().toString();

                int existNum = content.length();
                mCount.setText(existNum + "/200");
            }
        });

        // mCount is assigned after the watcher is attached. That works because the watcher runs
        // only on later text changes, such as the clear in show.
        mCount = view.findViewById(R.id.count);
    }

    public void show(String desc, int type, boolean clearEdit){
        super.show();
        // A fresh AntiShake is made for each show; when its check returns true for a button's key,
        // that click is dropped.
        antiShake = new AntiShake();
        if(TextUtils.isEmpty(desc)){
            mDesc.setVisibility(View.GONE);
        }else {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(desc);
        }

        // Without clearEdit, the previous draft stays in the field between shows.
        if(clearEdit){
            mEt.setText("");
        }
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(antiShake.check("cancel")){
                    return;
                }
                dismiss();
            }
        });

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(antiShake.check("publish")){
                    return;
                }
                // The text is trimmed, so whitespace-only input counts as empty and gets the toast
                // instead of reaching the delegate.
                String msg = mEt.getText().toString().trim();
                if(TextUtils.isEmpty(msg)){

                    Toast toast = Toast.makeText(getContext().getApplicationContext(), "请填写评论内容", Toast.LENGTH_SHORT);
                    toast.setText("请填写评论内容");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    return;
                }

                // With no delegate the comment is discarded, but the dialog still closes.
                if (delegate != null){

                    // Red checked gives 2; blue checked, or nothing checked, gives 1. With type 2
                    // red is held checked, so publishing sends 2.
                    int flag = mRed.isChecked() ? 2 : 1;
                    delegate.onComment(msg,flag);
                }
                dismiss();
            }
        });



        // type 1 locks the choice to blue: tapping red re-checks blue and shows a toast. type 2
        // locks it to red the same way. Any other type leaves both sides selectable.
        mRed.setOnClickListener(null);
        // Listeners from an earlier show are cleared first, so a dialog reused with a different
        // type does not keep the old lock.
        mBlue.setOnClickListener(null);
        if(type == 1){
            mBlue.setChecked(true);
            mRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBlue.setChecked(true);

                    Toast toast = Toast.makeText(getContext().getApplicationContext(), " 您已经选择了蓝方，暂不支持修改观点", Toast.LENGTH_SHORT);
                    toast.setText(" 您已经选择了蓝方，暂不支持修改观点");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });


        }else if(type == 2){
            mRed.setChecked(true);
            mBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mRed.setChecked(true);
                    Toast toast = Toast.makeText(getContext().getApplicationContext(), " 您已经选择了红方，暂不支持修改观点", Toast.LENGTH_SHORT);
                    toast.setText(" 您已经选择了红方，暂不支持修改观点");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

        // Focus is requested before the input method is asked to show, so the keyboard targets
        // this field.
        mEt.requestFocus();
        showKeyboard(mEt);

    }

    private void showKeyboard(View editText) {
        Context context = editText.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without forcing it.
        imm.showSoftInput(editText, 0);
    }

    Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * msg is the trimmed, non-empty comment; flag is 2 for red and 1 otherwise.
     */
    public interface Delegate {
       void onComment(String msg,int flag);
    }
}
