/*
 * Lets the user edit the text of one answer and hands the new text back to the screen that opened
 * this one. The answer arrives as a serializable intent extra under "answer". onCreate sets up the
 * toolbar, a live character counter and the publish button, then pre-fills the editor from that
 * answer. Publishing goes through EditAnswerPresenter, whose callback onEditComment writes the
 * text into the same answer object and finishes with RESULT_OK.
 */
package com.imooc.ft_home.view.qa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.AnswerBean;
import com.imooc.ft_home.view.iview.IEditAnswerView;
import com.imooc.ft_home.view.presenter.EditAnswerPresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

public class EditAnswerActivity extends BaseActivity implements IEditAnswerView {


    private EditAnswerPresenter mEditAnswerPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TextView mHead;
    private EditText descEt;
    private TextView mCount;
    private View btn;
    /**
     * The activity must be launched with an "answer" extra, because onCreate reads its title right
     * after loading it, and publishing and onEditComment use it afterwards.
     */
    private AnswerBean.SubAnswerBean subAnswerBean;

    /**
     * It is created last in onCreate, but the click handlers only read it when a click happens, so
     * it already exists by then. When check(key) returns true, the click is dropped.
     */
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_answer);
        mEditAnswerPresenter = new EditAnswerPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(antiShake.check("back")){
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("回答");
        mHead = findViewById(R.id.head);
        descEt = findViewById(R.id.desc);
        descEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter counts the raw text, spaces included, while publishing trims it. For
                // example, "  hi " shows 5/200 but sends "hi".
                String s = descEt.getText().toString();
                int length=s.length();
                mCount.setText(""+length+"/200");
            }
        });
        // This view must be looked up before descEt.setText below, because that call fires the
        // watcher, which writes into mCount.
        mCount = findViewById(R.id.count);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(antiShake.check("publish")){
                    return;
                }
                String content = descEt.getText().toString().trim();
                // Input that is only whitespace also trims to empty and is refused here with a
                // centred toast.
                if (TextUtils.isEmpty(content)) {//为空
                    Toast toast = Toast.makeText(EditAnswerActivity.this.getApplicationContext(), "请填写内容", Toast.LENGTH_SHORT);
                    toast.setText("请填写内容");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    mEditAnswerPresenter.editComment(EditAnswerActivity.this,subAnswerBean.getId(),content);
                }
            }
        });
        Intent intent=this.getIntent();
        subAnswerBean=(AnswerBean.SubAnswerBean)intent.getSerializableExtra("answer");
        mHead.setText(subAnswerBean.getTitle());
        // The editor is filled from the second content if it has any text, otherwise from the
        // first. onEditComment applies the same test, so the edit lands in the field it was loaded
        // from.
        if(!TextUtils.isEmpty(subAnswerBean.getTowContent())){
            descEt.setText(subAnswerBean.getTowContent());
        }else{
            descEt.setText(subAnswerBean.getOneContent());
        }
        antiShake=new AntiShake();
    }

    @Override
    public void onEditComment(String comment) {
        // This repeats the non-empty test from onCreate before overwriting, so an answer whose
        // second content was empty gets its first content replaced.
        if(!TextUtils.isEmpty(subAnswerBean.getTowContent())){
            subAnswerBean.setTowContent(comment);
        }else{
            subAnswerBean.setOneContent(comment);
        }
        // The whole updated answer object goes back to the caller under the same "answer" key it
        // was launched with.
        Intent intent = new Intent();
        intent.putExtra("answer", subAnswerBean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
