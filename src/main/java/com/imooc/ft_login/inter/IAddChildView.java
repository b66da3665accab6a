/*
 * Callbacks a presenter invokes on the add-child screen after the dictionary loads, a save
 * finishes or an edit finishes.
 */
package com.imooc.ft_login.inter;

import com.imooc.ft_login.model.DictBean;

public interface IAddChildView {
    void onLoadDict(DictBean bean);
    void onSave();
    void onEdit();
}
