/*
 * Draws one medal cell: its icon, its name, and a tag view whose visibility follows the medal's
 * state.
 */
package com.imooc.ft_home.v3.medal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.MedalBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class SubMedalAdapter extends CommonAdapter<MedalBean.SubMedalBean> {

	public SubMedalAdapter(Context context, List<MedalBean.SubMedalBean> datas) {
		super(context, R.layout.item_sub_medal, datas);
	}

	@Override
	protected void convert(ViewHolder holder, MedalBean.SubMedalBean subMedalBean, int position) {
		ImageView icon = holder.getView(R.id.icon);
		View tag = holder.getView(R.id.tag);
		TextView text = holder.getView(R.id.text);
		// Only a flag of exactly 1 loads the highlight picture. Any other value, including 0,
		// loads the ordinary picture.
		if (subMedalBean.getHighlLi() == 1) {
			ImageLoaderManager.getInstance().displayImageForView(icon, subMedalBean.getHighlightPic());
		} else {
			ImageLoaderManager.getInstance().displayImageForView(icon, subMedalBean.getPic());
		}

		// State 1 hides the tag and every other state shows it, so the tag appears on medals whose
		// state is not 1.
		if (subMedalBean.getState() == 1) {
			tag.setVisibility(View.GONE);
		} else {
			tag.setVisibility(View.VISIBLE);
		}
		text.setText(subMedalBean.getName());
	}
}
