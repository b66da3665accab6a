/*
 * Single callback that delivers a loaded CatalogueBean to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CatalogueBean;

public interface ICatalogueView {

    void onLoadCatalogue(CatalogueBean catalogueBean);
}
