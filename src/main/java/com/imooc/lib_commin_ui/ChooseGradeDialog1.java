/*
 * Single-choice grade dialog, 320 dp wide. show(int) marks the radio button for one number, and
 * tapping any button maps its view id back to a number, reports it through the Delegate and closes
 * the dialog. Numbers run 1 to 12 for buttons one to twelve and 13 for pre, the same scheme
 * ChooseGradeDialog uses. The close button dismisses without a report, and show by itself never
 * reports, since setChecked does not trigger click listeners.
 */
package com.imooc.lib_commin_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.imooc.lib_commin_ui.utils.AntiShake;

public class ChooseGradeDialog1 extends Dialog {

    private RadioButton mPre;
    private RadioButton mOne;
    private RadioButton mTwo;
    private RadioButton mThree;
    private RadioButton mFour;
    private RadioButton mFive;
    private RadioButton mSix;
    private RadioButton mSeven;
    private RadioButton mEight;
    private RadioButton mNine;
    private RadioButton mTen;
    private RadioButton mEleven;
    private RadioButton mTwelve;

    Delegate delegate;
    private ViewGroup contentView;
    private TextView titleView;
    private Activity activity;
    private RadioGroup mRadioGroup;
    private AntiShake antiShake;


    public ChooseGradeDialog1(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        // createDialogView has to run first because findChildViewById searches the contentView it
        // stores.
        setContentView(this.createDialogView(R.layout.dialog_choose_grade1));
        // 320 dp wide with the height wrapping the content; setParams also applies a 0.1 dim.
        this.setParams(dip2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT);


        this.findChildViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView = (TextView) this.findChildViewById(R.id.title_view);

        mPre = (RadioButton) this.findChildViewById(R.id.pre);
        mOne = (RadioButton) this.findChildViewById(R.id.one);
        mTwo = (RadioButton) this.findChildViewById(R.id.two);
        mThree = (RadioButton) this.findChildViewById(R.id.three);
        mFour = (RadioButton) this.findChildViewById(R.id.four);
        mFive = (RadioButton) this.findChildViewById(R.id.five);
        mSix = (RadioButton) this.findChildViewById(R.id.six);
        mSeven = (RadioButton) this.findChildViewById(R.id.seven);
        mEight = (RadioButton) this.findChildViewById(R.id.eight);
        mNine = (RadioButton) this.findChildViewById(R.id.nine);
        mTen = (RadioButton) this.findChildViewById(R.id.ten);
        mEleven = (RadioButton) this.findChildViewById(R.id.eleven);
        mTwelve = (RadioButton) this.findChildViewById(R.id.twelve);
        mRadioGroup = (RadioGroup) this.findChildViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });


        // One shared listener for all thirteen buttons: the tapped view's id picks the number, and
        // an id not listed leaves it at 0. Example: tapping the button with id seven reports 7,
        // then the dialog closes.
        View.OnClickListener onGradeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int grade = 0;
                int id = view.getId();
                if (id == R.id.pre){
                    grade = 13;
                }else if (id == R.id.one){
                    grade = 1;
                }else if (id == R.id.two){
                    grade = 2;
                }else if (id == R.id.three){
                    grade = 3;
                }else if (id == R.id.four){
                    grade = 4;
                }else if (id == R.id.five){
                    grade = 5;
                }else if (id == R.id.six){
                    grade = 6;
                }else if (id == R.id.seven){
                    grade = 7;
                }else if (id == R.id.eight){
                    grade = 8;
                }else if (id == R.id.nine){
                    grade = 9;
                }else if (id == R.id.ten){
                    grade = 10;
                }else if (id == R.id.eleven){
                    grade = 11;
                }else if (id == R.id.twelve){
                    grade = 12;
                }
                if (delegate != null) delegate.onChoose(grade);
                dismiss();
            }
        };
        mPre.setOnClickListener(onGradeClick);
        mOne.setOnClickListener(onGradeClick);
        mTwo.setOnClickListener(onGradeClick);
        mThree.setOnClickListener(onGradeClick);
        mFour.setOnClickListener(onGradeClick);
        mFive.setOnClickListener(onGradeClick);
        mSix.setOnClickListener(onGradeClick);
        mSeven.setOnClickListener(onGradeClick);
        mEight.setOnClickListener(onGradeClick);
        mNine.setOnClickListener(onGradeClick);
        mTen.setOnClickListener(onGradeClick);
        mEleven.setOnClickListener(onGradeClick);
        mTwelve.setOnClickListener(onGradeClick);
        antiShake = new AntiShake();
    }

    /**
     * Writes width, height and dim onto the live window attributes, so calling it again after
     * construction resizes the dialog.
     */
    public void setParams(int width, int height) {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = width;
        attributes.height = height;
        attributes.dimAmount = 0.1f;
        this.getWindow().setAttributes(attributes);
    }

    /**
     * Inflated with a null parent, so the root's own layout params are not applied; setParams sets
     * the window size instead.
     */
    private ViewGroup createDialogView(int resource) {
        this.contentView = (ViewGroup)LayoutInflater.from(this.getContext()).inflate(resource, (ViewGroup)null);
        return this.contentView;
    }

    /**
     * Valid only after createDialogView has set contentView; before that, contentView is null and
     * the call throws NullPointerException.
     */
    public View findChildViewById(int id) {
        return this.contentView.findViewById(id);
    }

    /**
     * The cast truncates rather than rounds. Example: 15 dp at density 2.75 is 41.25, giving 41
     * px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale);
    }

    /**
     * Values outside 1 to 13 match no branch, so no button is checked by this call.
     */
    public void show(int grade) {
        super.show();
        if (grade == 13) {
            mPre.setChecked(true);
        } else if (grade == 1) {
            mOne.setChecked(true);
        } else if (grade == 2) {
            mTwo.setChecked(true);
        } else if (grade == 3) {
            mThree.setChecked(true);
        } else if (grade == 4) {
            mFour.setChecked(true);
        } else if (grade == 5) {
            mFive.setChecked(true);
        } else if (grade == 6) {
            mSix.setChecked(true);
        } else if (grade == 7) {
            mSeven.setChecked(true);
        } else if (grade == 8) {
            mEight.setChecked(true);
        } else if (grade == 9) {
            mNine.setChecked(true);
        } else if (grade == 10) {
            mTen.setChecked(true);
        } else if (grade == 11) {
            mEleven.setChecked(true);
        } else if (grade == 12) {
            mTwelve.setChecked(true);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {

        public void onChoose(int grade) ;

    }

}
