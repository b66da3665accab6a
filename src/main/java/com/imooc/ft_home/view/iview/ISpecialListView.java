/*
 * Single callback that hands a loaded SpecialBean to the implementing view.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.SpecialBean;

public interface ISpecialListView {
    void onLoadSpecial(SpecialBean specialBean);
}
