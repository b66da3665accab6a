/*
 * Shows a modal agreement dialog whose message carries two tappable document titles. The
 * constructor inflates the layout through createDialogView, which must run before
 * findChildViewById, and wires cancel and confirm to the Delegate. Each show rebuilds the message
 * as a SpannableString with coloured clickable spans on 《隐私协议》 and 《用户协议》, which call onClickRule1
 * and onClickRule2. The back key and outside touches are disabled, so a user can close it only
 * with its two buttons.
 */
package com.imooc.lib_commin_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.imooc.lib_commin_ui.utils.AntiShake;

public class RuleDialog extends Dialog {

    private ViewGroup contentView;
    private TextView titleView;
    private TextView contentTextView;
    private TextView btnComfirm;
    private TextView btnCancle;
    private View line1;
    private View line;
    private Activity activity;

    private AntiShake antiShake;


    public RuleDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        // The context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
        ViewGroup viewGroup = createDialogView(R.layout.dialog_rule);
        setContentView(viewGroup);
        // 320 dp wide with height fitting the content; setParams also fixes the dim at 70%.
        setParams(RuleDialog.dip2px(context, 320),
                WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        titleView = (TextView) findChildViewById(R.id.title_view);
        contentTextView = (TextView) findChildViewById(R.id.message);
        btnComfirm = (TextView) findChildViewById(R.id.confirm_btn);
        btnCancle = (TextView) findChildViewById(R.id.cancle_btn);
        // The delegate hears onCancel before the dialog closes. antiShake is created at the end of
        // the constructor, before any click can arrive.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("cancel"))
                    return;
                if (delegate != null)
                    delegate.onCancel();
                dismiss();
            }
        });
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comfirm"))
                    return;
                if (delegate != null)
                    delegate.onConfirm();
                dismiss();
            }
        });

        // Looked up through the dialog's own findViewById, which searches the same content view
        // set above.
        line1 = findViewById(R.id.line1);
        line = findViewById(R.id.line);
        antiShake = new AntiShake();
    }


    /**
     * Public, so callers can resize the dialog after construction; every call resets the dim to
     * 0.7.
     */
    public void setParams(int width, int height) {
        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        params.width = width;
        params.height = height;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);
    }

    /**
     * Stores the inflated root in contentView, which findChildViewById depends on.
     */
    private ViewGroup createDialogView(int layout) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, null);
        return contentView;
    }

    public View findChildViewById(int id) {
        return contentView.findViewById(id);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    @Override
    public void show() {
        super.show();
        // toString drops the spans from an earlier show, so each call rebuilds them from plain
        // text.
        String s = contentTextView.getText().toString();
        String keyword = "《隐私协议》";
        String keyword2 = "《用户协议》";
        // Each span covers the first occurrence of its keyword. Both keywords are 6 characters
        // long, so a keyword found at index 10 is spanned from 10 to 16.
        int start = s.indexOf(keyword);
        int start2 = s.indexOf(keyword2);
        SpannableString spannableString = new SpannableString(s);
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both links pass the same "rule" key to antiShake.
                if (antiShake.check("rule"))
                    return;
                if (delegate != null) {
                    delegate.onClickRule1();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Uses the paint's link colour and removes the default underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, start, start + keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Colours the same range #f3ac23.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f3ac23")), start, start + keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (antiShake.check("rule"))
                    return;
                if (delegate != null) {
                    delegate.onClickRule2();
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan2, start2, start2 + keyword2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f3ac23")), start2, start2 + keyword2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setText(spannableString);
        // Hides the highlight the movement method draws on a tapped span.
        contentTextView.setHighlightColor(Color.TRANSPARENT);
    }

    public interface Delegate {
        void onCancel();

        void onConfirm();

        void onClickRule1();

        void onClickRule2();

    }

    /**
     * Optional; when null, both buttons still close the dialog.
     */
    Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }


}
