/*
 * Binds question list entries into item_qa rows showing a title, HTML content, the author, a
 * comment count, a date and a bottom view on the last row. A recommend marker follows getIsTop
 * unless setType(1) was called. Anonymous entries swap the author's avatar and nickname for a
 * default image and "匿名". type is read only inside convert, so it must be set before rows are
 * bound.
 */
package com.imooc.ft_home.view.qa.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.QaBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class QaAdapter extends CommonAdapter<QaBean.SubQaBean> {
    /**
     * Defaults to 0. Only the value 1 changes binding, and it hides the recommend marker on every
     * row.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public QaAdapter(Context context, List<QaBean.SubQaBean> datas) {
        super(context, R.layout.item_qa, datas);
    }

    @Override
    protected void convert(ViewHolder holder, QaBean.SubQaBean subQaBean, int position) {
        TextView title = holder.getView(R.id.title);
        View recommend = holder.getView(R.id.recommend);
        TextView desc = holder.getView(R.id.desc);
        ImageView error = holder.getView(R.id.error);
        ImageView avatar = holder.getView(R.id.avatar);
        TextView name = holder.getView(R.id.name);
        TextView pinglun = holder.getView(R.id.pinglun);
        TextView time = holder.getView(R.id.time);
        View bottom = holder.getView(R.id.bottom);
        title.setText(subQaBean.getTitle());
        // Shown for any getIsTop above 0, then overridden by the type check below.
        recommend.setVisibility(subQaBean.getIsTop() > 0 ? View.VISIBLE : View.GONE);
        if (type == 1) {
            recommend.setVisibility(View.GONE);
        }
        desc.setText(Html.fromHtml(subQaBean.getContent()));
        // Only getIsAnonymous equal to 1 hides the author; any other value loads the avatar and
        // nickname.
        if (subQaBean.getIsAnonymous() == 1) {
            error.setImageResource(ResourceUtil.getMipmapId(mContext, "avatar_default1"));
            // Clearing the bitmap stops a reused row from keeping a previous author's picture.
            avatar.setImageBitmap(null);
            name.setText("匿名");
        } else {
            error.setImageResource(ResourceUtil.getMipmapId(mContext, "avatar_default"));
            ImageLoaderManager.getInstance().displayImageForCircle(avatar, subQaBean.getUserImg());
            name.setText(subQaBean.getNickname());
        }
        pinglun.setText(Utils.getCount(subQaBean.getComments()));
        String createTime = subQaBean.getCreateTime();
        // Only the part before the first space is shown; null or empty values pass through
        // unchanged.
        if (!TextUtils.isEmpty(createTime)) {
            createTime = createTime.split(" ")[0];
        }
        time.setText(createTime);
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }
}
