/*
 * Shows picture cells, each described by a PicBean whose state drives the display. State -1 is a
 * cell with no image (the add button, per the comment below), 1 overlays an uploading tip, 2
 * overlays an upload-failed tip, and other states show the image plainly. A non-empty local path
 * is loaded in preference to the URL. In edit mode every cell except the -1 one shows a delete
 * control. Image taps and delete taps are reported to the Delegate with the cell position.
 */
package com.imooc.ft_home.view.gongyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.PicBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class PictureAdapter extends CommonAdapter<PicBean> {

    private Delegate delegate;
    /**
     * The flag starts true, so delete controls show until setEdit(false) is called. It is read
     * during binding, so only cells bound after a change reflect it.
     */
    private boolean isEdit = true;

    public PictureAdapter(Context context, List<PicBean> datas) {
        super(context, R.layout.item_picture, datas);
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    protected void convert(ViewHolder holder, PicBean picBean, final int position) {
        ImageView mImg = holder.getView(R.id.img);
        View mMask = holder.getView(R.id.mask);
        TextView mTip = holder.getView(R.id.tip);
        View mDelete = holder.getView(R.id.delete);

        if (picBean.getState() == -1) {
            // Clearing the bitmap keeps a recycled cell from still showing an earlier picture.
            mImg.setImageBitmap(null);
        } else {
            // For example, a bean that has both a path and a URL loads from the path, and one with
            // an empty path loads from the URL.
            if (!TextUtils.isEmpty(picBean.getPath())) {
                ImageLoaderManager.getInstance().displayImageForView(mImg, picBean.getPath());
            } else {
                ImageLoaderManager.getInstance().displayImageForView(mImg, picBean.getUrl());
            }
        }
        if (picBean.getState() == 1) {
            //正在上传
            mMask.setVisibility(View.VISIBLE);
            mTip.setVisibility(View.VISIBLE);
            mTip.setText("正在上传");
        } else if (picBean.getState() == 2) {
            //上传失败
            mMask.setVisibility(View.VISIBLE);
            mTip.setVisibility(View.VISIBLE);
            mTip.setText("上传失败");
        } else {
            mMask.setVisibility(View.GONE);
            mTip.setVisibility(View.GONE);
        }
        // The delete control is hidden for the state -1 cell in edit mode and for every cell
        // outside edit mode.
        if (isEdit) {
            if (picBean.getState() == -1) {
                //添加按钮
                mDelete.setVisibility(View.GONE);
            } else {
                mDelete.setVisibility(View.VISIBLE);
            }
        } else {
            mDelete.setVisibility(View.GONE);
        }

        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClick(position);
                }
            }
        });

        // The delete listener is attached even when the control is hidden.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onDelete(position);
                }
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onClick(int position);

        void onDelete(int position);
    }
}
