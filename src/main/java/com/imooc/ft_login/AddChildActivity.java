/*
 * Collects a child's sex, nickname, birthday, relation and grade and submits them through
 * AddChildPresenter. It saves a new child, or, when a ChildBean arrives in the "child" extra,
 * edits that child by its id. Relation and grade choices come from a DictBean requested by
 * getDict; onLoadDict stores it and, when editing, maps the child's stored values onto dictionary
 * entries. Every input change calls setButton, which enables submit only when all five fields are
 * filled, and commit checks the same conditions again before calling the presenter. The
 * presenter's onSave or onEdit callback closes the screen.
 */
package com.imooc.ft_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.imooc.ft_login.inter.IAddChildView;
import com.imooc.ft_login.model.ChildBean;
import com.imooc.ft_login.model.DictBean;
import com.imooc.ft_login.presenter.AddChildPresenter;
import com.imooc.lib_commin_ui.BottomItemDialog;
import com.imooc.lib_commin_ui.DateDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加孩子
 */
public class AddChildActivity extends BaseActivity implements IAddChildView {

    private View back;
    private RadioGroup radio_group;
    private RadioButton boy,girl;
    private EditText edit1;
    private TextView edit2,edit3,edit4;
    private TextView count;
    /**
     * When false, the back arrow is hidden and the system back key does nothing, so the screen can
     * only be left through a successful save or edit.
     */
    private boolean canBack = true;
    private AddChildPresenter mAddChildPresenter;
    private DictBean dictBean;
    private View statusbar;
    /**
     * Null until a relation is picked or restored from the child; its value, not its label, is
     * what gets submitted.
     */
    private DictBean.SubDictBean currentRelation;
    private DictBean.SubDictBean currentGrade;
    private ChildBean child;

    private View mNickname,mBirthday,mRole,mGrade,btn;

