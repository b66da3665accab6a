/*
 * Screen callbacks for tag loading, closing and the loading indicator; onLoadTag receives a parent
 * id plus two lists of tag ids.
 */
package com.imooc.ft_login.inter;

import java.util.List;

public interface IRegisterView {
    void onLoadTag(int parentId, List<Integer> secondTags, List<Integer> tags);

    void finishActivity();

    void showLoadingView();

    void hideLoadingView();
}
