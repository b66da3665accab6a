/*
 * Runs a keyword search screen: the toolbar's edit field sends a trimmed keyword to
 * SearchPresenter when the keyboard's search action fires, and the presenter answers through
 * onLoadResult with a list of grouped SearchBean results. onLoadResult flattens those groups into
 * the shared results list. It puts a header row before each group's items and retypes every row,
 * so SearchAdapter and the click handlers can tell headers and items apart. Clicking an item opens
 * a course or evaluation detail screen according to its type. A header's more action opens
 * SearchMoreActivity with the last submitted key.
 */
package com.imooc.ft_home.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.SearchBean;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.home.adpater.SearchAdapter;
import com.imooc.ft_home.view.iview.ISearchView;
import com.imooc.ft_home.view.presenter.SearchPresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements ISearchView {
    private Toolbar mToolbar;
    private EditText mEdit;
    private View mClear;
    private View mNodata;
    private TextView mTip;
    private RecyclerView mRecyclerView;
    private SearchAdapter mAdapter;
    /**
     * Single list shared with SearchAdapter, which is built over it; onLoadResult clears and
     * refills it in place before notifying, so positions from click callbacks index straight into
     * it.
     */
    private List<SearchBean.SubSearchBean> results = new ArrayList<>();
    private SearchPresenter mSearchPresenter;
    /**
     * Last keyword submitted through the search action, already trimmed; it stays unchanged by
     * later edits until the next search, and onMoreClick forwards it to SearchMoreActivity.
     */
    private String key;
    /**
     * Assigned at the end of onCreate; the listeners read it only when a click arrives. Each
     * handler passes its own tag, such as clear, cancel or detail, and a true result from check
     * makes the handler return without acting.
     */
    private AntiShake antiShake;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The presenter is given this activity as its ISearchView, so search results come back
        // through onLoadResult.
        mSearchPresenter = new SearchPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//设置是否显示标题,true显示,false不显示
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);//设置是否显示返回键
        // The clear and cancel buttons and the edit field are inside the toolbar layout, so they
        // are looked up on mToolbar.
        mClear = mToolbar.findViewById(R.id.clear);
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("clear")) return;
                // Emptying the text also hides this button, through the TextWatcher registered
                // below.
                mEdit.setText("");
            }
        });
        View cancel = mToolbar.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("cancel")) return;
                finish();
            }
        });
        mEdit = mToolbar.findViewById(R.id.edittext);

        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        // Empty-state message telling the user nothing matched and that the search was recorded.
        mTip.setText("无匹配数据，您的搜索已记录，我们立马上新");
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SearchAdapter(this, results);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) return;
                // Types 1 and 2 (items from groups with mt "1" and "2") both open
                // CourseDetailActivity2, and type 3 opens EvaluationDetailActivity. Header rows,
                // typed 4 to 9, match neither branch, so clicking one does nothing.
                SearchBean.SubSearchBean searchBean = results.get(position);
                if (searchBean.getType() == 1 || searchBean.getType() == 2) {
                    Intent intent = new Intent(SearchActivity.this, CourseDetailActivity2.class);
                    intent.putExtra("courseId", searchBean.getId());
                    startActivity(intent);
                } else if (searchBean.getType() == 3) {
                    Intent intent = new Intent(SearchActivity.this, EvaluationDetailActivity.class);
                    intent.putExtra("examId", searchBean.getId());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unhandled.
                return false;
            }
        });
        mAdapter.setOnMoreClickListener(new SearchAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int type) {
                // The type comes from SearchAdapter and is sent with the stored key, so the next
                // screen repeats the last submitted search, not whatever the field now holds.
                Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled and consumed by returning true; any
                // other action returns false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming means input of only spaces becomes empty and takes the toast
                    // branch.
                    key = mEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        new HashMap<>();
                        // Records an analytics event named search, with no attributes, before the
                        // request is sent.
                        UmengUtil.onEventObject(SearchActivity.this,"search",null);
                        mSearchPresenter.search(SearchActivity.this, key);
                        hideKeyboard(mEdit);
                    } else {
                        // Blank input shows a centered toast asking for a valid keyword and sends
                        // no request.
                        Toast toast = Toast.makeText(getApplicationContext(), "请输入有效关键字", Toast.LENGTH_SHORT);
                        toast.setText("请输入有效关键字");
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    return true;
                }
                return false;
            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The untrimmed text decides visibility, so a field holding only spaces still
                // shows the clear button.
                if (TextUtils.isEmpty(mEdit.getText().toString())) {
                    mClear.setVisibility(View.GONE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });
        //请求焦点
        mEdit.requestFocus();
        antiShake = new AntiShake();
    }


    /**
     * 隐藏软键盘
     *
     * @param view
     */
    private void hideKeyboard(View view) {
        // The keyboard is dismissed through the view's window token.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     *
     * @param view
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onLoadResult(List<SearchBean> result) {
        // Old rows are cleared first, so a null result or one with no usable group leaves the list
        // empty and shows the no-data view.
        results.clear();
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                SearchBean searchBean = result.get(i);
                // A group counts only when it is non-null, has mt "1" and a non-empty data list.
                // The next branches repeat this test for "2" and "3", and groups with any other mt
                // are dropped.
                if (searchBean != null && "1".equals(searchBean.getMt()) && searchBean.getData() != null && searchBean.getData().size() > 0) {
                    SearchBean.SubSearchBean occupation = new SearchBean.SubSearchBean();
                    // The header type records whether total is at least 3: 4 if so, otherwise 7.
                    // For example, total 5 gives 4 and total 2 gives 7. Course and evaluation
                    // groups use 5/8 and 6/9 in the same way.
                    if (searchBean.getTotal() >= 3) {
                        occupation.setType(4);
                    } else {
                        occupation.setType(7);
                    }
                    results.add(occupation);
                    // Each item from getData is retyped in place and appended after its header.
                    // Example: a group with mt "2", total 5 and two items yields rows [header 5,
                    // item 2, item 2].
                    for (int j = 0; j < searchBean.getData().size(); j++) {
                        SearchBean.SubSearchBean occupationSub = searchBean.getData().get(j);
                        occupationSub.setType(1);
                        results.add(occupationSub);
                    }
                } else if (searchBean != null && "2".equals(searchBean.getMt()) && searchBean.getData() != null && searchBean.getData().size() > 0) {//课程
                    SearchBean.SubSearchBean course = new SearchBean.SubSearchBean();
                    if (searchBean.getTotal() >= 3) {
                        course.setType(5);
                    } else {
                        course.setType(8);
                    }
                    results.add(course);
                    for (int j = 0; j < searchBean.getData().size(); j++) {
                        SearchBean.SubSearchBean courseSub = searchBean.getData().get(j);
                        courseSub.setType(2);
                        results.add(courseSub);
                    }
                } else if (searchBean != null && "3".equals(searchBean.getMt()) && searchBean.getData() != null && searchBean.getData().size() > 0) {//测评
                    SearchBean.SubSearchBean evaluation = new SearchBean.SubSearchBean();
                    if (searchBean.getTotal() >= 3) {
                        evaluation.setType(6);
                    } else {
                        evaluation.setType(9);
                    }
                    results.add(evaluation);
                    for (int j = 0; j < searchBean.getData().size(); j++) {
                        SearchBean.SubSearchBean evaluationSub = searchBean.getData().get(j);
                        evaluationSub.setType(3);
                        results.add(evaluationSub);
                    }
                }
            }
        }
        // Rows have been rebuilt wholesale, so the whole adapter is refreshed.
        mAdapter.notifyDataSetChanged();
        // The no-data view is shown only when no group produced rows.
        if (results.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }
}
