/*
 * Callbacks that hand a SpecialDetailBean and a SpecialBean to a view through two separate
 * methods.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.model.SpecialDetailBean;

public interface ISpecialInfoView {
    void onLoadSpecialInfo(SpecialDetailBean specialDetailBean);
    void onLoadSpecial(SpecialBean specialBean);
}
