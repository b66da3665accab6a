/*
 * Collects the user's role as parent, the child's sex and one or more school grades, checks that
 * all three are filled in and hands them to RegisterPresenter to save. On creation it reads the
 * canBack flag from the launching Intent, wires the click handlers and asks the presenter for the
 * existing tags, which come back through onLoadTag to prefill the form. The selected grades live
 * in the grade field, which onLoadTag, the grade dialog and onActivityResult all replace and
 * setGradeStr renders as a short label. When canBack is false the title bar is hidden, the back
 * key is ignored, and finishActivity publishes the first chosen grade before closing.
 */
package com.imooc.ft_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.imooc.ft_login.inter.IRegisterView;
import com.imooc.ft_login.presenter.RegisterPresenter;
import com.imooc.lib_base.ft_login.model.TagEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.ChooseGradeDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements IRegisterView {
    private RegisterPresenter mRegisterPresenter;
    private RadioGroup mRadioGroup1;
    private RadioButton mFather;
    private RadioButton mMather;
    private RadioButton mOther;
    private CheckBox mBoy;
    private CheckBox mGirl;
    private TextView mGrade;
    private View mBack;
    /**
     * Request code matched in onActivityResult; a successful result with this code replaces the
     * grade list.
     */
    private static final int GRADE = 0x01;
    /**
     * Grade codes chosen by the user, 1 to 12 for school years and 13 for preschool as rendered by
     * setGradeStr; null or empty means nothing is chosen, which blocks submit.
     */
    private ArrayList<Integer> grade;
    /**
     * Defaults to true; when false the title bar is hidden and the back key is ignored.
     */
    private boolean canBack = true;
    
    /**
     * Passes canBack as an Intent extra that onCreate reads back; pass false to keep the user from
     * leaving with the back key.
     */
    public static void start(Context context, boolean canBack) {
        Intent starter = new Intent(context, RegisterActivity.class);
        starter.putExtra("canBack", canBack);
        context.startActivity(starter);
    }
    
    @Override
    public void finishActivity() {
        // Only the forced-entry flow publishes a grade: the first code is stored through LoginImpl
        // and posted as a TagEvent on the default EventBus. With a null or empty list nothing is
        // posted, but the activity still finishes.
        if (!canBack) {
            if (grade != null && grade.size() > 0) {
                TagEvent tagEvent = new TagEvent();
                tagEvent.grade = grade.get(0);
                LoginImpl.getInstance().setGrade(this, tagEvent.grade);
                EventBus.getDefault().post(tagEvent);
            }
        }
        finish();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * Assigned at the end of onCreate; the click handlers that use it run only after onCreate
     * returns, so it is set by then.
     */
    private AntiShake antiShake;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mRegisterPresenter = new RegisterPresenter(this);
        // A missing extra yields true, so callers that don't pass the flag get a screen the user
        // can leave normally.
        canBack = getIntent().getBooleanExtra("canBack", true);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check reports a repeat for this key, the tap is dropped.
                if (antiShake.check("back")) {
                    return;
                }
                // Closes directly rather than through finishActivity, so no grade is published on
                // this path.
                finish();
            }
        });
        if (!canBack) {
            findViewById(R.id.title_bar).setVisibility(View.INVISIBLE);
        }
        mRadioGroup1 = findViewById(R.id.radio_group1);
        mFather = findViewById(R.id.father);
        mMather = findViewById(R.id.mather);
        mOther = findViewById(R.id.other);
        mBoy = findViewById(R.id.boy);
        mGirl = findViewById(R.id.girl);
        mGrade = findViewById(R.id.grade);
        findViewById(R.id.label3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("grade")) {
                    return;
                }
                ChooseGradeDialog dialog = new ChooseGradeDialog(RegisterActivity.this);
                dialog.setDelegate(new ChooseGradeDialog.Delegate() {
                    @Override
                    public void onChoose(ArrayList<Integer> grades) {
                        grade = grades;
                        setGradeStr();
                    }
                });
                // The dialog receives the current selection, which may be null; its callback
                // replaces the list and refreshes the label.
                dialog.show(grade);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("submit")) {
                    return;
                }
                // Sex codes are 0 for boy and 1 for girl; both may be checked, giving [0, 1].
                List<Integer> sexs = new ArrayList<>();
                // Parent code is 1 for father, 2 for mother and 3 for other, with 0 meaning none
                // is checked. The checks run in order, so a later checked button would override an
                // earlier one.
                int parent = 0;
                if (mFather.isChecked()) {
                    parent = 1;
                }
                if (mMather.isChecked()) {
                    parent = 2;
                }
                if (mOther.isChecked()) {
                    parent = 3;
                }
                if (mBoy.isChecked()) {
                    sexs.add(0);
                }
                if (mGirl.isChecked()) {
                    sexs.add(1);
                }
                // Each missing field, whether parent, sex or grade, shows the same centred toast
                // and stops, so only a complete form reaches the presenter.
                if (parent == 0) {
                    Toast mToast = Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT);
                    mToast.setText("请完善信息");
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    return;
                }
                if (sexs.size() == 0) {
                    Toast mToast = Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT);
                    mToast.setText("请完善信息");
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    return;
                }
                if (grade == null || grade.size() == 0) {
                    Toast mToast = Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT);
                    mToast.setText("请完善信息");
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    return;
                }
                // The presenter receives the grade field itself, not a copy.
                mRegisterPresenter.addUserTag(RegisterActivity.this, parent, sexs, grade);
            }
        });
        // Requests the saved tags; the results arrive through onLoadTag.
        mRegisterPresenter.getMyTag(this);
        antiShake = new AntiShake();
    }

    @Override
    public void onLoadTag(int parent, List<Integer> sex, List<Integer> grades) {
        // Unknown parent codes leave the radio buttons as they are.
        if (parent == 1) {
            mFather.setChecked(true);
        } else if (parent == 2) {
            mMather.setChecked(true);
        } else if (parent == 3){
            mOther.setChecked(true);
        }
        // Both boxes are cleared first, so the result reflects only the loaded list; codes other
        // than 0 and 1 are ignored.
        mBoy.setChecked(false);
        mGirl.setChecked(false);
        if (sex != null) {
            for (int i = 0; i < sex.size(); i++) {
                if (sex.get(i) == 0) {
                    mBoy.setChecked(true);
                } else if (sex.get(i) == 1) {
                    mGirl.setChecked(true);
                }
            }
        }
        // The loaded grades are copied into a new list, so later changes here don't touch the
        // caller's list. Null clears the selection, and the label falls back to the prompt.
        if (grades != null) {
            grade = new ArrayList<>();
            grade.addAll(grades);
        } else {
            grade = null;
        }
        setGradeStr();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with the GRADE request code replace the selection; other request
        // codes fall through the switch unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GRADE:
                    grade = data.getIntegerArrayListExtra("grade");
                    setGradeStr();
                    break;
            }
        }
    }

    /**
     * Builds a label from at most two grades separated by a comma, then appends "..." if a third
     * exists. For example, [13, 1, 5] gives the preschool label, a comma and the first-grade
     * label, then "..." and stops. Codes outside 1 to 13 add nothing, though a comma is still
     * added at index 1. If the result is empty, the prompt text is shown.
     */
    private void setGradeStr() {
        String title = "";
        if (grade != null) {
            for (int i = 0; i < grade.size(); i++) {
                if (i == 2) {
                    title += "...";
                    break;
                }
                if (i == 1) {
                    title += ",";
                }
                if (grade.get(i) == 13) {
                    title += "学前";
                    continue;
                }
                if (grade.get(i) == 1) {
                    title += "一年级";
                    continue;
                }
                if (grade.get(i) == 2) {
                    title += "二年级";
                    continue;
                }
                if (grade.get(i) == 3) {
                    title += "三年级";
                    continue;
                }
                if (grade.get(i) == 4) {
                    title += "四年级";
                    continue;
                }
                if (grade.get(i) == 5) {
                    title += "五年级";
                    continue;
                }
                if (grade.get(i) == 6) {
                    title += "六年级";
                    continue;
                }
                if (grade.get(i) == 7) {
                    title += "初一";
                    continue;
                }
                if (grade.get(i) == 8) {
                    title += "初二";
                    continue;
                }
                if (grade.get(i) == 9) {
                    title += "初三";
                    continue;
                }
                if (grade.get(i) == 10) {
                    title += "高一";
                    continue;
                }
                if (grade.get(i) == 11) {
                    title += "高二";
                    continue;
                }
                if (grade.get(i) == 12) {
                    title += "高三";
                    continue;
                }
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = "请选择";
        }
        mGrade.setText(title);
    }

    @Override
    public void onBackPressed() {
        // With canBack false the back key is swallowed, so the screen can't be left that way.
        if (canBack) {
            super.onBackPressed();
        }
    }
}
