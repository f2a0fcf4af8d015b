/*
 * Supplies grid cells from a list of maps, each needing an itemtext, an Integer drawable id under
 * itemimage and a tipnum value. Cell and image sizes are fixed by the constructor, and inflated
 * cells are reused through a ViewHolder stored as the view's tag.
 */
package com.fenrimex.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainGvAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> data;
	private Context context;
	private int itemheight,itemwidth,imageheight;
	public MainGvAdapter(Context context,
			ArrayList<HashMap<String, Object>> lst_im,int itemwidth,int itemheight,int imageheight) {
		this.context = context;
		this.data=lst_im;
		this.itemheight=itemheight;
		this.itemwidth=itemwidth;
		this.imageheight=imageheight;
	}
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_item_zlk, null);
			holder = new ViewHolder();
			holder.mGvItem = (RelativeLayout) convertView.findViewById(R.id.rlimageitem);
			holder.mGvImg = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.mGvName = (TextView) convertView.findViewById(R.id.ItemText);
			holder.mTipNum= (TextView) convertView.findViewById(R.id.txttipnum);
			convertView.setTag(holder);
		}
		else
		{
			holder= (ViewHolder)convertView.getTag();
		}
		// Sizes are reapplied on every bind, recycled or not, and the image is made square and
		// centred horizontally.
		RelativeLayout.LayoutParams gv_params= new RelativeLayout.LayoutParams(this.itemwidth, this.itemheight);
		holder.mGvItem.setLayoutParams(gv_params);
		
		holder.mGvName.setText(this.data.get(position).get("itemtext").toString());
		holder.mGvImg.setBackgroundResource((Integer) this.data.get(position).get("itemimage"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.imageheight, this.imageheight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		holder.mGvImg.setLayoutParams(params);
		// Hidden first because a recycled cell may still show a previous item's badge; it is shown
		// again only for a tipnum other than empty or "0".
		holder.mTipNum.setVisibility(View.GONE);
		String tipnum=this.data.get(position).get("tipnum").toString();
		if(!tipnum.equals("")&& !tipnum.equals("0")){
			holder.mTipNum.setText(tipnum);
			holder.mTipNum.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout mGvItem;
		ImageView mGvImg;
		TextView mGvName;
		TextView mTipNum;
	}

}
