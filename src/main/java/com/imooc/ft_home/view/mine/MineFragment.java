package com.imooc.ft_home.view.mine;

import androidx.fragment.app.Fragment;

import com.imooc.lib_commin_ui.base.BaseFragment;

/**
 * 我的 page of the old home pager. It is empty: nothing in the app gives it content.
 */
public class MineFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new MineFragment();
    }
}
