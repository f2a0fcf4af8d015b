/*
 * Shows a web page whose URL comes from the launching intent's "data" extra, and opens
 * MsgImageShow when a short tap lands on an image. Each time the WebView finishes a page,
 * MyWebViewClient starts a ReadTask. The task downloads the same URL again with getHtml and
 * readStream, and getImageUrl and getImageSrc then fill the shared imgSrc list. The touch listener
 * reads imgSrc, so image taps do nothing until a scan has finished and found images.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetra.SysData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgWebActivity extends Activity {
	
	private static final String ENCODING = "UTF-8";
	private static final String IMGURL_REG = "<img[^>]*src=(.*?)[^>]*?>";	//获取网页中的所有图片URL
	private static final String IMGSRC_REG = "http:\"?(.*?)(\"|>|\\s+)"; //获取图片的SRC
	
	private WebView wv = null;
	private TextView title = null;
	private Button btn = null;
	/**
	 * Image addresses from the last completed scan, in match order; null before any scan and after
	 * a scan whose read came back empty.
	 */
	private List<String> imgSrc = null;
	/**
	 * Position of the tapped image among the even-indexed entries of imgSrc, or -1 when it is not
	 * among them; passed to MsgImageShow.
	 */
	protected int currentId = 0;
	protected int start_x;
	protected int start_y;
	protected int stop_x;
	protected int stop_y;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_msg_web);
		
		SysExitUtil.activityList.add(this);
		
		this.title = (TextView) findViewById(R.id.msg_web_head);
		this.btn = (Button) findViewById(R.id.msg_web_back);
		this.btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.wv = (WebView) findViewById(R.id.msg_web);
		this.wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.wv.getSettings().setJavaScriptEnabled(true);
		this.wv.getSettings().setUserAgentString(SysData.useragent);
		this.wv.setWebViewClient(new MyWebViewClient());
		
		// The intent must carry extras with a "data" string; without a Bundle, getExtras() returns
		// null and this line throws.
		String url = this.getIntent().getExtras().getString("data");
		this.wv.loadUrl(url);
		
		wv.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()  == MotionEvent.ACTION_DOWN){
					start_x=(int) event.getX();       
                    start_y=(int) event.getY();
                    Log.d("jmj","sx:" + start_x + "---sy:" + start_y );
                }
				if(event.getAction()  == MotionEvent.ACTION_UP){           
	                stop_x=(int) event.getX();       
	                stop_y=(int) event.getY();
	                Log.d("jmj","ex:" + stop_x + "---ey:" + stop_y );
	                // A touch counts as a tap only when it moved less than 20 pixels on both axes.
	                // For example, down at (100,200) and up at (112,215) is a tap, but up at
	                // (100,230) is not.
	                if(Math.abs(stop_y - start_y) < 20 && Math.abs(stop_x - start_x) < 20){
	                	Log.d("jmj","webview is clicked");
	                	WebView.HitTestResult hr = wv.getHitTestResult();
	                	if(hr != null){
	                		Log.d("jmj","getExtra = " + hr.getExtra() + "\t\t Type=" + hr.getType() + "---imgsrc length is :"+(imgSrc == null ? 0 : imgSrc.size()));
	                		//hr.getType()该值返回7时说明用户点击的是链接地址
	                		//hr.getType()该值返回5时为图片地址
	                		//hr.getType()该值返回0时为未知
	                		
	                		//hr.getExtra() = 获取相应的值
	                		if(hr.getType() == WebView.HitTestResult.IMAGE_TYPE){
	                			// Only image hits act, and only once imgSrc has been filled; every
	                			// other tap is left entirely to the WebView.
	                			if(imgSrc!=null){
		                			String imgurl = hr.getExtra();
		                			//设置跳转
		                			Intent i = new Intent();
		                			i.setClass(MsgWebActivity.this, MsgImageShow.class);
		                			
		    						List<String> lsttemp = new ArrayList<String>();
		                			
		                			try {
		                				// imgSrc is read as pairs: even indices feed imgsrcs and
		                				// lsttemp, odd ones feed imgysrcs, each capped at size/2.
		                				// With 5 entries srclen is 2, indices 0 and 2 go to
		                				// imgsrcs, 1 and 3 go to imgysrcs, and index 4 is dropped.
		                				int srclen = imgSrc.size()/2;
		                				Log.d("jmj","imglen:" + srclen);
										String[] imgsrcs = new String[srclen];
										String[] imgysrcs = new String[srclen];
										
										int s = 0, y = 0;
										for(int j = 0; j < imgSrc.size(); j++){
											if(j % 2 == 1){
												if(y < srclen){
													imgysrcs[y] = imgSrc.get(j);
													y++;
												}
											}else{
												if(s < srclen){
													lsttemp.add(imgSrc.get(j));
													imgsrcs[s] = imgSrc.get(j);
													s++;
												}
											}
										}
										
										// indexOf needs the hit extra to equal a scanned string
										// exactly; any difference in form gives -1.
										currentId = lsttemp.indexOf(imgurl);
										Log.d("jmj", "imgurl:" + imgurl + ";cuid:" + currentId);
										
										i.putExtra("imgssrc", imgsrcs);
										i.putExtra("imgysrc", imgysrcs);
										i.putExtra("currentId", currentId);
										
										startActivity(i);
										// Returning false even after starting the viewer still
										// lets the WebView handle the touch, as on every other
										// path.
										return false;
									} catch (Exception e) {
										e.printStackTrace();
									}
		                			
		                		}
	                		}
	                	}else{
	                		Log.d("jmj","hr is null");
	                	}
	                }
				}
				return false;
			}
		});
	}
	
	public class ReadTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String ret = "";
			try {
				// getHtml returns null for a non-200 status, which makes new String throw; the
				// catch then leaves ret empty, the same as for a network error.
				byte[] temp = getHtml(arg0[0]);
				ret = new String(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(String szhtml)
		{
			imgSrc = null; // 读取失败时不留上一页的图片
			if(!szhtml.equals("")){
				List<String> imgUrl = getImageUrl(szhtml);
				imgSrc = getImageSrc(imgUrl);
				Log.d("jmj", "list size:"+imgSrc.size());
				for(int j = 0; j < imgSrc.size(); j++){
					Log.d("jmj", "list["+j+"]="+imgSrc.get(j));
				}
			}
		}
	}
	
	/**
	 * 获取ImageUrl地址
	 * @param HTML
	 * @return
	 */
	private List<String> getImageUrl(String HTML) {
		Matcher matcher = Pattern.compile(IMGURL_REG).matcher(HTML);
		List<String> listImgUrl = new ArrayList<String>();
		while (matcher.find()) {
			listImgUrl.add(matcher.group());
		}
		return listImgUrl;
	}
	
	/**
	 * 获取ImageSrc地址
	 * @param listImageUrl
	 * @return
	 */
	private List<String> getImageSrc(List<String> listImageUrl) {
		List<String> listImgSrc = new ArrayList<String>();
		for (String image : listImageUrl) {
			Matcher matcher = Pattern.compile(IMGSRC_REG).matcher(image);
			while (matcher.find()) {
				String temp = matcher.group().substring(0, matcher.group().length() - 1);
				if(!temp.contains("loading"))
					listImgSrc.add(temp);
			}
		}
		return listImgSrc;
	}
	
	
	/**
	 * Sends a GET with a 6-second connect timeout and returns the full body for HTTP 200, or null
	 * for any other status; the finally block disconnects only after the body has been read.
	 */
	public static byte[] getHtml(String urlpath) throws Exception{
		URL url = new URL(urlpath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6000);
		conn.setRequestMethod("GET");
		try {
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream inputStream = conn.getInputStream();
				byte[] data = readStream(inputStream);
				return data;
			}
			return null;
		} finally {
			conn.disconnect();
		}
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes the input before
	 * returning the collected bytes.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception{
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while((len = inputStream.read(buffer)) != -1){
			byteArrayOutputStream.write(buffer, 0, len);
		}
		inputStream.close();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}
	
	/**
	 * 内部类
	 * 重写WebViewClient
	 *
	 */
	public final class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads inside this same WebView; returning true tells the WebView the host
			// has already handled the URL.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Toast.makeText(MsgWebActivity.this, "网页无法打开，请稍后重试", Toast.LENGTH_LONG).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
	        // After the toast, an error on a page with history goes back one page; on the first
	        // page the body is replaced with SysData.ERROR_TIP through a javascript: URL.
	        if (view.canGoBack()) {
	        	view.goBack();
	        } else {
	        	//在这里显示自定义异常信息
	        	view.loadUrl("javascript:document.body.innerHTML=\"" + SysData.ERROR_TIP + "\"");
	        }
	    }
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			 Log.d("WebView", "onPageFinished :" + "url=" + url);
			// A new task starts for every finished load; when loads overlap, whichever scan
			// completes last sets imgSrc.
			ReadTask readTask = new ReadTask();
			readTask.execute(new String[] { url });
	         super.onPageFinished(view, url);
		} 
	}
}
