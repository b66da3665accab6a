package com.imooc.ft_home.v3.evaluation;

import androidx.fragment.app.Fragment;

/**
 * 学习力测评, the first page of the evaluation tab: the learning-quality tests of
 * EvaluationStudyFragment (group 11).
 */
public class EvaluationHomeFragment extends EvaluationStudyFragment {

    public static Fragment newInstance() {
        return new EvaluationHomeFragment();
    }
}
