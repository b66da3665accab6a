package com.imooc.ft_home.view.friend;

import androidx.fragment.app.Fragment;

import com.imooc.lib_commin_ui.base.BaseFragment;

/**
 * 朋友 page of the old home pager. It is empty: nothing in the app says what the friend data
 * (RequestCenter.requestFriendData, BaseFriendModel) holds or how it is shown.
 */
public class FriendFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new FriendFragment();
    }
}
