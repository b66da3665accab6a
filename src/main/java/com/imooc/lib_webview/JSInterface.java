/*
 * Lets JavaScript in the page call into the app: methods marked @JavascriptInterface are the ones
 * page scripts can reach. Getters return strings built from LoginImpl, Utils or the host activity.
 * Actions such as back, setTitle and showResult forward to the activity, several only when it is
 * an EvaluationWebviewActivity. Sharing takes the longest path: sharePopup opens a dialog, and a
 * Weixin click loads the activity's image, writes it to a temp JPEG, compresses it with Luban and
 * shares the activity's URL and title with the compressed bitmap as bytes.
 */
package com.imooc.lib_webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.imooc.lib_base.ft_home.service.impl.HomeImpl;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.ShareDialogNew;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_webview.activity.EvaluationWebviewActivity;
import com.imooc.lib_webview.activity.WebviewActivity;
import com.imooc.lib_webview.model.ChildBean;
import com.imooc.lib_webview.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class JSInterface {

    private WebView mWebView;
    /**
     * Several bridge methods check this activity's concrete type before casting it, and it
     * supplies the context for login, sharing and file storage.
     */
    private Activity activity;

    public JSInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void share(String str) {
        ShareManager.getInstance().sharePage(activity, "", "", str);
    }

    @JavascriptInterface
    public String getVersion(Object obj) {
        return Utils.getVersionName(activity);
    }

    @JavascriptInterface
    public String getUser(Object obj) {
        UserBean userBean = LoginImpl.getInstance().getUserBean();
        return new Gson().toJson(userBean);
    }

    @JavascriptInterface
    public String getToken(Object obj) {
        return LoginImpl.getInstance().getAccess_token(activity);
    }

    @JavascriptInterface
    public String getUserId(Object obj) {
        return LoginImpl.getInstance().getUser_id(activity) + "";
    }

    @JavascriptInterface
    public String getUserPhone(Object obj) {
        UserBean userBean = LoginImpl.getInstance().getUserBean();
        String phone = "";
        if (userBean != null) {
            phone = userBean.getPhone();
        }
        return phone;
    }

    @JavascriptInterface
    public void back(Object obj) {
        activity.finish();
    }

    @JavascriptInterface
    public void setTitle(Object obj) {
        String title = (String) obj;
        if (activity instanceof WebviewActivity) {
            ((WebviewActivity) activity).setTitle(title);
        } else if (activity instanceof EvaluationWebviewActivity) {
            ((EvaluationWebviewActivity) activity).setTitle(title);
        }
    }

    @JavascriptInterface
    public void sharePopup(Object obj) {
        ShareDialogNew sdn = new ShareDialogNew(activity);
        sdn.setDelegate(new ShareDialogNew.Delegate() {
            @Override
            public void onWeixinClick(int type) {
                // Only EvaluationWebviewActivity supplies the image, share URL and title, so for
                // other hosts the click does nothing; compress relies on this check when it casts
                // the activity.
                if (!(activity instanceof EvaluationWebviewActivity)) {
                    return;
                }

                String image = ((EvaluationWebviewActivity) activity).getImage();
                // With no image URL there is nothing to load or share.
                if (TextUtils.isEmpty(image)) {
                    return;
                }
                ImageLoaderManager.getInstance().loadImage(activity, image, new ImageLoaderManager.OnLoadListener() {
                    @Override
                    public void onLoadSuccess(Bitmap resource) {
                        // createImageFile returns null if the temp file cannot be created, which
                        // ends the share silently.
                        File file = createImageFile();
                        if (file == null) {
                            return;
                        }
                        String imageFile = file.getPath();
                        // The bitmap must be on disk before compress runs, because Luban works
                        // from a file path; type is passed on to choose the share variant.
                        save(resource, imageFile);
                        compress(imageFile, type);
                    }
                });
            }
        });
        sdn.show(0);

        UmengUtil.onEventObject(activity, "v3_share_evaluation", null);
    }

    /**
     * Creates an empty temp .jpg in the app's external DCIM files directory; createTempFile puts
     * random characters between the prefix (JPEG_ plus a yyyyMMdd_HHmmss timestamp) and the
     * suffix, so two calls in the same second still get distinct names.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Overwrites the file with the bitmap as JPEG at quality 100; try-with-resources closes the
     * stream even when writing fails, and errors are only printed.
     */
    private void save(Bitmap bitmap, String imageFile) {
        File image = new File(imageFile);
        try (FileOutputStream outputStream = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the saved image asynchronously into the same DCIM directory, then shares the
     * host's share URL and title with the compressed bitmap as bytes. Type 1 and type 2 differ
     * only in the last shareUrl flag, and any other type shares nothing.
     */
    private void compress(String path, int type) {
        Luban.with(activity)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Only non-empty paths are compressed; others are skipped.
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        String url = ((EvaluationWebviewActivity) activity).getShareUrl();
                        String title = ((EvaluationWebviewActivity) activity).getTitleStr();
                        if (type == 1) {
                            ShareManager.getInstance().shareUrl(activity, url, title, title, com.imooc.lib_share.share.Utils.bmpToByteArray(bitmap, true), false);
                        } else if (type == 2) {
                            ShareManager.getInstance().shareUrl(activity, url, title, title, com.imooc.lib_share.share.Utils.bmpToByteArray(bitmap, true), true);
                        }
                        // The byte array has already been built, so the decoded bitmap is recycled
                        // to free its pixel memory.
                        bitmap.recycle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    @JavascriptInterface
    public void showResult(Object obj) {
        if (!(activity instanceof EvaluationWebviewActivity)) {
            return;
        }

        if ("1".equals(obj)) {
            ((EvaluationWebviewActivity) activity).showResult(1);
        } else if ("0".equals(obj)) {
            ((EvaluationWebviewActivity) activity).showResult(0);
        } else if ("2".equals(obj)) {
            ((EvaluationWebviewActivity) activity).showResult(2);
        }
    }

    @JavascriptInterface
    public void goToLogin(Object obj) {
        LoginImpl.getInstance().login(activity);
    }

    @JavascriptInterface
    public void contactService(Object obj) {
        UmengUtil.onEventObject(activity, "v3_customer_service", null);
        ShareManager.getInstance().openMiniApp(activity, "/pages/my/index/index");
    }

    @JavascriptInterface
    public String getChild(Object obj) {
        if (!(activity instanceof EvaluationWebviewActivity)) {
            return "";
        }
        ChildBean childBean = ((EvaluationWebviewActivity) activity).getChildBean();
        if (childBean != null) {
            return new Gson().toJson(childBean);
        }
        return "";
    }

    @JavascriptInterface
    public void goToPay(Object obj) {
        String courseId = (String) obj;
        HomeImpl.getInstance().startPayActivity(activity, courseId);
    }

    @JavascriptInterface
    public String inApp(Object obj) {
        return "1";
    }
}
