/*
 * Declares one callback that delivers a list of MedalBean objects.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.MedalBean;

import java.util.List;

public interface IMedalView {
    void onLoadMedal(List<MedalBean> list);
}
