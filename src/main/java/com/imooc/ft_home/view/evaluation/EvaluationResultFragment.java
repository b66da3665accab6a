/*
 * Shows one result image whose data may arrive before or after the view. setEvaluationResultBean
 * stores the bean, and showResult, called from both it and onCreateView, loads the image into mImg
 * only once the bean and the view both exist.
 */
package com.imooc.ft_home.view.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationResultBean;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

/**
 * The result tab of EvaluationResultActivity: the result image (resultTypeVO.articleUrl) at the
 * page's width.
 */
public class EvaluationResultFragment extends BaseFragment {

    /**
     * Null until set; showResult does nothing while this or its resultTypeVO is null.
     */
    private EvaluationResultBean evaluationResultBean;
    /**
     * Non-null once onCreateView has run; setEvaluationResultBean checks it to decide whether the
     * image can be shown at once.
     */
    private ImageView mImg;

    public static Fragment newInstance() {
        return new EvaluationResultFragment();
    }

    /**
     * May come before or after the view exists; before, onCreateView shows it.
     */
    public void setEvaluationResultBean(EvaluationResultBean evaluationResultBean) {
        this.evaluationResultBean = evaluationResultBean;
        if (mImg != null) {
            showResult();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation_result, null);
        mImg = view.findViewById(R.id.img);
        showResult();
        return view;
    }

    private void showResult() {
        // Both checks are needed because the bean can be missing when the view is made, or can be
        // set without a result type.
        if (evaluationResultBean != null && evaluationResultBean.getResultTypeVO() != null) {
            ImageLoaderManager.getInstance().displayImageAdjust(mImg, evaluationResultBean.getResultTypeVO().getArticleUrl());
        }
    }
}
