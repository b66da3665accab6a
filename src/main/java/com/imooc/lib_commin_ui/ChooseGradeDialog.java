/*
 * Bottom multi-select dialog of thirteen check boxes that turns a list of grade numbers into
 * checked boxes and back again. show checks the box for each number given (1 to 12 map to boxes
 * one to twelve, 13 maps to pre). Every dismissal, whether from the confirm button, an outside tap
 * or back, runs choose, which rebuilds the list from the boxes and hands it to the Delegate. Boxes
 * keep their state between shows, since show only checks and never clears.
 */
package com.imooc.lib_commin_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.imooc.lib_commin_ui.utils.StatusBarUtil;

import java.util.ArrayList;

public class ChooseGradeDialog extends Dialog {

    private CheckBox mPre;
    private CheckBox mOne;
    private CheckBox mTwo;
    private CheckBox mThree;
    private CheckBox mFour;
    private CheckBox mFive;
    private CheckBox mSix;
    private CheckBox mSeven;
    private CheckBox mEight;
    private CheckBox mNine;
    private CheckBox mTen;
    private CheckBox mEleven;
    private CheckBox mTwelve;
    /**
     * Replaced by a fresh list in choose, so this class never alters the list the caller passed to
     * show.
     */
    private ArrayList<Integer> grade;

    Delegate delegate;



    public ChooseGradeDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_grade, null);
        setContentView(inflate);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed height from StatusBarUtil.dip2px(400), full width, pinned to the bottom.
        params.height = StatusBarUtil.dip2px(context,400);
        params.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(true);
        params.dimAmount = 0.1f;
        window.setAttributes(params);

        // Dialog.findViewById can find these because setContentView already ran.
        mPre = findViewById(R.id.pre);
        mOne = findViewById(R.id.one);
        mTwo = findViewById(R.id.two);
        mThree = findViewById(R.id.three);
        mFour = findViewById(R.id.four);
        mFive = findViewById(R.id.five);
        mSix = findViewById(R.id.six);
        mSeven = findViewById(R.id.seven);
        mEight = findViewById(R.id.eight);
        mNine = findViewById(R.id.nine);
        mTen = findViewById(R.id.ten);
        mEleven = findViewById(R.id.eleven);
        mTwelve = findViewById(R.id.twelve);
        // The confirm button only dismisses; the report to the Delegate happens in the overridden
        // dismiss.
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }

    public void show(ArrayList<Integer> grade) {
        super.show();
        this.grade  = grade;
        if (grade != null){
            // Numbers outside 1 to 13 match no branch and are ignored; duplicates just check the
            // same box again. Example: [3, 13, 3] checks three and pre.
            for (int i = 0; i < grade.size(); i++) {
                if (grade.get(i) == 13){
                    mPre.setChecked(true);
                }else if (grade.get(i) == 1){
                    mOne.setChecked(true);
                }else if (grade.get(i) == 2){
                    mTwo.setChecked(true);
                }else if (grade.get(i) == 3){
                    mThree.setChecked(true);
                }else if (grade.get(i) == 4){
                    mFour.setChecked(true);
                }else if (grade.get(i) == 5){
                    mFive.setChecked(true);
                }else if (grade.get(i) == 6){
                    mSix.setChecked(true);
                }else if (grade.get(i) == 7){
                    mSeven.setChecked(true);
                }else if (grade.get(i) == 8){
                    mEight.setChecked(true);
                }else if (grade.get(i) == 9){
                    mNine.setChecked(true);
                }else if (grade.get(i) == 10){
                    mTen.setChecked(true);
                }else if (grade.get(i) == 11){
                    mEleven.setChecked(true);
                }else if (grade.get(i) == 12){
                    mTwelve.setChecked(true);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        choose();
    }

    /**
     * Output order is fixed by the checks below, not by tap order: pre first as 13, then 1 to 12.
     * Example: with three and pre checked the Delegate gets [13, 3]; with nothing checked it gets
     * an empty list.
     */
    private void choose() {
        grade = new ArrayList<>();
        if (mPre.isChecked()){
            grade.add(13);
        }
        if (mOne.isChecked()){
            grade.add(1);
        }
        if (mTwo.isChecked()){
            grade.add(2);
        }
        if (mThree.isChecked()){
            grade.add(3);
        }
        if (mFour.isChecked()){
            grade.add(4);
        }
        if (mFive.isChecked()){
            grade.add(5);
        }
        if (mSix.isChecked()){
            grade.add(6);
        }
        if (mSeven.isChecked()){
            grade.add(7);
        }
        if (mEight.isChecked()){
            grade.add(8);
        }
        if (mNine.isChecked()){
            grade.add(9);
        }
        if (mTen.isChecked()){
            grade.add(10);
        }
        if (mEleven.isChecked()){
            grade.add(11);
        }
        if (mTwelve.isChecked()){
            grade.add(12);
        }
        // Without a Delegate the rebuilt list is only kept in the grade field.
        if (delegate != null) delegate.onChoose(grade);
    }


    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {

        public void onChoose(ArrayList<Integer> grade) ;

    }

}
