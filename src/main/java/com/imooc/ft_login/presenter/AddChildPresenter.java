/*
 * Bridges the add-child screen to RequestCenter: each method sends one request and, in its success
 * callback, notifies the view passed to the constructor. Only onSuccess is overridden, so failures
 * go through HCallback's default handling and the view is not told about them.
 */
package com.imooc.ft_login.presenter;

import android.content.Context;

import com.imooc.ft_login.api.RequestCenter;
import com.imooc.ft_login.inter.IAddChildPresenter;
import com.imooc.ft_login.inter.IAddChildView;
import com.imooc.ft_login.model.ChildBean;
import com.imooc.ft_login.model.DictBean;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class AddChildPresenter implements IAddChildPresenter {
    private IAddChildView iAddChildView;

    public AddChildPresenter(IAddChildView iAddChildView) {
        this.iAddChildView = iAddChildView;
    }


    @Override
    public void getDict(Context context) {
        RequestCenter.getDict(context, new HCallback<DictBean>() {
            @Override
            public void onSuccess(DictBean data, int ecode, String emsg, IHttpResult result) {
                // The dictionary is passed to the view as the callback delivers it, with no null
                // check.
                iAddChildView.onLoadDict(data);
            }
        });
    }

    @Override
    public void saveChild(Context context,String name, int gender, String birthdate, String grade, String school) {
        RequestCenter.saveChild(context,name, gender, birthdate, grade, school, new HCallback<ChildBean>() {
            @Override
            public void onSuccess(ChildBean data, int ecode, String emsg, IHttpResult result) {
                // The saved ChildBean is discarded; the view only learns that the save completed.
                iAddChildView.onSave();
            }
        });
    }

    @Override
    public void editChild(Context context,long id, String name, int gender, String birthdate, String grade, String school) {
        RequestCenter.editChild(context,id, name, gender, birthdate, grade, school, new HCallback<ChildBean>() {
            @Override
            public void onSuccess(ChildBean data, int ecode, String emsg, IHttpResult result) {
                // As with saving, the returned record is ignored and only completion is reported.
                iAddChildView.onEdit();
            }
        });
    }
}
