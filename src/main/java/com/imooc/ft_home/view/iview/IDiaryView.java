/*
 * Diary callbacks: overall success or failure, per-file upload results identified by path and
 * currentTime, and byte-level request progress with a done flag.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.UploadBean;

public interface IDiaryView {
    void onSuccess();

    void onFail();

    void onUploadSuccess(String path, UploadBean uploadBean, int currentTime);

    void onUploadFail(String path, int currentTime);

    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
