/*
 * Lets the user pick interest tags from a wrapped grid of checkable chips and submit them. On
 * creation it asks TagPresenter for the full tag list and for the user's current tag ids.
 * onLoadTag and onLoadMyTag store these lists and refresh the FlowLayout adapter, which builds one
 * CheckBox per tag and pre-checks any whose id is in the user's list. Checking a chip sets the
 * select flag on the matching TagBean. The submit button sends the selected beans to addTag, and
 * onSuccess then closes the screen. The canBack extra decides whether the user may leave with back
 * or must skip.
 */
package com.imooc.ft_home.v3.coursetask;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.TagBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.iview.ITagView;
import com.imooc.ft_home.v3.presenter.TagPresenter;
import com.imooc.lib_commin_ui.FlowLayout;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagActivity1 extends BaseActivity implements ITagView {
    private View statusbar;
    private View back;
    private View skip;
    private AntiShake antiShake;
    private FlowLayout flowLayout;
    private View btn;
    private FlowLayout.Adapter mAdapter;
    /**
     * Full tag list from the presenter; null until onLoadTag runs, and each chip's tag is an index
     * into it.
     */
    private List<TagBean> tags;
    /**
     * Ids of tags the user already has, used only to pre-check chips; may stay null.
     */
    private List<Integer> myTags;
    private TagPresenter mTagPresenter;
    private boolean canBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tag1);
        this.mTagPresenter = new TagPresenter(this);
        this.statusbar = this.findViewById(R.id.statusbar);
        ViewGroup.LayoutParams layoutParams = this.statusbar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        this.statusbar.setLayoutParams(layoutParams);

        this.back = this.findViewById(R.id.back);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check returns true the tap does nothing; back and skip pass the same key.
                if (TagActivity1.this.antiShake.check("cancel")) {
                    return;
                }
                TagActivity1.this.finish();
            }
        });

        this.skip = this.findViewById(R.id.skip);
        this.skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TagActivity1.this.antiShake.check("cancel")) {
                    return;
                }
                new HashMap<>();
                UmengUtil.onEventObject(TagActivity1.this, "v3_interest_skip", null);
                // Skipping uses the same addTag call as the submit button, but with an empty list.
                ArrayList<TagBean> tag = new ArrayList<>();
                TagActivity1.this.mTagPresenter.addTag(TagActivity1.this, tag);
            }
        });

        // Defaults to false, which hides back, shows skip and makes onBackPressed ignore the
        // system back key, so the user must skip or submit.
        this.canBack = this.getIntent().getBooleanExtra("canBack",false);

        if (canBack){
            this.back.setVisibility(View.VISIBLE);
            this.skip.setVisibility(View.INVISIBLE);
        }else {
            this.back.setVisibility(View.INVISIBLE);
            this.skip.setVisibility(View.VISIBLE);
        }

        this.flowLayout = this.findViewById(R.id.flowlayout);
        this.flowLayout.setCenterHorizontal(true);
        final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag was set to the chip's position in getItemViewByPos, so the cast and
                // lookup find the bean behind this box.
                int pos = (int) buttonView.getTag();
                TagActivity1.this.tags.get(pos).setSelect(isChecked);
                // Checking always enables the button; unchecking keeps it enabled only if some
                // other bean is still selected. Example: with A and B selected, unchecking A finds
                // B and leaves the button on, and then unchecking B finds none and disables it.
                if (!isChecked) {
                    isChecked = false;
                    for (int i = 0; i < TagActivity1.this.tags.size(); i++) {
                        if (TagActivity1.this.tags.get(i).isSelect()) {
                            isChecked = true;
                            break;
                        }
                    }
                }

                TagActivity1.this.btn.setEnabled(isChecked);
            }
        };

        this.mAdapter = new FlowLayout.Adapter() {

            @Override
            public int getItemCount() {
                // Zero until onLoadTag supplies the list, so the layout can be bound before any
                // data arrives.
                return TagActivity1.this.tags == null ? 0 : TagActivity1.this.tags.size();
            }

            @Override
            public View getItemViewByPos(int pos) {
                TagBean bean = TagActivity1.this.tags.get(pos);
                CheckBox checkBox = new CheckBox(TagActivity1.this);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(StatusBarUtil.dip2px(TagActivity1.this, 7), StatusBarUtil.dip2px(TagActivity1.this, 10), StatusBarUtil.dip2px(TagActivity1.this, 7), StatusBarUtil.dip2px(TagActivity1.this, 10));
                checkBox.setLayoutParams(layoutParams);
                checkBox.setText(bean.getTagName());
                // With the button drawable removed, the checked state shows only through the
                // background and text colour looked up by the name state_yellow.
                checkBox.setButtonDrawable(null);
                checkBox.setGravity(Gravity.CENTER);
                checkBox.setBackgroundResource(ResourceUtil.getDrawableId(TagActivity1.this, "state_yellow"));
                checkBox.setTextSize(15);
                checkBox.setTextColor(getResources().getColorStateList(ResourceUtil.getColorId(TagActivity1.this, "state_yellow")));
                checkBox.setPadding(StatusBarUtil.dip2px(TagActivity1.this, 15), StatusBarUtil.dip2px(TagActivity1.this, 10.5f), StatusBarUtil.dip2px(TagActivity1.this, 15), StatusBarUtil.dip2px(TagActivity1.this, 10.5f));
                checkBox.setSingleLine(true);
                checkBox.setTag(pos);
                // The listener is attached before the box is pre-checked, so a tag from myTags
                // also gets its select flag set and enables the button.
                checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
                checkBox.setChecked(false);
                if (TagActivity1.this.myTags != null && TagActivity1.this.myTags.contains(bean.getTagId())) {
                    checkBox.setChecked(true);
                }
                return checkBox;
            }

        };
        this.flowLayout.setAdapter(this.mAdapter);

        this.btn = this.findViewById(R.id.btn);
        this.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TagActivity1.this.antiShake.check("btn")) {
                    return;
                }
                ArrayList<TagBean> tag = new ArrayList<>();
                // Gathers the beans flagged by the check listener, in list order.
                for (int i = 0; i < TagActivity1.this.tags.size(); i++) {
                    TagBean tagBean = TagActivity1.this.tags.get(i);
                    if (tagBean.isSelect()) {
                        tag.add(tagBean);
                    }
                }
                TagActivity1.this.mTagPresenter.addTag(TagActivity1.this, tag);
            }
        });
        // Created after the listeners above; they only read it on clicks, which arrive after
        // onCreate returns.
        this.antiShake = new AntiShake();
        // The two requests are independent, and each reply refreshes the adapter, which reads both
        // tags and myTags. The chips therefore show both the list and the pre-checked state only
        // after both replies have been stored.
        this.mTagPresenter.getTag(this);
        this.mTagPresenter.myTag(this);

        new HashMap<>();
        UmengUtil.onEventObject(this, "v3_interest", null);

    }

    @Override
    public void onLoadTag(List<TagBean> tags) {
        this.tags = tags;
        this.mAdapter.notifyDataChanged();
    }

    @Override
    public void onLoadMyTag(List<Integer> tag) {
        this.myTags = tag;
        this.mAdapter.notifyDataChanged();
    }

    @Override
    public void onSuccess() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }
}
