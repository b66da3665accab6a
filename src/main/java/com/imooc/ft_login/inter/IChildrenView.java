/*
 * Receives the loaded children list and the id of a child that was deleted.
 */
package com.imooc.ft_login.inter;

import com.imooc.ft_login.model.ChildBean;

import java.util.List;

public interface IChildrenView {
    void onLoadChildren(List<ChildBean> childBeanList);
    void onDelete(long id);
}
