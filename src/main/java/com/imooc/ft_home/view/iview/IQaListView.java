/*
 * Callbacks for a loaded QaBean and for deleting an item by its string id.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.QaBean;

public interface IQaListView {

    void onLoadQa(QaBean qaBean);
    void onDelete(String id);
}
