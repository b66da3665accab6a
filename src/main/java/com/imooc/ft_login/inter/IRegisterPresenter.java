/*
 * Presenter calls to submit the user's chosen tags and to load the tags already saved.
 */
package com.imooc.ft_login.inter;

import android.content.Context;

import java.util.List;

public interface IRegisterPresenter {
    void addUserTag(Context context,int tag ,List<Integer> secondTags,List<Integer> tags);
    void getMyTag(Context context);
}
