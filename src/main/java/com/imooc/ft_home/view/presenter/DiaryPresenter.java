/*
 * Submits a diary entry and uploads its image and video files through RequestCenter, reporting
 * results and upload progress to IDiaryView. Uploads are separate requests from sign. For each
 * finished upload the view gets the server's UploadBean, keyed by the local path and a type
 * number. Video uploads always report type 2, while image uploads pass the caller's type through,
 * so the view tells them apart by that number.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.UploadBean;
import com.imooc.ft_home.view.iview.IDiaryView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;
import com.imooc.lib_network.retrofit.progress.UIProgressRequestListener;

import java.io.File;

public class DiaryPresenter {
    private IDiaryView iDiaryView;

    public DiaryPresenter(IDiaryView iDiaryView) {
        this.iDiaryView = iDiaryView;
    }

    /**
     * Status 0 calls onSuccess. Any other status shows the server's desc in a centred toast and
     * calls onFail, and a request error also ends in onFail.
     */
    public void sign(Context context, long sectionId, String title, String content, String picture, String video) {

        RequestCenter.sign(context, sectionId, title, content, picture, video, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int status, String desc, IHttpResult response) {
                if (0 == status) {
                    // 操作成功
                    iDiaryView.onSuccess();
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    toast.setText(desc);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iDiaryView.onFail();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iDiaryView.onFail();
            }
        });
    }

    public void uploadImg(Context context, final String path, final int type) {

        // The File is built from path before the request. path and type are final so the callbacks
        // can return them and identify which upload finished.
        RequestCenter.uploadImg(context, new File(path), new HCallback<UploadBean>() {
            @Override
            public void onSuccess(UploadBean uploadBean, int status, String desc, IHttpResult response) {
                // A null bean counts as failure even inside onSuccess. Here the view gets exactly
                // one of onUploadFail or onUploadSuccess.
                if (null == uploadBean) {
                    iDiaryView.onUploadFail(path, type);
                } else {
                    iDiaryView.onUploadSuccess(path, uploadBean, type);
                }
                // This check is independent of the bean. Status 1 also shows desc in a centred
                // toast after the view call, so the toast can accompany either outcome.
                if (1 == status) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    toast.setText(desc);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iDiaryView.onUploadFail(path, type);
            }
        });
    }

    public void uploadVedio(Context context, final String path) {

        // Follows the same flow as uploadImg with type fixed at 2, plus a progress listener passed
        // as the last argument.
        RequestCenter.uploadVedio(context, new File(path), new HCallback<UploadBean>() {
            @Override
            public void onSuccess(UploadBean uploadBean, int status, String desc, IHttpResult response) {
                if (null == uploadBean) {
                    iDiaryView.onUploadFail(path, 2);
                } else {
                    iDiaryView.onUploadSuccess(path, uploadBean, 2);
                }
                if (1 == status) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    toast.setText(desc);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iDiaryView.onUploadFail(path, 2);
            }
        }, new UIProgressRequestListener() {
            @Override
            public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                // Forwards bytes written, total length and the done flag unchanged, so the view
                // can show progress.
                iDiaryView.onRequestProgress(bytesWrite, contentLength, done);
            }
        });
    }
}
