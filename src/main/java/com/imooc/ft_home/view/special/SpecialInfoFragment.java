/*
 * Shows one special's title and description plus a list of related sub-specials, and passes each
 * loaded detail on to its host SpecialDetailActivity. newInstance stores the id in the arguments,
 * onCreate reads it back, onCreateView builds the views and the SpecialInfoPresenter, and
 * onViewCreated either asks the presenter for the detail or rebinds a detail already kept. Results
 * come back through the ISpecialInfoView callbacks onLoadSpecialInfo and onLoadSpecial, which
 * update the shared specialDetailBean field and the specials list. Tapping a row opens a new
 * detail screen for that row and closes the current one.
 */
package com.imooc.ft_home.view.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.model.SpecialDetailBean;
import com.imooc.ft_home.view.iview.ISpecialInfoView;
import com.imooc.ft_home.view.presenter.SpecialInfoPresenter;
import com.imooc.ft_home.view.special.adapter.SpecialAdapter1;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class SpecialInfoFragment extends BaseFragment implements ISpecialInfoView {

    /**
     * Read from the "specialId" argument in onCreate; it stays null if no arguments were set and
     * is passed as-is to the presenter.
     */
    private String specialId;
    private SpecialInfoPresenter mSpecialInfoPresenter;
    private TextView mTitle;
    private TextView mDesc;
    private RecyclerView mRecyclerView;
    private SpecialAdapter1 mAdapter;
    /**
     * Shared with mAdapter by reference, so it is changed in place and the adapter notified rather
     * than the list being replaced.
     */
    private List<SpecialBean.SubSpecialBean> specials = new ArrayList<>();
    private Context mContext;
    private View mLabel;
    private View line;
    private AntiShake antiShake;
    /**
     * Last detail received; it is kept when the view is recreated so onViewCreated can rebind it
     * without a new request.
     */
    private SpecialDetailBean specialDetailBean;

    /**
     * The id goes into the arguments rather than a constructor so it is restored when the system
     * recreates the fragment.
     */
    public static Fragment newInstance(String specialId) {
        SpecialInfoFragment fragment = new SpecialInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("specialId", specialId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            specialId = bundle.getString("specialId");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_special_info, null);
        mSpecialInfoPresenter = new SpecialInfoPresenter(this);
        mTitle = rootView.findViewById(R.id.title);
        mDesc = rootView.findViewById(R.id.desc);
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new SpecialAdapter1(mContext, specials);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A true result from the AntiShake check for the "detail" key drops the tap.
                if (antiShake.check("detail")){
                    return;
                }
                SpecialBean.SubSpecialBean subSpecial = specials.get(position);
                // Opens a fresh detail screen for the tapped row's id and finishes the host, so
                // back navigation does not return to the previous special; the cast requires the
                // fragment's context to be an Activity.
                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                intent.putExtra("specialId", subSpecial.getId());
                startActivity(intent);
                ((Activity)mContext).finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mLabel = rootView.findViewById(R.id.label);
        line = rootView.findViewById(R.id.line);
        // The listener reads antiShake only on a tap, which happens after onCreateView returns, so
        // assigning it here is early enough.
        antiShake = new AntiShake();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called with null only to set label and divider visibility from the current list; with no
        // rows yet, both are hidden.
        onLoadSpecial(null);
        // A kept detail means the view was recreated, so it is reused instead of being requested
        // again.
        if (specialDetailBean == null) {
            mSpecialInfoPresenter.specialDetai(mContext, specialId);
        } else {
            onLoadSpecialInfo(specialDetailBean);
        }
    }

    /**
     * Public hook that re-requests the detail for the same id; the result arrives through
     * onLoadSpecialInfo.
     */
    public void refreshInfo() {
        mSpecialInfoPresenter.specialDetai(mContext, specialId);
    }

    @Override
    public void onLoadSpecialInfo(SpecialDetailBean bean) {
        // The host is told before the null check, so it also receives null results; the cast
        // requires the host to be SpecialDetailActivity.
        specialDetailBean = bean;
        ((SpecialDetailActivity)mContext).onLoadSpecialInfo(bean);
        if (bean == null) {
            return;
        }
        mTitle.setText(bean.getName());
        mDesc.setText(bean.getDescription());
    }

    @Override
    public void onLoadSpecial(SpecialBean bean) {
        // A null bean or null data leaves the current list untouched; otherwise the list is
        // replaced in place and the adapter refreshed.
        if (bean != null && bean.getData() != null) {
            specials.clear();
            specials.addAll(bean.getData());
            mAdapter.notifyDataSetChanged();
        }
        // Label and divider follow whether any rows exist: they are hidden after the initial null
        // call and shown once a result with rows arrives.
        if (specials.isEmpty()) {
            mLabel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            mLabel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }
}
