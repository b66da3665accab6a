/*
 * Loads paged diaries for one id and sends likes through RequestCenter, reporting both results to
 * IDiaryListView.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.DiaryBean;
import com.imooc.ft_home.view.iview.IDiaryListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class DiaryListPresenter {
    private IDiaryListView iDiaryListView;

    public DiaryListPresenter(IDiaryListView iDiaryListView) {
        this.iDiaryListView = iDiaryListView;
    }

    public void diarys(Context context, long id, int page) {
        // Requests ten diaries per page. onLoadDiary receives null when the request fails.
        RequestCenter.diarys(context, id, page, 10, new HCallback<DiaryBean>() {
            @Override
            public void onSuccess(DiaryBean diaryBean, int status, String desc, IHttpResult response) {
                iDiaryListView.onLoadDiary(diaryBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iDiaryListView.onLoadDiary(null);
            }
        });
    }

    /**
     * id and type are captured by the callback and echoed to onLike whenever onSuccess runs,
     * without checking the status. A failed request does not call the view.
     */
    public void zan(Context context, final int id, final int type) {
        RequestCenter.zan(context, id, type, new HCallback<Object>() {
            @Override
            public void onSuccess(Object object, int status, String desc, IHttpResult response) {
                iDiaryListView.onLike(id, type);
            }
        });
    }
}
