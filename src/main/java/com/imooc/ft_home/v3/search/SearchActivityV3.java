/*
 * Runs a keyword search screen: the user types or taps a saved word, the presenter fetches
 * results, and onLoadResult flattens them into one list of section headers and rows that the
 * adapter draws. A tap on a row picks a detail screen by the row's type code. Recent keywords are
 * kept as a JSON string array through LoginImpl; addWord writes it and showHistory redraws it as
 * tappable chips. The results list is the same instance the adapter was built with, so each change
 * to it is followed by notifyDataSetChanged. Child screens opened with the EVALUATION request code
 * can close this screen by returning RESULT_OK.
 */
package com.imooc.ft_home.v3.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.internal.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.SearchBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.v3.search.adapter.SearchAdapterV3;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.home.SearchMoreActivity;
import com.imooc.ft_home.view.iview.ISearchView;
import com.imooc.ft_home.view.presenter.SearchPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivityV3 extends BaseActivity implements ISearchView
{

    /**
     * Clear button in the toolbar, shown only while the edit box holds text.
     */
    private View mClear;
    private Toolbar mToolbar;
    private EditText mEdit;
    private View mNodata;
    private RecyclerView mRecyclerView;
    private SearchAdapterV3 mAdapter;
    private SearchPresenter mSearchPresenter;
    /**
     * Last keyword sent to the presenter, also passed on to the "more" screen so it repeats the
     * same query.
     */
    private String key;
    /**
     * Assigned at the end of onCreate; the listeners read it only when clicked, after onCreate has
     * returned.
     */
    private AntiShake antiShake;
    /**
     * Container for the history chips, hidden whenever a search is started or the history is
     * empty.
     */
    private View word_view;//搜索历史
    private FlowLayout flowlayout;
    private View del;
    private TextView mTip;
    /**
     * Flat list of header rows (type 10 or 12) and result rows (type 0 or 11) shared with
     * mAdapter, which holds this same instance.
     */
    private List<SearchBean.SubSearchBean> results = new ArrayList<>();
    /**
     * Request code for both the evaluation web view and the "more" screen, checked in
     * onActivityResult.
     */
    private static final int EVALUATION = 16;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_v3);
        mSearchPresenter = new SearchPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mClear = mToolbar.findViewById(R.id.clear);
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // When the check reports true for this tag, the click is dropped.
                if (antiShake.check("clear"))
                {
                    return;
                }
                // Emptying the text fires afterTextChanged, which hides this button, redraws the
                // history and clears the results.
                mEdit.setText("");
            }
        });

        View mCancel = mToolbar.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (antiShake.check("cancel"))
                {
                    return;
                }
                finish();
            }
        });

        mEdit = mToolbar.findViewById(R.id.edittext);
        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);


        word_view = findViewById(R.id.word_view);
        del = findViewById(R.id.del);
        flowlayout = findViewById(R.id.flowlayout);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // An empty string is what showHistory treats as no history, so the saved list is
                // wiped.
                LoginImpl.getInstance().setHistory(SearchActivityV3.this, "");
                word_view.setVisibility(View.GONE);
            }
        });

        // Draws any saved keywords before the user types anything.
        showHistory();
        mTip.setText("没有搜到相关内容哦，换个词试试吧~");


        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the results list itself, not a copy, so onLoadResult only has to
        // refill it and notify.
        mAdapter = new SearchAdapterV3(this, results);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position)
            {
                if (antiShake.check("detail"))
                {
                    return;
                }

                // The position indexes the combined list, so header rows share the index space
                // with the results.
                SearchBean.SubSearchBean result = results.get(position);
                // Type 0 opens a course, 3 an evaluation and 11 an article; any other type,
                // including the header types 10 and 12, does nothing.
                if (result.getType() == 0)
                {
                    Intent intent = new Intent(SearchActivityV3.this, CourseDetailActivityV3.class);
                    intent.putExtra("courseId", result.getId());
                    startActivity(intent);
                } else if (result.getType() == 3)
                {
                    // A tag of "1" sends the evaluation to the web view, choosing the test or live
                    // H5 domain from Constant.isTest; any other tag opens the native detail
                    // screen.
                    if ("1".equals(result.getTags()))
                    {
                        String url = Constant.H5_URL;
                        if (Constant.isTest)
                        {
                            url = Constant.H5_URL_TEST;
                        }
                        // Groups "11" and "12" use view type 0 and a title with its HTML markup
                        // stripped by Html.fromHtml; every other group uses type 2 and the raw
                        // title.
                        if ("11".equals(result.getGroupId()) || "12".equals(result.getGroupId()))
                        {
                            ARouter.getInstance().build("/webview/evaluation_browser_activity")
                                    .withInt("type", 0)
                                    .withString("domain", url)
                                    .withString("evalId", result.getId())
                                    .withString("groupId", result.getGroupId())
                                    .withString("resultId", "0")
                                    .withString("title", Html.fromHtml(result.getTitle()).toString())
                                    .withString("image", result.getPic())
                                    .navigation(SearchActivityV3.this, EVALUATION);
                        } else
                        {
                            ARouter.getInstance().build("/webview/evaluation_browser_activity")
                                    .withInt("type", 2)
                                    .withString("domain", url)
                                    .withString("evalId", result.getId())
                                    .withString("groupId", result.getGroupId())
                                    .withString("resultId", "0")
                                    .withString("title", result.getTitle())
                                    .withString("image", result.getPic())
                                    .navigation(SearchActivityV3.this, EVALUATION);
                        }

                    } else
                    {
                        Intent intent = new Intent(SearchActivityV3.this, EvaluationDetailActivity.class);
                        intent.putExtra("examId", result.getId());
                        startActivity(intent);
                    }
                } else if (result.getType() == 11)
                {
                    Intent intent = new Intent(SearchActivityV3.this, ArticleActivityV3.class);
                    // The article id is parsed as an int, so a non-numeric id throws
                    // NumberFormatException.
                    intent.putExtra("articleId", Integer.parseInt(result.getId()));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
            {
                return false;
            }
        });
        mAdapter.setOnMoreClickListener(new SearchAdapterV3.OnMoreClickListener() {
            @Override
            public void onMoreClick(int type)
            {
                Intent intent = new Intent(SearchActivityV3.this, SearchMoreActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("type", type);
                // Uses the same request code as the evaluation screen, so a RESULT_OK from the
                // "more" screen closes this screen too.
                startActivityForResult(intent, EVALUATION);

            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the IME search action is handled and consumed; other actions return false
                // and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // The local key shadows the field, hence the explicit
                    // SearchActivityV3.this.key writes below.
                    String key = mEdit.getText().toString().trim();
                    // Whitespace-only input trims to empty and shows the toast instead of
                    // searching.
                    if (!TextUtils.isEmpty(key))
                    {
                        SearchActivityV3.this.key = key;
                        new HashMap<String, String>();
                        UmengUtil.onEventObject(SearchActivityV3.this, "v3_click_search", null);
                        // Saves the keyword first, so it is at the head of the history the next
                        // time the chips are drawn.
                        addWord(SearchActivityV3.this.key);
                        word_view.setVisibility(View.GONE);
                        mSearchPresenter.search(SearchActivityV3.this, SearchActivityV3.this.key);
                        hideKeyboard(mEdit);
                    } else
                    {
                        Toast toast = Toast.makeText(SearchActivityV3.this.getApplicationContext(), "请输入有效关键字", Toast.LENGTH_SHORT);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs on every edit, including the setText calls made by the clear button and the
                // history chips.
                if (TextUtils.isEmpty(mEdit.getText().toString()))
                {
                    mClear.setVisibility(View.GONE);
                } else
                {
                    mClear.setVisibility(View.VISIBLE);
                }
                // Any edit puts the history back on screen and wipes stale results until the next
                // search finishes.
                showHistory();
                results.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        mEdit.requestFocus();
        antiShake = new AntiShake();

        new HashMap<String, String>();
        UmengUtil.onEventObject(SearchActivityV3.this, "v3_search", null);

    }


    /**
     * Shared by every history chip; each chip stores its keyword as the view tag.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            key = (String) v.getTag();
            new HashMap<String, String>();
            UmengUtil.onEventObject(SearchActivityV3.this, "v3_click_search", null);
            // setText triggers afterTextChanged, which clears the results and shows the history
            // again, so it has to come before the history is hidden and the search is sent.
            mEdit.setText(key);
            // Puts the cursor after the last character of the keyword.
            mEdit.setSelection(key.length());
            addWord(key);
            word_view.setVisibility(View.GONE);
            mSearchPresenter.search(SearchActivityV3.this, key);
            hideKeyboard(mEdit);
        }
    };

    private void showHistory()
    {
        // Stays null when nothing is saved, which leads to the else branch that hides the chip
        // area.
        List<String> list = null;
        String history = LoginImpl.getInstance().getHistory(SearchActivityV3.this);
        if (!TextUtils.isEmpty(history))
        {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            Gson gson = new Gson();
            // The saved value is a JSON array of strings, newest first, as written by addWord.
            list = gson.fromJson(history, type);
        }
        if (list != null && list.size() > 0)
        {
            word_view.setVisibility(View.VISIBLE);
            // Removes the old chips before adding new ones, since this runs on every edit.
            flowlayout.removeAllViews();
            for (int i = 0; i < list.size(); i++)
            {
                String content = list.get(i);
                TextView tv = new TextView(SearchActivityV3.this);
                // Margin params so the FlowLayout can place the chips; each chip wraps its text.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(params);
                tv.setText(content);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn_gray_small"));
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_666")));
                // Padding of 15dp on the sides and 8dp on the top and bottom, turned into pixels
                // for this screen.
                tv.setPadding(StatusBarUtil.dip2px(SearchActivityV3.this, 15), StatusBarUtil.dip2px(SearchActivityV3.this, 8),
                        StatusBarUtil.dip2px(SearchActivityV3.this, 15), StatusBarUtil.dip2px(SearchActivityV3.this, 8));
                // Long keywords stay on one line and end with an ellipsis.
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTag(content);
                tv.setOnClickListener(onClickListener);
                flowlayout.addView(tv);
            }
        } else
        {
            word_view.setVisibility(View.GONE);
        }

    }

    /**
     * Moves the word to the front of the saved history and keeps at most 10 entries.
     */
    private void addWord(String word)
    {
        List<String> list = null;
        String history = LoginImpl.getInstance().getHistory(this);
        if (!TextUtils.isEmpty(history))
        {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            Gson gson = new Gson();
            list = gson.fromJson(history, type);
        }

        if (list == null)
        {
            list = new ArrayList<>();
        }

        // Removes an existing copy first, so a repeated word moves to the front and is not stored
        // twice.
        if (list.contains(word))
        {
            list.remove(word);
        }
        list.add(0, word);
        String str = "";
        // Only one item can go past the limit per call. For example, 10 saved words plus a new one
        // gives 11, and dropping index 10 removes the oldest to leave 10.
        if (list.size() > 10)
        {
            list.remove(10);
        }
        Gson gson = new Gson();
        str = gson.toJson(list);
        LoginImpl.getInstance().setHistory(SearchActivityV3.this, str);
    }

    /**
     * Closes the soft keyboard using the window token of the given view.
     */
    private void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }


    /**
     * Presenter callback that rebuilds the whole list from the groups in the response.
     */
    @Override
    public void onLoadResult(List<SearchBean> data)
    {
        // Clears first, so a null or empty response shows the no-data view.
        results.clear();
        if (data != null)
        {
            for (int i = 0; i < data.size(); i++)
            {
                SearchBean item = data.get(i);
                // Groups with mt "2" become course rows, each with its type set to 0, after a
                // header row of type 10.
                if (item != null && "2".equals(item.getMt()) && item.getData() != null && item.getData().size() > 0)
                {
                    SearchBean.SubSearchBean title = new SearchBean.SubSearchBean();
                    title.setType(10);
                    // The "more" flag comes from the server total, not from the rows returned. For
                    // example, a total of 5 with 3 rows gives a header, 3 course rows and hasMore
                    // set to true.
                    if (item.getTotal() >= 3)
                    {
                        mAdapter.setCourseHasMore(true);
                    } else
                    {
                        mAdapter.setCourseHasMore(false);
                    }

                    results.add(title);
                    for (int j = 0; j < item.getData().size(); j++)
                    {
                        SearchBean.SubSearchBean subitem = item.getData().get(j);
                        subitem.setType(0);
                        results.add(subitem);
                    }
                } else if (item != null && "3".equals(item.getMt()) && item.getData() != null && item.getData().size() > 0)
                {


                } else if (item != null && "4".equals(item.getMt()) && item.getData() != null && item.getData().size() > 0)
                {
                    SearchBean.SubSearchBean title = new SearchBean.SubSearchBean();
                    title.setType(12);
                    if (item.getTotal() >= 3)
                    {
                        mAdapter.setArticleHasMore(true);
                    } else
                    {
                        mAdapter.setArticleHasMore(false);
                    }

                    results.add(title);
                    for (int j = 0; j < item.getData().size(); j++)
                    {
                        SearchBean.SubSearchBean subitem = item.getData().get(j);
                        subitem.setType(11);
                        results.add(subitem);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        // The no-data view is shown only when no group added any row, headers included.
        if (results.size() == 0)
        {
            mNodata.setVisibility(View.VISIBLE);
        } else
        {
            mNodata.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen and passes RESULT_OK up only when an EVALUATION child reports
        // success; any other result leaves the screen open.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == EVALUATION)
            {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
