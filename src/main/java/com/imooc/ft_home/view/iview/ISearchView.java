/*
 * Single callback that delivers search results as a list of SearchBean.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.SearchBean;

import java.util.List;

public interface ISearchView {

    void onLoadResult(List<SearchBean> searchBeans);
}
