/*
 * Loads a course's description and its paged catalogue through RequestCenter and hands both to
 * ICourseDetailViewV3. Only the catalogue request reports failure, as onLoadCatalogue(null).
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.model.CourseInfoBean;
import com.imooc.ft_home.v3.iview.ICourseDetailViewV3;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class CourseDetailPresenterV3 {
    private ICourseDetailViewV3 iCourseDetailViewV3;

    public CourseDetailPresenterV3(ICourseDetailViewV3 iCourseDetailViewV3) {
        this.iCourseDetailViewV3 = iCourseDetailViewV3;
    }

    public void courseDesc(Context context, String id) {
        RequestCenter.courseDesc(context, id, new HCallback<CourseInfoBean>() {
            @Override
            public void onSuccess(CourseInfoBean courseInfoBean, int code, String msg, IHttpResult httpResult) {
                // There is no onError override, so a failed description load produces no view
                // call.
                iCourseDetailViewV3.onLoadCourseInfo(courseInfoBean);
            }
        });
    }

    public void catalogueList(Context context, String id, int page) {
        // Page size is fixed at 10, and the page number comes from the caller. onError forwards
        // null for the requested page.
        RequestCenter.catalogueList(context, id, page, 10, new HCallback<CatalogueBean>() {
            @Override
            public void onSuccess(CatalogueBean catalogueBean, int code, String msg, IHttpResult httpResult) {
                iCourseDetailViewV3.onLoadCatalogue(catalogueBean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iCourseDetailViewV3.onLoadCatalogue(null);
            }
        });
    }

}
