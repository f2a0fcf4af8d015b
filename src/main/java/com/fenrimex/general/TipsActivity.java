/*
 * Shows a paged guide built from the JSON in the "tipurlmsg" extra: each entry of its "showurl"
 * array gives a relative page path, loaded into its own WebView page of a ViewPager. With more
 * than one page, a row of dots marks and selects the current page, and setCurDot keeps the dots
 * and the close button in step with the pager. The close button opens MainActivity, passing on the
 * app message and push flag received here. If the JSON cannot be parsed, flag stays false and no
 * view is set up.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsActivity extends Activity{
	private ViewPager viewpager;  
    private ViewPagerAdapter vpadapter;  
    private ArrayList<View> views;  
    //引导页地址信息
    private String tipmsg=null;
    private String appmsg=null;
    private String pagelevel=null;
    private String pagecode=null;
    private int pushflag = 0;
    /**
     * Page paths in the order they appear in "showurl"; its length fixes both the page count and
     * the dot count.
     */
    private String[] tipurls=null;
    
  //底部小点图片  
    private ImageView[] points;  
  //记录当前选中位置  
    private int currentIndex; 
    private TextView btnclose=null;
    
    /**
     * True only after tipurls has been completely filled from valid JSON.
     */
    private Boolean flag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysExitUtil.activityList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置隐藏标题
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_tips);
		//存储值
		Bundle bd = getIntent().getExtras();
		this.pagelevel = bd.getString("pagelevel");
		this.pagecode = bd.getString("fstpagecode");
		this.appmsg = bd.getString("appmsg");
		// Bundle.getInt gives 0 when the extra is missing.
		this.pushflag =  bd.getInt("pushmsgflag");
		this.tipmsg = bd.getString("tipurlmsg");
		JSONArray ja;
		try {
			// A missing "showurl" key or an entry without "http" throws JSONException, which
			// leaves flag false.
			ja = new JSONObject(tipmsg).getJSONArray("showurl");
			Log.d("jmj", "ja.length() :"+ja.length());
			tipurls = new String[ja.length()];
			for(int i = 0;i<ja.length();i++){
				JSONObject jotemp = ja.getJSONObject(i);
				tipurls[i]=jotemp.getString("http").trim();
				Log.d("jmj", "ja ["+i+"]"+tipurls[i]);
			}
			Log.d("jmj", "tipmsg is :"+tipmsg);
			Log.d("jmj", "tipurls [0]"+(tipurls.length>0 ? tipurls[0] : ""));
			flag = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(flag){
			initView();
			// Dots are built only for two or more pages, so points stays null otherwise; the page
			// listener repeats this same check before touching them.
			if(tipurls.length>1){
				initPoint();
			}
		}
	}
	private void initView() {
		btnclose = (TextView) findViewById(R.id.imagetipclose);
		// With one page or none, close shows at once. Otherwise setCurDot shows it only on the last page.
		if(tipurls.length<=1){
			btnclose.setVisibility(View.VISIBLE);
		}
		/*按钮点击变化*/
		btnclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TipsActivity.this,
				MainActivity.class);
				intent.putExtra("pagelevel", "0");
				intent.putExtra("fstpagecode", "");
				intent.putExtra("appmsg", appmsg);
				intent.putExtra("pushmsgflag", pushflag);
				startActivity(intent);
			}
		});
		  
		views = new ArrayList<View>();  
		viewpager = (ViewPager) findViewById(R.id.viewpager);  
		//初始化adapter  
		vpadapter = new ViewPagerAdapter(views); 
		LayoutParams  mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		//addView  
		for(int i = 0;i<tipurls.length;i++){  
			WebView wv = new WebView(getApplicationContext());  
			wv.setLayoutParams(mParams);  
			// Each page appends its path to one fixed base address and starts loading now, before
			// the adapter is attached.
			wv.loadUrl("http://wx.newsportal.example:9100/mobile/"+tipurls[i]);  
			views.add(wv);  
		}
		viewpager.setAdapter(vpadapter);  
		//设置监听，主要是设置点点的状态  
		viewpager.setOnPageChangeListener(new OnPageChangeListener(){  
		@Override  
		public void onPageSelected(int arg0) {  
		//设置底部小点选中状态  
			if(tipurls.length>1){
				// Guarded because points exists only when there is more than one page.
				setCurDot(arg0);
			}
		}  
			@Override  
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}  
			@Override  
			public void onPageScrollStateChanged(int arg0) {
			}  
		});  
	}  
	private void initPoint(){  
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lltippoint);  
		points = new ImageView[tipurls.length];  
		LayoutParams  mParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		mParams1.gravity=Gravity.CENTER_VERTICAL;
		mParams1.setMargins(15, 15, 15, 15);
		//循环生成小点图片  
		for (int i = 0; i < tipurls.length; i++) {  
			ImageView ivtemp= new ImageView(this);
			ivtemp.setClickable(true); 
			ivtemp.setLayoutParams(mParams1);
			ivtemp.setBackgroundResource(R.drawable.tippoint);
			linearLayout.addView(ivtemp);  
			// An enabled dot means unselected and a disabled one means current; all start enabled,
			// and dot 0 is disabled after the loop.
			points[i] = ivtemp;  
			//默认都设为未选中状态  
			points[i].setEnabled(true);  
			//给每个小点设置监听  
			points[i].setOnClickListener(new OnClickListener() {  
				@Override  
				public void onClick(View v) {  
				//取出tag中与当前位置对应的值  
					int position = (Integer)v.getTag();  
					// The index comes from the tag set below. Moving the pager may already report
					// the page through onPageSelected and update the dots, in which case the
					// following setCurDot returns early because currentIndex already matches.
					setCurView(position);  
					setCurDot(position); 
				}  
			});  
			//设置位置tag，方便取出与当前位置对应  
			points[i].setTag(i);  
		}  
		//设置当前默认的位置  
		currentIndex  = 0;  
		//设置为选中状态  
			points[currentIndex ].setEnabled(false);  
	}  
	/**
	 * 设置当前的小点的位置
	 * @param position
	 */
	private void setCurDot(int position){  
	//排除异常情况  
		if (position < 0 || position > tipurls.length - 1
				|| currentIndex  == position) {  
			// Also returns when the position is already current, so repeated calls change nothing.
			return;  
		}  
		points[position].setEnabled(false);  
		points[currentIndex ].setEnabled(true);  
		currentIndex  = position;
		// For example, with three pages, moving to index 2 shows the close button and moving back
		// to 1 hides it with GONE.
		if(currentIndex  == tipurls.length-1){
			btnclose.setVisibility(View.VISIBLE);
		}else{
			btnclose.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置当前view
	 * @param position
	 */
	private void setCurView(int position){  
		// Out-of-range positions are ignored, using the same bounds as setCurDot.
		if (position < 0 || position >= tipurls.length) 
			{  
				return;
			}
		viewpager.setCurrentItem(position);
	}
}
