/*
 * Shows a message's full-size pictures in a swipeable pager, starting at the tapped one, and saves
 * the picture on screen. onCreate reads the address array and the start index from the intent
 * extras. It initialises the shared Universal Image Loader with defaults if nothing has yet, then
 * wires the back and save buttons and builds the pager. Each page inflates its own layout and lets
 * the loader fill it while a loading view shows. Saving copies from the loader's disk cache, so it
 * only works once the current picture has been fetched.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selbetra.SysData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 消息图片浏览: pages through the full-size pictures of a message page (extra imgysrc), starting
 * at the tapped one (extra currentId); the save button copies the picture on show into the
 * message picture folder.
 */
public class MsgImageShow extends Activity {
	private ViewPager viewpager;
	/**
	 * Picture addresses in page order; both the adapter and the save button index into this array.
	 */
	private String[] imgysrc;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_msgimage);
		SysExitUtil.activityList.add(this);

		Bundle bd = getIntent().getExtras();
		imgysrc = bd.getStringArray("imgysrc");
		// getInt gives 0 when the extra is absent, so the pager then opens at the first picture.
		int currentId = bd.getInt("currentId");

		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so init runs only if no other screen did it
		// first.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// The disk cache matters here because savePicture copies from it; RGB_565 stores 2 bytes
		// per pixel instead of ARGB_8888's 4, which halves the memory each bitmap takes.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		findViewById(R.id.msg_image_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.msg_image_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager's current index picks the address, so the picture saved is the one on
				// screen.
				savePicture(imgysrc[viewpager.getCurrentItem()]);
			}
		});

		viewpager = (ViewPager) findViewById(R.id.viewpager1);
		viewpager.setAdapter(new ImagePagerAdapter());
		// The adapter is set first so that the pager has pages to move to.
		viewpager.setCurrentItem(currentId);
	}

	/**
	 * Copies the picture's file from the image loader's disk cache, under the name after the
	 * address's last "/".
	 */
	private void savePicture(String url) {
		// The disk cache maps an address to its file; null or a missing file means the picture has
		// not finished downloading.
		File src = imageLoader.getDiskCache().get(url);
		if (src == null || !src.exists()) {
			Toast.makeText(this, "图片未加载完成，保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(SysData.rootpath + SysData.syspath + SysData.msg_pic);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name is what follows the last "/", e.g. ".../pics/b.jpg" gives "b.jpg"; with no
		// "/" the index is -1+1 = 0 and the whole address is used; a file of the same name is
		// overwritten.
		File dest = new File(dir, url.substring(url.lastIndexOf("/") + 1));
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB blocks until read returns -1 at the end of the cached file.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			Toast.makeText(this, "图片已保存至" + dest.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per address.
			return imgysrc.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is identified by its root view, which is the object instantiateItem
			// returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, because the page is added to the container explicitly
			// below.
			View layout = LayoutInflater.from(MsgImageShow.this).inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) layout.findViewById(R.id.image);
			final View loading = layout.findViewById(R.id.loading);
			// The listener only switches the loading view; on failure it hides, and the image view
			// stays empty.
			imageLoader.displayImage(imgysrc[position], imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}
			});
			// The pager lays out its children by position itself, so the insertion index does not
			// decide where the page shows.
			container.addView(layout, 0);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes a page's view when the pager drops it, which happens as it moves away from
			// that page.
			container.removeView((View) object);
		}
	}
}
