/*
 * Shows one remote page in a WebView, with a title and a back button driven by Intent extras.
 * pagelevel decides whether back opens MainActivity or just closes this screen. For the page
 * titled "个人信息" a logout bar is shown. Its button sends "userLogout" with the uuid taken from
 * appmsg. On reply "S000" it marks loginstate "1", rewrites the settings file and returns to
 * StartActivity. mWebViewClient keeps normal links inside the view, sends mp4 links to another app
 * and handles load errors.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetra.MobileWebService;
import com.selbetra.SysData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {
		
	public WebView wvcontent = null;
	public TextView tvwebtop = null;
	public Button btnwebback = null;
	public String fstcode = null;
	public String srcname = null;
	public String srchttp = null;
	public String pagelevel = null;
    public String appmsg = null;
    public RelativeLayout rlwebbtm = null;
    public Button rlwebbtn = null;
    public String encodeavg = "";
    
    
    public WebViewClient  mWebViewClient =  new  WebViewClient  ()  {  
        @Override  
        public boolean  shouldOverrideUrlLoading(WebView view, String url)  {  
        	// Any URL ending in "mp4" or "MP4" is opened through ACTION_VIEW by whatever app
        	// handles it; every other URL is reloaded into this same WebView.
        	if(url.endsWith("mp4")|| url.endsWith("MP4")){
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
                startActivity(intent); 
        	}else{
        		wvcontent.loadUrl(url);  
        	}               
            // Returning true tells the WebView the load has been handled here, so it does not
            // start its own navigation as well.
            return  true ;  
        }  
        
        
        @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	Toast.makeText(WebActivity.this,"网页无法打开，请稍后重试", Toast.LENGTH_LONG).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
			// With history the view steps back to the last page; without it the body is replaced
			// through JavaScript with SysData.ERROR_TIP.
			if (view.canGoBack()) {
				view.goBack();
			} else {
				view.loadUrl("javascript:document.body.innerHTML=\""+ SysData.ERROR_TIP + "\"");

			}
		}
    };  
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_web);
		SysExitUtil.activityList.add(this);
		
		wvcontent = (WebView) findViewById(R.id.webneirong);
		tvwebtop = (TextView) findViewById(R.id.txtwebtop);
		btnwebback = (Button) findViewById(R.id.btnwebback);
		rlwebbtm =(RelativeLayout) findViewById(R.id.rlwebbottm);
		rlwebbtn =(Button) findViewById(R.id.btnweblogout);
		
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();	
		
		// All five extras are expected. srcname and pagelevel are later compared with equals, so
		// the starting Intent must supply them.
		pagelevel = bd.getString("pagelevel");    //页面层级
		fstcode = bd.getString("fstpagecode");    //一级页面页面编码
		srcname = bd.getString("srcname");        //页面显示名
		srchttp = bd.getString("srchttp");        //页面http地址
		appmsg = bd.getString("appmsg");          //App全局参数
		
		if(srcname.equals("个人信息")){          //底部加载退出登录部分
			rlwebbtm.setVisibility(View.VISIBLE);
			rlwebbtn.setVisibility(View.VISIBLE);
		}
		showContent();						
	}

	private void showContent() {
		
		tvwebtop.setText(srcname);
		// The listener is attached on every page, but the logout bar is only made visible when
		// srcname is "个人信息".
		rlwebbtn.setOnClickListener(new OnClickListener(){ 
			 public void onClick(View v) { 
				 try{
					 JSONObject canshu= new JSONObject(appmsg);
					 JSONObject devmsg = canshu.getJSONObject("devicemsg");
					 String uuid =devmsg.getString("uuid");
					 // uuid is inserted into the request without escaping. canshu and devmsg are
					 // captured by the task below and edited there.
					 String webstr = "{\"mtdName\":\"userLogout\",\"mtdAvg\":{\"uuid\":\"" + uuid + "\"}}";
					 
					 // 网络请求在后台线程执行，结果回到主线程处理
					 new AsyncTask<Void, Void, String>() {
						 @Override
						 protected String doInBackground(Void... args) {
							 MobileWebService mwebservice = new MobileWebService();
							 return mwebservice.getWebService(webstr);
						 }

						 @Override
						 protected void onPostExecute(String webret) {
						 try{
						 // Any reply other than "S000" does nothing visible: no toast and no
						 // screen change.
						 if(webret.equals("S000")){
							  //成功退出登录
							  Toast.makeText(WebActivity.this, "成功退出", Toast.LENGTH_LONG).show();
							  // Only devicemsg.loginstate changes; the rest of appmsg is saved
							  // exactly as it was received.
							  devmsg.put("loginstate", "1");
							  canshu.put("devicemsg", devmsg);
							  String newmtdavg = canshu.toString();
							  
							  File file = new File(SysData.rootpath+SysData.syspath+SysData.filenamenew);
							  if(file.exists()) {
								  file.delete();
							  }
							  writeFileSdcardFile(SysData.rootpath+SysData.syspath+SysData.filenamenew, newmtdavg);
							  
							  Intent intent = new Intent();
							  intent.setClass(WebActivity.this, StartActivity.class);
							  // StartActivity gets pushmsgflag 0 and no appmsg extra.
							  intent.putExtra("pushmsgflag", 0);
							  startActivity(intent);	  
						  }
						 }catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						 }
					 }.execute();
				 }catch (JSONException e) {
		  			e.printStackTrace();
		  		}
					
			}});
		
		
		btnwebback.setOnClickListener(new OnClickListener(){ 
			 public void onClick(View v) { 
				 Intent intent = new Intent();
					// Level "1" opens MainActivity with pagelevel "3" and the first-level page
					// code; level "2" just closes this screen; any other value makes the button do
					// nothing.
					if(pagelevel.equals("1")){
						intent.setClass(WebActivity.this, MainActivity.class);
						intent.putExtra("pagelevel", "3");
						intent.putExtra("fstpagecode", fstcode);
						intent.putExtra("appmsg", appmsg);
						intent.putExtra("pushmsgflag", 0);
						startActivity(intent);
					}else if (pagelevel.equals("2")){
						finish();
					}
			 }});
		
		
		wvcontent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条在WebView内侧显示
		WebSettings websetting = wvcontent.getSettings();
		websetting.setJavaScriptEnabled(true);	
		
		wvcontent.getSettings().setJavaScriptEnabled(true);		
		websetting.setUserAgentString(SysData.useragent);// 为WebView添加一个固定的UserAgent		
		// The client is set before loadUrl, so errors on the first page also reach
		// onReceivedError.
		wvcontent.setWebViewClient(mWebViewClient); 		
		wvcontent.requestFocus();	
	
				
		String url = srchttp;
		wvcontent.loadUrl(url);			
	}
		
	
	private String readFileSdcardFile(String fileName) throws IOException { 
		 String res=""; 
		 try { 
		  FileInputStream fin = new FileInputStream(fileName); 
		  
		  // Sizes the buffer from available() and relies on a single read to fill it. Any
		  // exception is printed, and the method then returns whatever res holds, "" if reading
		  // failed.
		  int length = fin.available(); 
		  
		  byte [] buffer = new byte[length]; 
		  fin.read(buffer); 
		  
		  res = EncodingUtils.getString(buffer, "UTF-8"); 
		  
		  fin.close(); 
		 
		 } catch(Exception e){ 
		  
		  e.printStackTrace(); 
		  
		 } 
		 
		 return res; 
		 
	} 
	
	/**
	 * FileOutputStream replaces any existing content. The text is encoded with the platform
	 * default charset, and any exception is printed here instead of being thrown to the caller.
	 */
	private void writeFileSdcardFile(String fileName,String write_str) throws IOException{ 
		 
		  try{

			  FileOutputStream fout = new FileOutputStream(fileName);
			  byte [] bytes = write_str.getBytes(); 
			  fout.write(bytes); 
			  fout.close(); 
		  } 
		  
		  catch(Exception e){ 
		   e.printStackTrace(); 
		  } 
		   
		} 
	
    	
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_web, menu);
		return true;
	}

}
