/*
 * Tag selection screen that loads the full tag list and the user's own tag ids through
 * TagPresenter and keeps them in tags and myTags. The canBack intent extra chooses between a back
 * button that simply closes the screen and a skip button that submits no tags. The presenter
 * reports a successful submit through onSuccess, which closes the activity.
 */
package com.imooc.ft_home.v3.coursetask;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.internal.FlowLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.TagBean;
import com.imooc.ft_home.v3.iview.ITagView;
import com.imooc.ft_home.v3.presenter.TagPresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;

import java.util.List;

public class TagActivity extends BaseActivity implements ITagView {

    private FlowLayout flowLayout;
    private View back;
    private View skip;
    private AntiShake antiShake;

    /**
     * Read from the "canBack" extra with a default of false, so without the extra the skip button
     * shows and the back button is hidden.
     */
    private boolean canBack;
    private TagPresenter mTagPresenter;
    private View btn;
    private List<TagBean> tags;
    private List<Integer> myTags;
    private View statusbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        mTagPresenter = new TagPresenter(this);

        statusbar = findViewById(R.id.statusbar);
        ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
        // The spacer height matches the status bar so the layout starts below it.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this) ;
        statusbar.setLayoutParams(layoutParams);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check returns true the click is dropped. Back and skip both use the
                // "cancel" key.
                if (antiShake.check("cancel")) {
                    return;
                }
                finish();
            }
        });
        skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("cancel")) {
                    return;
                }

                // Skipping submits null as the tag data, and the screen closes only when onSuccess
                // is called.
                mTagPresenter.addTag(TagActivity.this, null);
            }
        });

        canBack = getIntent().getBooleanExtra("canBack", false);

        if (canBack) {
            back.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden button's space, so the layout does not
            // shift between the two modes.
            skip.setVisibility(View.INVISIBLE);
        } else {
            back.setVisibility(View.INVISIBLE);
            skip.setVisibility(View.VISIBLE);
        }

        flowLayout = findViewById(R.id.flowlayout);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("btn")) {
                    return;
                }



            }
        });

        // Created before any click can run, since clicks are dispatched only after onCreate
        // returns.
        antiShake = new AntiShake();

        // Both requests start together, and their results arrive independently in onLoadTag and
        // onLoadMyTag.
        mTagPresenter.getTag(this);
        mTagPresenter.myTag(this);


    }

    @Override
    public void onLoadTag(List<TagBean> tags) {
        this.tags = tags;
    }

    @Override
    public void onLoadMyTag(List<Integer> tags) {
        this.myTags = tags;
    }

    @Override
    public void onSuccess() {
        finish();
    }

}
