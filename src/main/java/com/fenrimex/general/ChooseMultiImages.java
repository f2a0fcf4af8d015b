/*
 * Lets the user pick several images from a gallery screen, shows them in a grid and uploads them
 * for the record identified by the hyid extra. onCreate sets up the image loader before init,
 * because init hands that loader to the GalleryAdapter. Picked paths arrive in onActivityResult
 * and accumulate in both dataT, for the grid, and uploadPicPath, for upload. The upload button
 * posts the whole path list from a worker thread. handlerret receives the server reply on the main
 * thread, where a reply of "0" ends the activity with RESULT_OK.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrimex.pic.PictureUtil;
import com.luminous.pick.CustomGallery;
import com.luminous.pick.GalleryAdapter;
import com.selbetra.SysData;
import com.selbetra.WebService;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseMultiImages extends Activity {
	private ImageLoader imageLoader;
	private Button btnGalleryPickMul;
	private Button btnPicUpLoad;
	private Button btnchooseback;
	GridView gridGallery;
	Handler handler;
	GalleryAdapter adapter;
	private ImageView imgSinglePick;
	/**
	 * Every path picked so far in this activity, in pick order; sent as one batch on upload.
	 */
	private List<String> uploadPicPath;
	private String hyid;
	private String srchttp;
	private String srcname;
	/**
	 * Grid items accumulated across all picks; each pick appends to it and the whole list is
	 * passed to the adapter again.
	 */
	private ArrayList<CustomGallery> dataT;
	/**
	 * The launching intent, reused as the result intent so the caller gets its own extras back
	 * plus rs.
	 */
	private Intent dataret;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉界面标题方法
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置界面始终为竖排
		setContentView(R.layout.activity_chooseimages);
		SysExitUtil.activityList.add(this);
		Bundle bd = this.getIntent().getExtras();
		hyid = bd.getString("hyid");
		srcname = bd.getString("srcname");
		srchttp = bd.getString("srchttp");
		dataret = this.getIntent();
		initImageLoader();
		init();
	}

	private void init() {
		uploadPicPath = new ArrayList<String>();
		dataT = new ArrayList<CustomGallery>();
		btnchooseback = (Button)findViewById(R.id.btnchooseback);
		btnchooseback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler = new Handler();
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		adapter.setMultiplePick(false);
		gridGallery.setAdapter(adapter);

		btnPicUpLoad = (Button)findViewById(R.id.btnPicUpLoad);
		btnGalleryPickMul = (Button) findViewById(R.id.btnGalleryPickMul);
		btnGalleryPickMul.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SysData.ACTION_MULTIPLE_PICK);
				// Request code 200 is the one onActivityResult checks; results with any other code
				// are ignored.
				startActivityForResult(i, 200);
			}

		});

		btnPicUpLoad.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("jmj",hyid);
				// An empty hyid makes the upload button do nothing; otherwise the request carries
				// the id with every picked path.
				if(hyid.equals("")== false){
                    Log.d("jmj", "pic size:"+uploadPicPath.size());					
					new Thread(new Runnable(){
						@Override
						public void run() {
							String ret = WebService.uploadMoreFile(uploadPicPath, hyid, "http://wx.company.example:9100/mobile/ywuploadhyimage.php");
							Log.d("jmj", "ret:"+ret);
							// The worker thread cannot touch views, so the reply string goes to
							// handlerret, which runs on the main thread.
							Message msg = handlerret.obtainMessage();
							msg.obj = ret;
							handlerret.sendMessage(msg);
						}	
						}).start();
				}
			}	
		});
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may show
	 * Toasts and finish.
	 */
	private Handler handlerret = new Handler(){
		@Override
		public void handleMessage(Message msg){
			String ret = (String) msg.obj;
			// Empty replies and any reply other than "0" leave the screen open with no message;
			// "0" shows success, deletes the temporary photo directory and returns RESULT_OK with
			// rs "chooseMultiImages".
			if(!ret.equals("")){
				if(ret.equals("0")){
					Log.d("jmj","start method");
					Toast.makeText(getApplicationContext(), "照片上传成功", Toast.LENGTH_LONG).show();	
					//删除拍照临时目录
					PictureUtil.DeleteFile(new File(SysData.rootpath + SysData.syspath + SysData.temp_pic_path));
					//页面跳转
					Bundle bundle = new Bundle();
					bundle.putString("rs", "chooseMultiImages");
					dataret.putExtras(bundle);
					ChooseMultiImages.this.setResult(RESULT_OK, dataret);
					finish();
				}
			}
			
			super.handleMessage(msg);
		}
	};
	/**
	 * Configures the shared ImageLoader singleton with disk caching, exact stretched scaling,
	 * RGB_565 bitmaps at 2 bytes per pixel and a weak-reference memory cache.
	 */
	private void initImageLoader() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.imageScaleType(
						ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions).memoryCache(
				new WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == RESULT_OK) {
			// all_path holds the chosen file paths; after two picks of 2 and 3 images, dataT and
			// uploadPicPath each hold 5 entries.
			String[] all_path = data.getStringArrayExtra("all_path");
			Log.d("jmj","test:all_path length:"+all_path.length);	
			for (String string : all_path) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = string;
				dataT.add(item);
			}
			Log.d("jmj","test:dataT length:"+dataT.size());	
			adapter.addAll(dataT);
			// The upload button becomes visible only after a successful pick returns.
			btnPicUpLoad.setVisibility(View.VISIBLE);
		    if(all_path.length > 0){
		    	for(int i = 0; i < all_path.length; i++){
		    		uploadPicPath.add(all_path[i]);
		    	}		    	
		    }
		}
	}
}
