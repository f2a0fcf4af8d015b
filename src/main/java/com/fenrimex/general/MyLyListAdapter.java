/*
 * Binds a list of string maps to download-list rows, using the keys name, id, dflag, fformat and
 * fsize. The dflag value "1" marks a downloaded file and decides which row buttons appear. Rows
 * are inflated once and reused through LyViewHolder, so getView sets every text and every button
 * visibility on each call.
 */
package com.fenrimex.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyLyListAdapter extends BaseAdapter
{
	private Context context;
	private List<Map<String, String>> data;
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it appear once the owning
	 * list refreshes.
	 */
	public MyLyListAdapter(Context cont, List<Map<String, String>> lst){
		this.context = cont;
		this.data = lst;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each map must hold a non-null "dflag", because equals is called on that value below.
		Map<String, String> mp = getItem(position);
		LyViewHolder holder;
		// Inflating with the parent and false gives the row the list's layout params without
		// attaching it; the holder is stored as the view's tag for reuse.
		if(convertView == null){
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lst_item_lunyu, parent, false);
			holder = new LyViewHolder();
			holder.mLyTitle = (TextView)convertView.findViewById(R.id.lst_item_txt_neirong);
			holder.mLyItemId = (TextView)convertView.findViewById(R.id.lst_item_id);
			holder.mItemOnlinePlay = (Button) convertView.findViewById(R.id.btn_OnlinePlay);
			holder.mItemOpen = (Button)convertView.findViewById(R.id.btn_open);
			holder.mItemDownl = (Button)convertView.findViewById(R.id.btn_start);
			holder.mItemPause = (Button)convertView.findViewById(R.id.btn_pause);
			holder.mItemdel = (Button)convertView.findViewById(R.id.btn_del);
			holder.mItemFlag = (TextView)convertView.findViewById(R.id.tvly_dflag);
			holder.mItemFormat = (TextView)convertView.findViewById(R.id.lst_item_txt_format);
			holder.mItemSize = (TextView)convertView.findViewById(R.id.lst_item_txt_size);
			convertView.setTag(holder);
		}else{
			holder = (LyViewHolder)convertView.getTag();
		}
		
		holder.mLyTitle.setText(mp.get("name"));
		holder.mLyItemId.setText(mp.get("id"));
		holder.mItemFlag.setText(mp.get("dflag"));
		holder.mItemFormat.setText(mp.get("fformat"));
		holder.mItemSize.setText(mp.get("fsize"));
		// Downloaded rows show open and delete; all others show online play and download. Pause is
		// hidden in both branches. Every button is set each time, so a recycled row never keeps
		// the previous item's buttons.
		if(mp.get("dflag").equals("1")){//为已下载文件
			holder.mItemOpen.setVisibility(View.VISIBLE);
			holder.mItemOnlinePlay.setVisibility(View.GONE);
			holder.mItemDownl.setVisibility(View.GONE);
			holder.mItemPause.setVisibility(View.GONE);
			holder.mItemdel.setVisibility(View.VISIBLE);
		}else{
			holder.mItemOpen.setVisibility(View.GONE);
			holder.mItemOnlinePlay.setVisibility(View.VISIBLE);
			holder.mItemDownl.setVisibility(View.VISIBLE);
			holder.mItemPause.setVisibility(View.GONE);
			holder.mItemdel.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views, so findViewById runs only once per inflated row.
	 */
	class LyViewHolder{
		TextView mLyTitle;
		TextView mLyItemId;
		TextView mItemSize;
		TextView mItemFormat;
		TextView mItemFlag;
		Button mItemOpen;
		Button mItemDownl;
		Button mItemPause;
		Button mItemdel;
		Button mItemOnlinePlay;
	}
}