    /**
     * Opens the screen only for adding a new child, since no "child" extra is set here.
     */
    public static void start(Context context,boolean canBack){
        Intent intent = new Intent(context,AddChildActivity.class);
        intent.putExtra("canBack",canBack);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        mAddChildPresenter = new AddChildPresenter(this);
        // A missing extra defaults to true, so back is allowed unless a caller explicitly passes
        // false.
        canBack = getIntent().getBooleanExtra("canBack",true);
        child = (ChildBean) getIntent().getSerializableExtra("child");
        statusbar = findViewById(R.id.statusbar);
        ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
        // Sizes the placeholder view to the status bar height so the content starts below the
        // status bar.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        statusbar.setLayoutParams(layoutParams);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if(!canBack){
            back.setVisibility(View.INVISIBLE);
        }
        radio_group = findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any change of sex rechecks whether the submit button may be enabled.
                setButton();
            }
        });
        boy = findViewById(R.id.boy);
        girl = findViewById(R.id.girl);
        mNickname = findViewById(R.id.nickname);
        mBirthday = findViewById(R.id.birthday);
        mRole = findViewById(R.id.role);
        mGrade = findViewById(R.id.grade);
        edit1 = findViewById(R.id.edit1);
        edit2 = findViewById(R.id.edit2);
        edit3 = findViewById(R.id.edit3);
        edit4 = findViewById(R.id.edit4);
        // Caps the nickname at 10 characters, matching the counter's denominator.
        edit1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        edit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content=edit1.getText().toString();
                int len=content.length();
                // For example, a four-character nickname shows "4/10". count is only assigned
                // further down, but the first text change happens after that assignment.
                count.setText(len+"/10");
                setButton();
            }
        });

        mBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before each picker opens so the dialog is not covered.
                hideKeyboard(edit1);
                DateDialog dateDialog = new DateDialog(AddChildActivity.this);
                dateDialog.setDelegate(new DateDialog.Delegate() {
                    @Override
                    public void onChoose(String date) {
                        edit2.setText(date);
                        setButton();
                    }
                });
                String date = edit2.getText().toString();
                // An empty birthday passes null, so the dialog opens with no preset date;
                // otherwise the current value is passed in.
                dateDialog.show(TextUtils.isEmpty(date) ? null : date);
            }
        });

        mRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(edit1);
                BottomItemDialog bottomItemDialog = new BottomItemDialog(AddChildActivity.this);
                bottomItemDialog.setDelegate(new BottomItemDialog.Delegate() {
                    @Override
                    public void onItemClick(int position) {
                        // dictBean is non-null here, because the dialog only shows items once it
                        // has loaded; position indexes the same relation list that built the
                        // labels.
                        List<DictBean.SubDictBean> relation = dictBean.getRelation();
                        currentRelation = relation.get(position);
                        edit3.setText(currentRelation.getLabel());
                        setButton();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Before the dictionary loads, or when it has no relations, the dialog is never
                // shown and the tap has no visible effect.
                if(dictBean != null){
                    List<DictBean.SubDictBean> relations = dictBean.getRelation();
                    if(relations != null){
                        List<String> items = new ArrayList<>();
                        for(int i=0;i<relations.size();i++){
                            items.add(relations.get(i).getLabel());
                        }
                        if(items.size() > 0){
                            bottomItemDialog.showItems(items);
                        }
                    }
                }
            }
        });

        mGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(edit1);
                BottomItemDialog bottomItemDialog = new BottomItemDialog(AddChildActivity.this);
                bottomItemDialog.setDelegate(new BottomItemDialog.Delegate() {
                    @Override
                    public void onItemClick(int position) {
                        // Works like the relation picker: position maps into the grade list that
                        // built the labels.
                        List<DictBean.SubDictBean> grades = dictBean.getGrade();
                        currentGrade = grades.get(position);
                        edit4.setText(currentGrade.getLabel());
                        setButton();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                if(dictBean != null){
                    List<DictBean.SubDictBean> grades = dictBean.getGrade();
                    if(grades != null){
                        List<String> items = new ArrayList<>();
                        for(int i=0;i<grades.size();i++){
                            items.add(grades.get(i).getLabel());
                        }
                        if(items.size() > 0){
                            bottomItemDialog.showItems(items);
                        }
                    }
                }
            }
        });

        // count and btn must be found before the child's values are restored below, because
        // setChecked and setText fire listeners that use them.
        count = findViewById(R.id.count);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });

        if(child != null){
            int sex = child.getSex();
            // Sex 0 maps to boy and 1 to girl, the same codes commit sends; any other value leaves
            // both unchecked and the button disabled.
            if(sex == 0){
                boy.setChecked(true);
            } else if(sex == 1){
                girl.setChecked(true);
            }
            edit1.setText(child.getName());
            edit2.setText(child.getBirthday());
            // This usually runs before the dictionary has arrived, so the fallback branch fills
            // relation and grade from the child's own fields; onLoadDict runs setDictData again
            // later.
            setDictData();
        }

        // The dictionary is requested in both add and edit mode; until it arrives, the relation
        // and grade pickers stay inert.
        mAddChildPresenter.getDict(this);
    }

    @Override
    public void onLoadDict(DictBean dictBean) {
        this.dictBean = dictBean;
        // For a new child nothing is preselected, so the dictionary is only stored.
        if(child != null){
            setDictData();
        }
    }

    private void setDictData(){
        if(dictBean != null){
            List<DictBean.SubDictBean> relations = dictBean.getRelation();
            if(relations != null){
                for(int i=0;i<relations.size();i++){
                    DictBean.SubDictBean subDictBean = relations.get(i);
                    // Matching is by value, and getValue must not be null here; if no entry
                    // matches, the fallback relation set earlier from the child stays in place.
                    if(subDictBean.getValue().equals(child.getRelation())){
                        currentRelation = subDictBean;
                        edit3.setText(subDictBean.getLabel());
                        break;
                    }
                }
            }
            List<DictBean.SubDictBean> grades = dictBean.getGrade();
            if(grades != null){
                for(int i=0;i<grades.size();i++){
                    DictBean.SubDictBean subDictBean = grades.get(i);
                    if(subDictBean.getValue().equals(child.getGrade())){
                        currentGrade = subDictBean;
                        edit4.setText(subDictBean.getLabel());
                        break;
                    }
                }
            }
        } else {
            // With no dictionary yet, placeholder entries are built from the child's stored values
            // and display names, so an edit can be submitted before the dictionary loads.
            currentRelation = new DictBean.SubDictBean();
            currentGrade = new DictBean.SubDictBean();
            currentRelation.setValue(child.getRelation());
            currentRelation.setLabel(child.getRelationName());
            currentGrade.setValue(child.getGrade());
            currentGrade.setLabel(child.getGradeName());
            edit3.setText(currentRelation.getLabel());
            edit4.setText(currentGrade.getLabel());
        }
    }

    /**
     * Checks sex, nickname, birthday, relation and grade in that order and disables the button at
     * the first missing one; only when all five pass is it enabled.
     */
    private void setButton(){
        if(boy.isChecked() || girl.isChecked()){

        } else {
            btn.setEnabled(false);
            return;
        }
        // 昵称
        String nickname = edit1.getText().toString();
        if(TextUtils.isEmpty(nickname)){
            btn.setEnabled(false);
            return;
        }
        // 生日
        String birthday = edit2.getText().toString();
        if(TextUtils.isEmpty(birthday)){
            btn.setEnabled(false);
            return;
        }
        // 角色
        if(currentRelation == null){
            btn.setEnabled(false);
            return;
        }
        // 年级
        if(currentGrade == null){
            btn.setEnabled(false);
            return;
        }
        btn.setEnabled(true);
    }

    /**
     * Repeats the setButton checks so a submit never goes out with a missing field; sex becomes 0
     * for boy and 1 for girl.
     */
    private void commit(){
        int sex;
        if(boy.isChecked()){
            sex = 0;
        } else if(girl.isChecked()){
            sex = 1;
        } else {
            return;
        }

        // 昵称
        String nickname = edit1.getText().toString();
        if(TextUtils.isEmpty(nickname)){
            return;
        }
        // 生日
        String birthday = edit2.getText().toString();
        if(TextUtils.isEmpty(birthday)){
            return;
        }
        // 角色
        if(currentRelation == null){
            return;
        }
        // 年级
        if(currentGrade == null){
            return;
        }
        // An existing child is updated by its id; otherwise a new child is saved. Both calls send
        // the relation and grade values, not their labels.
        if(child != null){
            mAddChildPresenter.editChild(this,child.getId(),nickname,sex,currentRelation.getValue(),currentGrade.getValue(),birthday);
        } else {
            mAddChildPresenter.saveChild(this,nickname,sex,currentRelation.getValue(),currentGrade.getValue(),birthday);
        }
    }

    private void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    @Override
    public void onSave() {
        // Finishing returns to the caller, which for ChildrenActivity reloads its list in
        // onResume.
        finish();
    }

    @Override
    public void onEdit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // When canBack is false the key press is swallowed, matching the hidden back arrow.
        if(canBack){
            super.onBackPressed();
        }
    }
}
