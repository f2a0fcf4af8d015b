/*
 * Shows one of two server pages in a WebView, chosen by the sedpagecode extra: an activity page
 * when it is "huodong", otherwise the points page. Both URLs carry the current user and a device
 * flag as an avgstr parameter encoded by WebBasem.getWebbase_encode. The activity page also shows
 * a history button that loads a third page into the same WebView. MyWebChromeClient turns page
 * alert() calls into native dialogs, and MyWebViewClient keeps links inside the view and handles
 * load errors.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetra.SysData;
import com.selbetra.WebBasem;

public class JifenActivity extends Activity {
	public WebView wvjs = null;
	public TextView tvjstop = null;
	public Button btnjsback = null;
	/**
	 * Raw appmsg extra, handed back to MainActivity when the user leaves this page.
	 */
	public String appmsg = "";
	public Button btnhdhis = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉界面标题方法
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置界面始终为竖排
		setContentView(R.layout.activity_jifen);
		SysExitUtil.activityList.add(this);
		wvjs = (WebView)findViewById(R.id.wvjifen);
		tvjstop = (TextView)findViewById(R.id.txtjifentop);
		btnjsback = (Button)findViewById(R.id.btnjifenback);
		btnhdhis = (Button)findViewById(R.id.btnhdhis);
		
		Bundle bd = this.getIntent().getExtras();
		String sedpagecode = bd.getString("sedpagecode");
		String username = SysData.userName;
		appmsg = bd.getString("appmsg");
		String url = "";
		
		String avg = "";
        // For username ab12 the plain string is userid=ab12&devflag=1 before encoding.
        avg = avg + "userid=" + username;
        avg = avg + "&devflag=" + 1;
        // The sedpagecode extra must be set, since equals is called on it directly.
        if(sedpagecode.equals("huodong")){
        	tvjstop.setText("活动");
        	url = "http://wx.company.example:9100/mobile/exam/get_exam.php?avgstr=" + WebBasem.getWebbase_encode(avg);
        	btnhdhis.setVisibility(View.VISIBLE);
		}else{
			tvjstop.setText("积分");
			url = "http://wx.company.example:9100/mobile/jifen/get_jf.php?avgstr=" + WebBasem.getWebbase_encode(avg);
		}
			
		btnhdhis.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Unlike the main URL, this one uppercases the user name, so ab12 is sent as
				// userid=AB12&devflag=1.
				String url = "http://wx.company.example:9100/mobile/exam/get_fangan_his.php?avgstr=" + WebBasem.getWebbase_encode("userid=" + SysData.userName.toUpperCase() + "&devflag=1");
				wvjs.loadUrl(url);
			}
		});
		
		wvjs.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条
		WebSettings websetting = wvjs.getSettings();
		websetting.setJavaScriptEnabled(true);
		wvjs.getSettings().setJavaScriptEnabled(true);
		wvjs.getSettings().setUserAgentString("corpapp");
		//设置WebChromeClient辅助WebView处理Javascript的对话框
		//设置响应js 的Alert()
		wvjs.setWebChromeClient(new MyWebChromeClient());
		//设置Web视图
		wvjs.setWebViewClient(new MyWebViewClient());
		wvjs.loadUrl(url);
		
		btnjsback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts MainActivity on its home page with push flag 0 and the original appmsg;
				// this activity itself is not finished.
				Intent intent=new Intent();
				intent.setClass(JifenActivity.this, MainActivity.class);
				intent.putExtra("pagelevel", "0");
				intent.putExtra("fstpagecode", "zhuye");
				intent.putExtra("appmsg", appmsg);
				intent.putExtra("pushmsgflag", 0);
				startActivity(intent);	
			}
			
		});
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_jifen, menu);
		return true;
	}
	//自定义WebChromeClient 类集成WebChromeClient ，完成对js响应
	private class MyWebChromeClient extends WebChromeClient{
		/**
		 * Returning true tells the WebView the alert is handled here; the dialog cannot be
		 * cancelled, so the page's alert() stays blocked until ok calls result.confirm().
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(JifenActivity.this)
		       .setTitle("提示：")
		       .setMessage(message)
		       .setPositiveButton("ok",
		           new DialogInterface.OnClickListener()
		       {
		         @Override
		         public void onClick(DialogInterface dialog,
		           int which)
		       {
		         result.confirm();
		       }
		        });
			b2.setCancelable(false);
			b2.create();
		    b2.show();
			return true;
		}
	}
	//自定义webviewclient
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			wvjs.loadUrl(url);
			return false;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(JifenActivity.this, "网页无法打开，请稍后重试", Toast.LENGTH_LONG).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
			if( view.canGoBack() ) {
            	view.goBack();
            } else {
            	view.loadUrl( "javascript:document.body.innerHTML=\"" + SysData.ERROR_TIP + "\"" );
            }
		}
		
	}
}
