/*
 * Binds a list of NewsItem entries to rows of the second_content_item layout. The list is kept by
 * reference, so changes the caller makes show after notifyDataSetChanged. Rows are recycled: a
 * freshly inflated row stores a ViewHolder in its tag, and later calls reuse both.
 */
package com.fenrimex.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 新闻列表适配器, over the caller's own list.
 */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's own list, not a copy.
	 */
	private List<NewsItem> data;

	public NewsAdapter(Context context, List<NewsItem> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NewsItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem item = getItem(position);
		ViewHolder holder;
		// A recycled row already carries its holder in the tag; only a new row pays for inflation
		// and the findViewById lookups.
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.second_content_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.sec_list_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.sec_list_item_text);
			holder.uptime = (TextView) convertView.findViewById(R.id.sec_list_item_uptime);
			holder.subject = (TextView) convertView.findViewById(R.id.sec_list_subject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, even to null, so a recycled row never keeps the
		// previous item's picture or text.
		holder.img.setImageBitmap(item.getPic());
		holder.title.setText(item.getTitle());
		holder.uptime.setText(item.getUptime());
		holder.subject.setText(item.getSubject());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView uptime;
		TextView subject;
	}
}
