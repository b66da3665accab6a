/*
 * ARouter provider contract that opens the pay and home screens from a caller-supplied Context.
 */
package com.imooc.lib_base.ft_home.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface HomeService extends IProvider {

    void startPayActivity(Context context, String month_vip);

    void startHomeActivity(Context context);
}
