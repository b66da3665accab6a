/*
 * Single callback that delivers one SearchBean result to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.SearchBean;

public interface ISearchMoreView {

    void onLoadResult(SearchBean searchBean);
}
