/*
 * Lets the user tick grades on a set of thirteen checkboxes and hands the ticked set back to the
 * caller as an activity result. onCreate pre-ticks boxes from the integer list passed in under the
 * "grade" extra. The toolbar back button calls choose, which rebuilds the list from the boxes and
 * finishes. The same integer codes are used in both directions: 13 for the mPre box and 1 to 12
 * for the box of the same number.
 */
package com.imooc.ft_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;

public class ChooseGradeActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mTitle;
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
     * Holds the incoming selection until choose replaces it with a fresh list built from the
     * boxes.
     */
    private ArrayList<Integer> grade;
    /**
     * Drops repeated taps on the back button; it is created at the end of onCreate, which
     * completes before any click can arrive.
     */
    private AntiShake antiShake;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_grade);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The back button goes through choose rather than plain finish, so leaving by this button
        // always returns the current selection.
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) return;
                choose();
            }
        });
        mToolbar.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mTitle =  mToolbar.findViewById(R.id.title);
        mTitle.setText("");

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

        // The caller may omit the extra, in which case grade is null and every box starts
        // unticked.
        grade = getIntent().getIntegerArrayListExtra("grade");
        if (grade != null) {
            for (int i=0; i<grade.size(); i++) {
                // Codes outside 1 to 13 match no branch and are ignored, and a duplicate code just
                // ticks the same box again; for example [13, 3, 3] ticks mPre and mThree.
                if (grade.get(i) == 13) {
                    mPre.setChecked(true);
                } else if (grade.get(i) == 1) {
                    mOne.setChecked(true);
                } else if (grade.get(i) == 2) {
                    mTwo.setChecked(true);
                } else if (grade.get(i) == 3) {
                    mThree.setChecked(true);
                } else if (grade.get(i) == 4) {
                    mFour.setChecked(true);
                } else if (grade.get(i) == 5) {
                    mFive.setChecked(true);
                } else if (grade.get(i) == 6) {
                    mSix.setChecked(true);
                } else if (grade.get(i) == 7) {
                    mSeven.setChecked(true);
                } else if (grade.get(i) == 8) {
                    mEight.setChecked(true);
                } else if (grade.get(i) == 9) {
                    mNine.setChecked(true);
                } else if (grade.get(i) == 10) {
                    mTen.setChecked(true);
                } else if (grade.get(i) == 11) {
                    mEleven.setChecked(true);
                } else if (grade.get(i) == 12) {
                    mTwelve.setChecked(true);
                }
            }
        }

        antiShake = new AntiShake();
    }

    /**
     * Builds the result in a fixed order, 13 first and then 1 to 12, whatever order came in; if
     * [3, 13] was passed and both boxes stay ticked, the caller gets back [13, 3].
     */
    private void choose() {
        grade = new ArrayList<>();
        if (mPre.isChecked()) grade.add(13);
        if (mOne.isChecked()) grade.add(1);
        if (mTwo.isChecked()) grade.add(2);
        if (mThree.isChecked()) grade.add(3);
        if (mFour.isChecked()) grade.add(4);
        if (mFive.isChecked()) grade.add(5);
        if (mSix.isChecked()) grade.add(6);
        if (mSeven.isChecked()) grade.add(7);
        if (mEight.isChecked()) grade.add(8);
        if (mNine.isChecked()) grade.add(9);
        if (mTen.isChecked()) grade.add(10);
        if (mEleven.isChecked()) grade.add(11);
        if (mTwelve.isChecked()) grade.add(12);

        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("grade", grade);
        // RESULT_OK is sent even when nothing is ticked, so the caller receives an empty list
        // rather than a cancelled result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
