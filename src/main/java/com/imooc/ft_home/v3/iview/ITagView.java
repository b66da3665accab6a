/*
 * Declares callbacks for success, an Integer list from onLoadMyTag, and a TagBean list.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.TagBean;

import java.util.List;

public interface ITagView {
    void onSuccess();
    void onLoadMyTag(List<Integer> list);
    void onLoadTag(List<TagBean> list);
}
