/*
 * Callbacks for a loaded WeiboBean, upload success or failure with a message, and post completion.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.UploadBean;
import com.imooc.ft_home.model.WeiboBean;

public interface IWeiboView {
    void onLoadWeibo(WeiboBean weiboBean);
    void onUploadSuccess(String msg, UploadBean uploadBean);
    void onUploadFail(String msg);

    void onPost();
}
