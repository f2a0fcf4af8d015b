/*
 * Binds MsgUser entries to swipeable message rows showing avatar, title, sender name, send time
 * and an unread badge. Rows are reused through ViewHolder, and each one is handed to
 * SwipeListView.recycle with its position, so the parent must be a SwipeListView or the cast
 * fails. The unread count string decides both whether the badge shows and how the title and time
 * are styled.
 */
package com.fenrimex.general;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class MySwipeAdapter extends BaseAdapter {

    private Context context;
	private List<MsgUser> data;
	
	public MySwipeAdapter(Context ctx,List<MsgUser> lst){
		this.context = ctx;
		this.data = lst;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MsgUser getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MsgUser msgu = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.msguser_row, parent, false);
			holder = new ViewHolder();
			holder.mFrontHeader = (ImageView) convertView.findViewById(R.id.head);
            holder.mFrontTitle = (TextView) convertView.findViewById(R.id.msguser_row_title);
            holder.mFrontTime = (TextView) convertView.findViewById(R.id.msguser_row_time);
			holder.mFrontshowname = (TextView) convertView.findViewById(R.id.msguser_row_showname);
			holder.mUnReadNum = (TextView) convertView.findViewById(R.id.unread_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//This is how you tell your swipelistview that this item view is browsable
		((SwipeListView)parent).recycle(convertView, position);

		holder.mFrontHeader.setImageBitmap(msgu.getHeadmap());
        holder.mFrontTitle.setText(msgu.getTitle());
        holder.mFrontshowname.setText(msgu.getShowname());
        holder.mFrontTime.setText(msgu.getSendtime());

		String strunread = msgu.getIcount();
		// An empty count means zero; any other text must parse as an int, or getView throws
		// NumberFormatException.
		int unreadnum = strunread.equals("") ? 0 : Integer.parseInt(strunread);

		// For example, "3" shows the badge with 3 and, below, a black bold title and bold time,
		// while "0" or "" hides the badge and gives a gray, normal-weight title and time.
		if(unreadnum > 0){//如果未读消息大于0则显示消息数
			holder.mUnReadNum.setVisibility(View.VISIBLE);
			holder.mUnReadNum.setText(strunread);
		}else{
			holder.mUnReadNum.setVisibility(View.GONE);
		}

		// Both starting values are always overwritten by one of the branches below.
		int cl = Color.BLACK, ss = Typeface.NORMAL;
		if(!msgu.getIcount().equals("") && !msgu.getIcount().equals("0")){
			cl = Color.BLACK;
			ss = Typeface.BOLD;
		}else{
			cl = Color.GRAY;
			ss = Typeface.NORMAL;
		}
		holder.mFrontTitle.setTextColor(cl);
		holder.mFrontTitle.setTypeface(Typeface.defaultFromStyle(ss));
		holder.mFrontTime.setTypeface(Typeface.defaultFromStyle(ss));

		return convertView;
	}
	
	/**
	 * Holds a row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder{
		ImageView mFrontHeader;
        TextView mFrontTitle;
        TextView mFrontshowname;
        TextView mFrontTime;
		TextView mUnReadNum;
	}
}
