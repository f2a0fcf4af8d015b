package com.luminous.pick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Stand-in for the luminous picker's GalleryAdapter: shows pictures (file paths) in a grid, each
 * through the given ImageLoader as a file:// address. Ticking is done on MultiPickActivity.
 */
public class GalleryAdapter extends BaseAdapter {
	private final Context context;
	private final ImageLoader imageLoader;
	private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();

	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	/** the grid only shows pictures here, so single and multiple pick look the same */
	public void setMultiplePick(boolean isMultiplePick) {
	}

	/** shows the given pictures (the caller passes all it has picked so far) */
	public void addAll(ArrayList<CustomGallery> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each cell is a bare centre-cropped ImageView, 100 dp high, with no tick overlay; the
		// library's adapter inflates a cell layout that marks selected pictures.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		imageLoader.displayImage("file://" + getItem(position).sdcardPath, image);
		return image;
	}
}
