/*
 * Lists the user's medals in a vertical RecyclerView filled by MedalPresenter through onLoadMedal.
 * Tapping an item opens a MedalDialog with either the highlight picture or the normal picture,
 * greyed out when the medal's state is 0. Clicks on the back button and on the items are debounced
 * with antiShake.
 */
package com.imooc.ft_home.v3.medal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.MedalBean;
import com.imooc.ft_home.v3.iview.IMedalView;
import com.imooc.ft_home.v3.medal.adapter.MedalAdapter;
import com.imooc.ft_home.v3.presenter.MedalPresenter;
import com.imooc.lib_commin_ui.MedalDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class MedalActivity extends BaseActivity implements IMedalView {

    private TextView title;
    private RecyclerView mRecyclerView;

    private MedalPresenter mMedalPresenter;
    private AntiShake antiShake;

    /**
     * medals is handed to the adapter and is only changed in place by onLoadMedal, never
     * reassigned.
     */
    private List<MedalBean> medals = new ArrayList<>();
    private MedalAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medal);
        mMedalPresenter = new MedalPresenter(this);

        //region title
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("cancel")) {
                    return;
                }
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText("我的勋章");
        //endregion

        //region recyclerview
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MedalAdapter(this, medals);
        mAdapter.setDelegate(new MedalAdapter.Delegate() {
            @Override
            public void onItemClick(MedalBean.SubMedalBean medalBean) {

                if (antiShake.check("item")) {
                    return;
                }

                MedalDialog dialog = new MedalDialog(MedalActivity.this);
                // 规则：自定义字段highLight==1展示highlightPic，否则展示pic
                String pic = medalBean.getPic();
                // For example, a medal with highlLi 1 shows highlightPic, and any other value
                // keeps pic.
                if (medalBean.getHighlLi() == 1) {
                    pic = medalBean.getHighlightPic();
                }

                boolean isGray = false;
                // A state of 0 renders the dialog image greyed out; every other state shows it
                // normally.
                if (medalBean.getState() == 0) {
                    isGray = true;
                }

                dialog.show(pic, medalBean.getName(), medalBean.getContent(), isGray);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        //endregion

        antiShake = new AntiShake();

        // The load request is sent only after the adapter is attached, so onLoadMedal always has
        // mAdapter to notify.
        mMedalPresenter.memberMedal(this);

        UmengUtil.onEventObject(MedalActivity.this,"v3_medal", null);
    }

    @Override
    public void onLoadMedal(List<MedalBean> medalList) {
        // A null result still clears the list, leaving an empty screen rather than stale medals.
        medals.clear();
        if (medalList != null) {
            medals.addAll(medalList);
        }
        mAdapter.notifyDataSetChanged();
    }
}
