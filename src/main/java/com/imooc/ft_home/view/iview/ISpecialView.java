/*
 * Single callback that hands a loaded SpecialCatBean to the implementing view.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.SpecialCatBean;

public interface ISpecialView {
    void onLoadSpecialCat(SpecialCatBean specialCatBeans);
}
