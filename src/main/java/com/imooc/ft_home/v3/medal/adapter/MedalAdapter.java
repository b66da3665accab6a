/*
 * Binds a list of medal groups. Each row shows the group's type name above a nested three-column
 * grid of its medals, drawn by SubMedalAdapter. A tap on a nested medal is resolved to that
 * group's medal object and passed to the Delegate. The Delegate is read at tap time, so
 * setDelegate may be called before or after binding.
 */
package com.imooc.ft_home.v3.medal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.MedalBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MedalAdapter extends CommonAdapter<MedalBean> {
	/**
	 * Receives medal taps. While it is null, taps are dropped.
	 */
	private Delegate delegate;

	public MedalAdapter(Context context, List<MedalBean> datas) {
		super(context, R.layout.item_medal, datas);
	}

	@Override
	protected void convert(ViewHolder holder, MedalBean medalBean, int position) {
		TextView text = holder.getView(R.id.text);
		text.setText(medalBean.getTypeName());

		RecyclerView recyclerView = holder.getView(R.id.recyclerview);
		// Each bind installs a fresh layout manager and nested adapter, so a recycled row shows
		// only the current group's medals.
		recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));

		List<MedalBean.SubMedalBean> subMedals = medalBean.getMemberMedalList();
		// A group with no medal list gets an empty grid, and the nested adapter is never given a
		// null list.
		if (subMedals == null) {
			subMedals = new ArrayList<>();
		}

		SubMedalAdapter subMedalAdapter = new SubMedalAdapter(mContext, subMedals);
		subMedalAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// The tapped position indexes the group's own medal list, the same list whose
				// items the nested adapter shows.
				MedalBean.SubMedalBean subMedalBean = medalBean.getMemberMedalList().get(position);
				if (delegate != null) {
					delegate.onItemClick(subMedalBean);
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
		recyclerView.setAdapter(subMedalAdapter);
	}

	public interface Delegate {
		void onItemClick(MedalBean.SubMedalBean subMedalBean);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}
}
