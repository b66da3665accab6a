/*
 * Binds PicBean items to picture cells that show an upload overlay according to their state, plus
 * an optional delete button. A state of -1 renders an empty cell with no delete button, and states
 * 1 and 2 overlay uploading and failed text. Taps on the image and on the delete view go to the
 * Delegate with the position captured when the cell was bound.
 */
package com.imooc.ft_home.view.parent.adapter;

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
     * Defaults to true; when false, every delete view is hidden regardless of state.
     */
    private boolean isEdit = true;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public PictureAdapter(Context context, List<PicBean> data) {
        super(context, R.layout.item_picture, data);
    }

    @Override
    protected void convert(final ViewHolder holder, PicBean picBean, final int position) {
        ImageView img = holder.getView(R.id.img);
        View mask = holder.getView(R.id.mask);
        TextView tip = holder.getView(R.id.tip);
        View delete = holder.getView(R.id.delete);
        // 状态
        if(picBean.getState() == -1){
            img.setImageBitmap(null);
        }else {
            if(!TextUtils.isEmpty(picBean.getPath())){
                ImageLoaderManager.getInstance().displayImageForView(img,picBean.getPath()
                        );
            }else {
                ImageLoaderManager.getInstance().displayImageForView(img,picBean.getUrl()
                );
            }
        }


        // States 1 and 2 show the mask with uploading or failed text; every other state hides
        // both.
        if(picBean.getState() == 1){
            mask.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("正在上传");
        }else if(picBean.getState() == 2){
            mask.setVisibility(View.VISIBLE);;
            tip.setVisibility(View.VISIBLE);;
            tip.setText("上传失败");
        }else {
            mask.setVisibility(View.GONE);;
            tip.setVisibility(View.GONE);;
        }

        // In edit mode the delete view shows for every state except -1.
        if(isEdit){
            if(picBean.getState() == -1){
                delete.setVisibility(View.GONE);;
            }else {
                delete.setVisibility(View.VISIBLE);;
            }
        }else {
            delete.setVisibility(View.GONE);;
        }

        img.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(delegate != null){
                            delegate.onClick(position);
                        }
                    }
                }
        );

        //删除

        delete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(delegate != null){
                            delegate.onDelete(position);
                        }
                    }
                }
        );
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Both callbacks receive the adapter position captured when the cell was bound, not a PicBean
     * or id.
     */
    public interface Delegate{
        void onClick(int position);
        void onDelete(int position);
    }
}
