/*
 * Loads the members of one circle through RequestCenter and passes them to ICircleMemberView, with
 * null standing for a failed request.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.MemberBean;
import com.imooc.ft_home.view.iview.ICircleMemberView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class CircleMemberPresenter {
    private ICircleMemberView iCircleMemberView;

    public CircleMemberPresenter(ICircleMemberView iCircleMemberView) {
        this.iCircleMemberView = iCircleMemberView;
    }

    public void member(Context context, long id, int page) {
        // Page size is 100 here, so a single page covers up to 100 members for the given id.
        RequestCenter.member(context, id, page, 100, new HCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean memberBean, int status, String desc, IHttpResult response) {
                iCircleMemberView.onLoadMember(memberBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // After the base HCallback error handling runs, the view receives null, so
                // onLoadMember must handle null as failure.
                super.onError(errorCode, errorMsg);
                iCircleMemberView.onLoadMember(null);
            }
        });
    }
}
