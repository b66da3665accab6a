package com.imooc.lib_commin_ui.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. onShow/onHide tell a subclass that it became visible or hidden:
 * a tab shown or hidden by a FragmentTransaction, or a ViewPager page selected or left. Both can
 * come before onCreateView has run.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onShow();
        } else {
            onHide();
        }
    }

    protected void onShow() {
    }

    protected void onHide() {
    }
}
