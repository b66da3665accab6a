/*
 * Fragment that reads a long id from its arguments, asks CircleInfoPresenter for that id's info
 * when its view is created or refresh is called, and renders the result. Each result, null
 * included, is first forwarded to the host, which must be a CircleDetailActivity because mContext
 * is cast to it. The text falls back to a fixed message when the description is empty, and the
 * image shows only when getCreateType() is not 1.
 */
package com.imooc.ft_home.view.parent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.view.iview.ICircleInfoView;
import com.imooc.ft_home.view.presenter.CircleInfoPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

public class CircleInfoFragment extends BaseFragment implements ICircleInfoView {
    /**
     * Stays 0 when no arguments bundle is present.
     */
    private long id_2;
    private CircleInfoPresenter mCircleInfoPresenter;
    private View line1;
    private TextView title1;
    private TextView aim;
    private View line2;
    private TextView title2;
    private TextView info;
    private ImageView img;
    private AntiShake antiShake;
    private Context mContext;
    private CircleInfoBean circleInfoBean;

    /**
     * Stores the id under "id", the key onCreate reads back; arguments set here are kept by the
     * framework when the fragment is recreated.
     */
    public static Fragment newInstance(long id) {
        Fragment fragment = new CircleInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, used for presenter calls and for the cast in onLoadInfo.
        this.mContext = getActivity();
        Bundle bundle = getArguments();

        if (bundle != null) {
            id_2 = bundle.getLong("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_info, null);
        // Created in onCreateView, so refresh must not run before the view exists.
        mCircleInfoPresenter = new CircleInfoPresenter(this);
        line1 = view.findViewById(R.id.line1);
        title1 = view.findViewById(R.id.title1);
        aim = view.findViewById(R.id.aim);
        line2 = view.findViewById(R.id.line2);
        title2 = view.findViewById(R.id.title2);
        info = view.findViewById(R.id.info);
        img = view.findViewById(R.id.img);

        antiShake = new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCircleInfoPresenter.planInfo(mContext, id_2);
    }

    public void refresh() {
        mCircleInfoPresenter.planInfo(mContext, id_2);
    }

    @Override
    public void onLoadInfo(CircleInfoBean circleInfoBean, int status) {
        // The bean is stored and forwarded before the null check, so the host receives the status
        // even when no bean arrives.
        this.circleInfoBean = circleInfoBean;

        ((CircleDetailActivity)mContext).onLoadInfo(circleInfoBean, status);
        if (circleInfoBean == null) {
            return;
        }

        // An empty or null description falls back to a fixed message.
        if (TextUtils.isEmpty(circleInfoBean.getDisc())) {
            info.setText("一起打卡吧，每个人都能成为更好的自己！");
        }
        else {
            info.setText(circleInfoBean.getDisc());
        }

        // Any createType other than 1 shows the image from getDiscImage(); type 1 sets GONE so the
        // image takes no space.
        if (circleInfoBean.getCreateType() != 1) {
            img.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImageAdjust(img, circleInfoBean.getDiscImage());
        }
        else {
            img.setVisibility(View.GONE);
        }
    }

}
