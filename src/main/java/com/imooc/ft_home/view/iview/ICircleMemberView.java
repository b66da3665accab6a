/*
 * Single callback that delivers a loaded MemberBean to a circle member screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.MemberBean;

public interface ICircleMemberView {
    void onLoadMember(MemberBean memberBean);
}
