/*
 * Runs the app's startup sequence: it reads a saved JSON record of device and login data from
 * external storage, checks for a newer app version, and then routes the user to the login, tips or
 * main screen. onCreate reads the push flag, creates a launcher shortcut on first run, moves an
 * older data file, and calls checkUpdate. checkUpdate starts CheckUpdateNetTask, whose
 * onPostExecute either starts DownloaderTask or calls deviceConfig. deviceConfig either opens
 * LoginActivity or re-checks the saved credentials on a worker thread. The reply reaches
 * updateDevicemsg through the handler, which then asks for tips and posts them back through the
 * same handler. The record is shared through the appmsg field, the file at SysData.rootpath +
 * syspath + filenamenew, and static SysData fields, and each step rewrites the file with the
 * updated JSON.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetra.DeBase64;
import com.selbetra.DetectionNetwork;
import com.selbetra.FileOperate;
import com.selbetra.MobileWebService;
import com.selbetra.SysData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker threads never touch views directly: they post to handler or use runOnUiThread, so all
 * screen changes happen on the main thread.
 */
public class StartActivity extends Activity {
	public TextView tvtips = null;
	public ProgressBar probar = null;
	public String  appmsg = "";
	public String	username = "";//用户名
	public String	loginstate = "";//登录状态
	public String 	lastlogintime = "";//最后一次登陆时间
	/**
	 * Filled by getWifiMacAddress, possibly later by its background thread, and then normalised in
	 * getDeviceMsg.
	 */
	public String	macaddress = null;
	public String 	tkflag = null;//通知标识
	public int  	pushflag = 0;//推送标识
	public String   encodeavg = "";
	/**
	 * Set on the main thread in deviceConfig and read later by the credential-check thread, so it
	 * must be assigned before that thread starts.
	 */
	private JSONObject appmsgs1;
	/**
	 * Raw checkUser reply; updateDevicemsg only uses the text before the first "@" as the result
	 * code.
	 */
	public String   retstr;
	public String   webarg;
	private String uuid;
	private ProgressDialog mDialog; //加载显示状体
	
	//看是否有升级的标示
	private int updateflag = 0;  // 0 表示是有新的版本需要升级， 1代表没有版本更新不会弹对话框
	/**
	 * Hands the updateDeviceMsg request JSON to the background thread that sends it.
	 */
	private String  updateStr = "";	
	
	//变量顺序就是Handler取值的顺序
    private int CHECK_USER = 0 ;
    /**
     * deviceConfig sends its message without setting what, so it arrives as 0 and matches
     * CHECK_USER; renumbering these constants would change the routing.
     */
    private int CHECK_USER_TIPS = 1 ;
    /**
     * Runs on the main thread, because the Handler is created when the activity is built on that
     * thread, so starting activities here is allowed.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == CHECK_USER)//登录的
            {
            	// The checkUser reply from deviceConfig's worker thread is kept in retstr before
            	// updateDevicemsg splits it.
            	retstr = (String)msg.obj;
            	Log.d("jmj", "start retstr:"+retstr);
            	
            	updateDevicemsg();
                
            }
            else if(msg.what == CHECK_USER_TIPS ){//获取提示信息
            	// Tips reply from the getwelshow request in updateDevicemsg; a failed request also
            	// takes the MainActivity path below.
            	String ret= (String)msg.obj;
            	Intent intent = new Intent();
				//解密（请求失败返回空串时同没有提示信息，进入主页面）
				if(!ret.equals("0") && !ret.equals("")){
					DeBase64 debase = new DeBase64();
					// Decoded with mode 1, the same mode used for every other server reply and
					// stored secret in this class.
					String debasestr = debase.decode(ret, 1);
					Log.d("jmj", "ttttiiiippppp ret:"+ret);
					intent.putExtra("tipurlmsg", debasestr);
					intent.setClass(StartActivity.this, TipsActivity.class);
				}else{
					// Both targets get the same extras below, so MainActivity and TipsActivity see
					// the same appmsg and push flag.
					intent.setClass(StartActivity.this, MainActivity.class);
				}
				intent.putExtra("pagelevel", "0");
				intent.putExtra("fstpagecode", "");
				intent.putExtra("appmsg", appmsg);
			  	intent.putExtra("pushmsgflag", pushflag);
			  	startActivity(intent);
            }
            super.handleMessage(msg);
        }
    };
	
	/**
	 * The only thing onCreate sets in motion is checkUpdate, whose asynchronous task decides
	 * between upgrading and deviceConfig.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_start);
        
        // Registers this activity in the shared list that SysExitUtil keeps.
        SysExitUtil.activityList.add(this);
        
        this.probar = (ProgressBar)findViewById(R.id.progressbar);
        this.tvtips = (TextView)findViewById(R.id.txtStartTips);
        
        //获取推送标记
        try{
        	// Launches that carry no extras leave pushflag at 0; getInt also returns 0 when the
        	// key is missing.
        	Bundle bd = this.getIntent().getExtras();
        	if(bd!=null){
	        	this.pushflag = bd.getInt("pushmsgflag");
	        	SysData.pushmsgflag = String.valueOf(pushflag);
        	}
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        
        //得到SD卡的存储路径
        String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath(); //"/mnt/sdcard"
        // Set before checkUpdate and the migration below, because both build their file paths from
        // SysData.rootpath.
        SysData.rootpath = sdCardRoot;
        
        
        //第一次启动
        SharedPreferences firstLauncher = getSharedPreferences("ywcpic", MODE_PRIVATE);
        Log.e("H3c", "sh.." + firstLauncher.getInt("lanchernum", 0));
        // lanchernum is 0 only until the first launch stores 1, so the shortcut check runs once
        // per install or data wipe.
        if (firstLauncher.getInt("lanchernum", 0) == 0) { // 初次调用
            // The launcher's favorites query avoids a second icon when a shortcut with the same
            // title already exists.
            if (!hasShortcut()) {	//没有创建
                setShortCut();	
            }
           //将数据库的值设置为1
            SharedPreferences.Editor sEdi = firstLauncher.edit();
            sEdi.putInt("lanchernum", 1); 
            sEdi.commit();
        }
        
        //数据转存
        //1、判断有没有新的机制，2、有就走，3，没有把数据拿过来写到新的文件  然后删除老的文件
        File rfile;
		// Migrates data only when the old file exists and the new one doesn't, so repeated
		// launches don't overwrite newer data; any I/O error is logged and startup continues.
		try {
			File SDFile = Environment.getExternalStorageDirectory();
			rfile = new File(SDFile.getAbsolutePath() + "/yweitaibaomsg.txt");
			File nfile = new File(SDFile.getAbsolutePath() + SysData.syspath + SysData.filenamenew);
			if(rfile.exists() && !nfile.exists() ){
	            int byteread = 0;
	            // The copy reads SysData.filenameold, while the existence check and delete below
	            // use rfile.
	            InputStream inStream = new FileInputStream(SysData.filenameold); // 读入原文件
	            FileOutputStream fs = new FileOutputStream(SysData.rootpath+SysData.syspath+SysData.filenamenew);
	            // Copies in chunks of up to 1444 bytes, writing only the byteread bytes each pass
	            // so the last partial chunk isn't padded.
	            byte[] buffer = new byte[1444];
	            while ( (byteread = inStream.read(buffer)) != -1) {
	                fs.write(buffer, 0, byteread);
	            }
	            inStream.close();
	            fs.close();
	            // Deleting the source after both streams close is what makes the
	            // exists-and-not-exists test false on the next launch.
	            rfile.delete();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

        
        //检测一下需不需要升级  
        checkUpdate();  // 升级包
        
        if(updateflag !=0){
        	//进行下面的操作，不需要操作的
            deviceConfig();// 上来先进行设备信息的采集和存储
        }
	}


	//写请求
    protected void updateDevicemsg() {
    	// A reply of "1" or "99" before the first "@" counts as a valid login: it stamps the local
    	// time into devicemsg.lastlogintime, rewrites the file, and starts two independent
    	// threads, one posting updateDeviceMsg and one fetching tips. Any other code, for example
    	// "0@...", marks the record logged out (status "NO", empty username, loginstate "1"),
    	// saves it and opens LoginActivity. The tips thread doesn't wait for the update request.
    	String retcode = retstr.split("@")[0];
		if(retcode.equals("1")  || retcode.equals("99") ){
			
			//取出本地时间 做最后查询的时间 
			String newlastlogin="";
			   //获得当前的日期.
			   java.util.Date today = new Date();
			   //设置手机时间
			   DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			   // Stored as text in local time, for example "2024-01-05 09:30:00"; deviceConfig
			   // only tests this field for emptiness.
			   newlastlogin = format1.format(today);
			    
			   try {
				   JSONObject appmsgs = new JSONObject(appmsg);
				   JSONObject devmsg = appmsgs.getJSONObject("devicemsg");
				   devmsg.put("lastlogintime", newlastlogin);
				   
				   appmsgs.put("devicemsg", devmsg);				   
				   appmsg = appmsgs.toString();
				   
				   // 写文件到SD卡
			   		File file2=new File(SysData.rootpath+SysData.syspath+SysData.filenamenew);
					// The old file is deleted before the write so that FileOperate starts from an
					// empty file, whatever its own write mode is.
					if(file2.exists()) file2.delete();
					FileOperate fo2 = new FileOperate(SysData.rootpath+SysData.syspath+SysData.filenamenew);
			   		fo2.writeFileSdcardFile(appmsg);
				   
				   //执行写文件的请求
				   JSONObject update = new JSONObject();
				   update.put("mtdName", "updateDeviceMsg");
				   FileOperate fo1 = new FileOperate(SysData.rootpath+SysData.syspath+SysData.filenamenew);
		   		   // The request body is read back from the file just written, so it matches the
		   		   // saved record exactly.
		   		   String mtdavg = fo1.readFileSdcardFile();	   		   
				   update.put("mtdAvg", new JSONObject(mtdavg));
				   
				  Log.d("updatestr", update.toString());
				  // Copied into a field because the anonymous Runnable reads it when the thread
				  // runs.
				  updateStr = update.toString();
				  new Thread(new Runnable(){
	  				public void run(){
	  					String webstr = updateStr;
	  					MobileWebService mwebservice = new MobileWebService();
	  					String webret = mwebservice.getWebService(webstr);
	  					Log.d("argeement:"+webret, webret);
	  				}
	  			  }).start();           
				   
			   } catch (JSONException e) {
				   e.printStackTrace();
			   } catch (IOException e) {
					e.printStackTrace();
			   }
			   //显示页面
			   new Thread(new Runnable(){
			   public void run(){
				   // The username comes from SysData.userName, which deviceConfig set before the
				   // credential check started.
				   String webcs = "{\"mtdName\":\"getwelshow\",\"mtdAvg\":{\"empno\":\""+SysData.userName+"\"}}";
				   Log.d("jmj", "tip web avg is :"+webcs);
				   MobileWebService mwebservice = new MobileWebService();
				   String webret = mwebservice.getWebService(webcs);
				   Log.d("jmj", "tip web ret str is :"+webret);
				   // The reply goes back to the main thread as CHECK_USER_TIPS, where it chooses
				   // TipsActivity or MainActivity.
				   Message msg = handler.obtainMessage();
				   msg.what = CHECK_USER_TIPS;
				   msg.obj = webret;
				   handler.sendMessage(msg);
			   }
		   }).start();
			
		}else{//去登录页
			//标记为退出状态  打开登录页面
			try {
				// If appmsg isn't valid JSON, the exception is logged and the unchanged appmsg is
				// still written and passed on below.
				JSONObject appmsgs = new JSONObject(appmsg);
				appmsgs.put("status", "NO");
				//把用户名去掉
				appmsgs.put("username", "");
				JSONObject devmsg = appmsgs.getJSONObject("devicemsg");
				// loginstate "1" is the same value that deviceConfig treats as logged out on the
				// next launch.
				devmsg.put("loginstate", "1");// 退出
				
				appmsgs.put("devicemsg", devmsg);
				
				appmsg = appmsgs.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			File file2=new File(SysData.rootpath+SysData.syspath+SysData.filenamenew);
			if(file2.exists()) file2.delete();
			FileOperate fo2 = new FileOperate(SysData.rootpath+SysData.syspath+SysData.filenamenew);
			try {
				fo2.writeFileSdcardFile(appmsg);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("appmsg", appmsg);
			intent.putExtra("pushmsgflag", pushflag);		
	        intent.setClass(StartActivity.this, LoginActivity.class);
	        startActivity(intent);
		}
		
	}
	
	
	/**
	 * 添加快捷方式到桌面
	 */
	public void setShortCut() {
		// The same trimmed string resource is the title that hasShortcut searches for.
		String name = this.getString(R.string.shortcut_name).trim();//快捷方式名字   
		Intent addShortcut = new Intent(SysData.ACTION_ADD_SHORTCUT);     
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,name);//名称      
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);     
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,icon);//图标  
		Intent launchIntent = new Intent();
		String appaddr = "http://app.example/az";
		launchIntent.setData(Uri.parse(appaddr));
		
		// The shortcut opens an intent that has only a data URI and no component set.
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,  launchIntent);//设置快捷方式 要操作的    
		// The duplicate extra set to false asks the launcher not to add a second copy with the
		// same name.
		addShortcut.putExtra("duplicate", false);  // 重复
		this.sendBroadcast(addShortcut);
	}
	
	 /**
	 * 判断是否创建快捷方式
	 * @return
	 */
	private boolean hasShortcut() {
			// Any failure, including a provider the app may not read, is swallowed and reported as
			// false, so a shortcut is then created.
			boolean isInstallShortcut = false;
			final ContentResolver cr = this.getContentResolver();
			String launcherpn = getLauncherPackageName(this);//获取桌面启动器的程序包名 
			if(launcherpn != null){
				// Launchers that expose their favorites use an authority of their package plus
				// ".settings"; the second query tries package plus "2.settings" when the first
				// gives no cursor.
				String AUTHORITY = launcherpn + ".settings";  
				final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");  
				try { 
					Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },  
							"title=?", new String[] { this.getString(R.string.shortcut_name).trim() }, null);  
					if(c==null){
						AUTHORITY = launcherpn + "2.settings"; 
						final Uri CONTENT_URI_2 = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");  
						c = cr.query(CONTENT_URI_2, new String[] { "title", "iconResource" },  
								"title=?", new String[] { this.getString(R.string.shortcut_name).trim() }, null);  
					}
					// A match needs at least one row whose title equals the shortcut name.
					if (c != null && c.getCount() > 0) {  
						isInstallShortcut = true;  
					}  
					if (c != null)
						c.close();  
				}catch (Exception e) {  
				}  
			}
		return isInstallShortcut;  

	}
	
	 //获取桌面启动器的程序包名 
	public static String getLauncherPackageName(Context context) {
		  // Resolves the default HOME activity to learn which launcher is in use.
		  final Intent intent = new Intent(Intent.ACTION_MAIN);
		  intent.addCategory(Intent.CATEGORY_HOME);
		  final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
		  if (res.activityInfo == null) {
		    return null;
		  }
		  // Returns null when the match is in the "android" system package rather than a launcher
		  // app, so hasShortcut skips the query.
		  if (res.activityInfo.packageName.equals("android")) {
		    return null;
		  } else {
		    return res.activityInfo.packageName;
		  }
	}
	
	/**
     * 检查更新，先读取本地信息，再检测网络和新版本
     */
    private void checkUpdate(){
    	// Loads appmsg, username, login fields and the dash-free uuid from the saved file, or
    	// creates the device record when the file is empty. It then sends the installed
    	// versionName to CheckUpdateNetTask; SysData.uuid must be set here first because the task
    	// sends it.
    	PackageManager manager = this.getPackageManager();  
    	String vername = "";
        try {  
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
            vername = info.versionName;//版本号  
            
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
    	
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	        FileOperate fileop = new FileOperate(SysData.rootpath+SysData.syspath+SysData.filenamenew);
	        try {
				String appmsgtemp = fileop.readFileSdcardFile();
				// An empty file means a first run: the generated device JSON is written so that
				// deviceConfig later finds a record.
				if (appmsgtemp != null && appmsgtemp.equals("")){// 没有设备和用户信息
					String devicemsg = this.getDeviceMsg();
					  //写入文件
		           fileop.writeFileSdcardFile(devicemsg);
				}else{//有信息
					appmsg = appmsgtemp;
					try {
						JSONObject appmsgs = new JSONObject(appmsg);
						username = appmsgs.getString("username");
						
						JSONObject devmsg = appmsgs.getJSONObject("devicemsg");
						loginstate = devmsg.getString("loginstate");
						lastlogintime = devmsg.getString("lastlogintime");
						
						tkflag = devmsg.getString("tkflag");//通知标记  0 代表没有新的通知 1 代表有
						uuid = devmsg.getString("uuid");
						// The stored uuid has its dashes removed, for example "a-b-c" becomes
						// "abc", before it goes into SysData.
						uuid = uuid.replace("-", "");
						devmsg.put("uuid", uuid);
						SysData.uuid = uuid;
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
        }
        
    	//获取版本号成功
    	if(vername != ""){
    		//检测网络
        	new CheckUpdateNetTask().execute(vername);
    	}
    }
	
	/**
     * 检查是否有新版本
     *
     */
    public class CheckUpdateNetTask extends AsyncTask<String, Void, String>{

		/**
		 * Returns the decoded "flag@url" reply, or null when the version is "0" or no connection
		 * is found; null makes onPostExecute go straight to deviceConfig.
		 */
		@Override
		protected String doInBackground(String... arg) {			
			DetectionNetwork dn = new DetectionNetwork();
			boolean netflag = dn.hasActiveInternetConnection(StartActivity.this,
									"http://app.example:9100");
			Log.d("network", "network :"+netflag);
			if(!arg[0].equals("0")){
				if(netflag){
					Log.d("network", "网络正常");
					// iosorand is sent as "3" here, while getDeviceMsg stores "1" in the device
					// record.
					String webavg = "{\"mtdName\":\"checkAppUpdate\",\"mtdAvg\":" +
							"{\"iosorand\":\"3\",\"versionname\":\""+arg[0]+"\",\"sbsn\":\""+SysData.uuid+"\"}}";
					MobileWebService mwebservice = new MobileWebService();
					String webret = mwebservice.getWebService(webavg);
					DeBase64 debase = new DeBase64();
					// The server's reply is decoded with mode 1 before onPostExecute splits it.
					String debasestr = debase.decode(webret, 1);
					
					return debasestr;					
				}else{
					Log.d("network", "网络无连接");
				}
			}
			
			return null;
		}

		/**
		 * A reply whose first field is "1", for example "1@" followed by the package address,
		 * starts the download. Any other flag, or no reply, goes on to deviceConfig, so the app
		 * keeps starting normally when the update check fails.
		 */
		@Override
		protected void onPostExecute(String result) {
			if(result != null  && result != ""){
				//返回格式: 标记@下载地址
				String[] temp = result.split("@");
				// Only this branch needs temp[1]; for other flags the reply may have no "@" at
				// all.
				if(temp[0].equals("1")){//有新版本
					updateflag = 0;
					String upurl = temp[1];
					//执行升级
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast t = Toast.makeText(StartActivity.this, "需要SD卡。",
								Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
						// Returning here leaves the app on this screen: neither the download nor
						// deviceConfig runs without mounted storage.
						return;
					}						
					//下载
					DownloaderTask task = new DownloaderTask();
					// DownloaderTask shows the progress dialog in onPreExecute and opens the
					// downloaded file when it finishes.
					task.execute(new String[] { upurl });
				}else{//没有新版本
        			// updateflag 1 records that no upgrade is pending before device setup
        			// continues.
        			updateflag = 1;
        			deviceConfig();// 上来先进行设备信息的采集和存储
				}
			}else{
    			// Also reached when the version name is "0" or there is no network, since
    			// doInBackground then returns null.
    			deviceConfig();// 上来先进行设备信息的采集和存储
			}
		}
    }
    
    /**
     * 返回文件Intent
     * @param file
     * @return
     */
	public Intent getFileIntent(File file){ 
        // Builds a VIEW intent for a file on external storage, adding FLAG_ACTIVITY_NEW_TASK; for
        // an .apk the MIME type hands it to the package installer.
        Uri uri = Uri.fromFile(file); 
        String type = getMIMEType(file); 
        Log.i("tag", "type="+type);
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        intent.setDataAndType(uri, type); 
        return intent; 
    }

	/**
	 * 获取文件mimetype
	 * @param f
	 * @return
	 */
	private String getMIMEType(File f){ 
        String type=""; 
        String fName=f.getName(); 
        /* 取得扩展名 */ 
        String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase(); 
        /* 依扩展名的类型决定MimeType */ 
        if(end.equals("apk")){ 
        	type = "application/vnd.android.package-archive";
        }else if(end.equals("pdf")){ 
        	type = "application/pdf";
        }else if(end.equals("m4a") || end.equals("mp3") || end.equals("mid") || 
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")){ 
        	type = "audio/*"; 
        }else if(end.equals("3gp") || end.equals("mp4")){ 
        	type = "video/*"; 
        }else if(end.equals("jpg") || end.equals("gif") || end.equals("png") || 
                end.equals("jpeg") || end.equals("bmp")){ 
        	type = "image/*"; 
        }else{ 
        	//如果無法直接打開，跳出軟體清單給使用者選擇 
        	type = "*/*"; 
        } 
        return type; 
	}

	/**
	 * 把文件写到SD卡
	 * @param fileName
	 * @param input
	 */
    public void writeToSDCard(String fileName ,InputStream input ) throws IOException {
        // The file goes into the storage root, where DownloaderTask later looks for it by the same
        // name; when storage is not mounted the method only logs and returns without writing or
        // throwing.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File directory = Environment.getExternalStorageDirectory();
            File file = new File(directory, fileName );
            try {
	            FileOutputStream fos = new FileOutputStream( file );
	            try {
		            final int BUFFER_SIZE = 2048 ;
			    	byte[] b= new byte[BUFFER_SIZE];
			    	int j=0;
			    	while((j=input.read(b))!=-1){
			    		fos.write(b,0,j);
			    	}
			    	fos.flush();
	            } finally {
		            fos.close();
	            }
            } catch (FileNotFoundException e) {
            	e.printStackTrace();
            	throw e;
            } catch (IOException e) {
				e.printStackTrace();
				// Removing the partial file matters because DownloaderTask skips the download
				// whenever a file with that name already exists.
				file.delete();//删除下载不完整的升级包，由调用者提示连接错误
				throw e;
			}
        } else {
            Log.i( "tag" , "NO SDCard." );
        }
    }
  
    
    /**
     * 创建进度对话框
     */
    private void showProgressDialog(){
        // A second call while the dialog is showing does nothing, so only one spinner exists at a
        // time.
        if (mDialog == null){
            mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("正在加载 ，请等待...");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            // Clearing the field on dismiss lets a dialog the user cancelled be recreated and
            // keeps closeProgressDialog from dismissing it twice.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                     @Override
                     public void onDismiss(DialogInterface dialog) {
                         mDialog = null;
                     }
                 });
            mDialog.show();
    	}
    }
    
    /**
     * 关闭进度对话框
     */
    private void closeProgressDialog() {
        // Called from DownloaderTask.onPostExecute after both success and failure.
        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
	
	/*
	 * 升级包的下载
	 */
	private class DownloaderTask extends AsyncTask<String, Void, String> {
		/**
		 * The task downloads into the external storage root, not into the app's data folder.
		 */
		public DownloaderTask() {			
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// The file name is the URL-decoded last path segment, for example ".../app%20v2.apk"
			// gives "app v2.apk".
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			fileName = URLDecoder.decode(fileName);
			Log.i("tag", "fileName="+fileName);
			
			File directory = Environment.getExternalStorageDirectory();
			File file = new File(directory, fileName);
			// An existing file of that name counts as already downloaded, and no request is made.
			if (file.exists()) {
				Log.i("tag", "The file has already exists.");
				return fileName;
			}
			try {
				HttpClient client = new DefaultHttpClient(); 
				HttpGet get = new HttpGet(url); //在这儿写get请求的地址
				HttpResponse response=client.execute(get);
				// Any status other than 200 returns null, which onPostExecute reports as a
				// connection error.
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					//得到返回的实体,这里面包含的是http的流，还可以得到conten-type等
					HttpEntity entity = response.getEntity();
					
					InputStream  input = entity.getContent();
					writeToSDCard(fileName, input);
					input.close();
				}else{
					fileName = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions from the request or from writeToSDCard, which deletes the partial
				// file first, also give null.
				fileName = null;
			}
			return fileName;
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The dialog is closed before either toast, so it never stays on screen after the task
			// ends.
			closeProgressDialog();
			
			if(result == null){
				Toast t = Toast.makeText(StartActivity.this, 
						"连接错误！请稍后再试！", 
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				
			}else{
				Toast t = Toast.makeText(StartActivity.this, 
										"升级包已下载，请安装更新。", 
										Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				
				//下载完成后打开文件
				File directory = Environment.getExternalStorageDirectory();
				File file = new File(directory, result);
				Log.i("tag", "Path="+file.getAbsolutePath());
				// The file is rebuilt from the storage root and the returned name, the same place
				// writeToSDCard wrote it.
				Intent intent = getFileIntent( file );
				startActivity( intent );
			}		
		}

		/**
		 * Runs on the main thread before doInBackground, so the spinner shows while the request
		 * runs.
		 */
		@Override
		protected void onPreExecute() {// 第一个被执行  
			super.onPreExecute();
			
			showProgressDialog();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		

	}

    
    
	/**
	 * 设备配置
	 */
    private void deviceConfig(){
    	// Nothing at all happens unless external storage is mounted: the user is not routed to any
    	// screen.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		//得到SD卡的存储路径
            String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();//"/mnt/sdcard"
            SysData.rootpath = sdCardRoot;
            // The path is rebuilt after SysData.rootpath is refreshed, so it matches the paths
            // used by the file writes below.
            sdCardRoot = sdCardRoot+SysData.syspath+SysData.filenamenew;
            //判断数据文件是否存在
	        FileOperate fileop = new FileOperate(sdCardRoot);
	        try {
				String appmsgtemp = fileop.readFileSdcardFile();
				// A record that is present but lacks any of the keys read below throws
				// JSONException, which is logged, and no screen is opened.
				if (appmsgtemp != null
						&& !appmsgtemp.equals("")) {// 有信息
					appmsg = appmsgtemp;
					try {
						appmsgs1 = new JSONObject(appmsg);
						String username = appmsgs1.getString("username");
						String status = appmsgs1.getString("status");
						
						JSONObject devmsg = appmsgs1.getJSONObject("devicemsg");
						loginstate = devmsg.getString("loginstate");
						lastlogintime = devmsg.getString("lastlogintime");
						tkflag = devmsg.getString("tkflag");//通知标记  0 代表没有新的通知 1 代表有
						String uuid = devmsg.getString("uuid");
						// Dashes are stripped from the uuid and the JSON is updated too, so the
						// rewritten file keeps the dash-free form.
						uuid = uuid.replace("-", "");
						devmsg.put("uuid", uuid);
						
						PackageManager manager = this.getPackageManager();  
				    	String vername = "";
				        try {  
				            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
				            vername = info.versionName;//版本号  
				        } catch (PackageManager.NameNotFoundException e) {  
				            e.printStackTrace();  
				        }  

				        // Stores the installed versionName in appversion when it differs, so the
				        // saved record follows app upgrades.
				        if(vername != ""){//比较当前的版本和本地信息 里面的版本  替换掉版本号
				        	String oldvername = devmsg.getString("appversion");
				        	if(!oldvername.equals(vername))
				        		devmsg.put("appversion", vername);
				        }
						
				        // The rewrite below saves the dash-free uuid and the new appversion before
				        // any routing happens.
				        appmsgs1.put("devicemsg", devmsg);
				        appmsg = appmsgs1.toString();//重新存储
						// 写文件到SD卡
				   		File file=new File(SysData.rootpath+SysData.syspath+SysData.filenamenew);
						if(file.exists()) file.delete();
						FileOperate fo2 = new FileOperate(SysData.rootpath+SysData.syspath+SysData.filenamenew);
				   		fo2.writeFileSdcardFile(appmsg);
						
						
						// The SysData fields set here are read by the credential-check thread and
						// by updateDevicemsg, so they must be set before that thread starts.
						SysData.uuid = uuid;
						SysData.userName = username;// 存储用户名
						SysData.appmsg = appmsg;
						// Any of no recorded login time, no username, loginstate "1" (set when
						// logged out) or a status other than "OK" skips the server check and opens
						// LoginActivity.
						if(lastlogintime.equals("") || username.equals("") ||loginstate.equals("1")
								|| !status.equals("OK")){ //需要跳转到登录页
							Intent intent = new Intent();
							intent.setClass(this, LoginActivity.class);
							intent.putExtra("appmsg", appmsg);
							intent.putExtra("pushmsgflag", pushflag);//是否是通知标记
							startActivity(intent);
						}else{//请求登录的接口    根据返回的结果来执行
							//开启线程请求接口
							 new Thread(new Runnable(){
			   				 // Runs off the main thread because both the connection check and the
			   				 // web service call block.
			   				 public void run(){
			   					
			   					DetectionNetwork dn = new DetectionNetwork();
			   					boolean netflag = dn.hasActiveInternetConnection(StartActivity.this, "http://app.example:9100");
			   					if(netflag){
			   						//先去验证一下
			   						DeBase64 debase1 = new DeBase64();
			   						try {
			   							// pwd and pid are stored encoded and are decoded with mode
			   							// 1 before they are sent.
			   							String pwd = debase1.decode(appmsgs1.getString("pwd"),1);
			   							String pid = debase1.decode(appmsgs1.getString("pid"), 1);
				   						// JSONObject.quote escapes each value and adds its quotes,
				   						// so quotes or backslashes in them can't break the
				   						// hand-built request.
				   						webarg = "{\"mtdName\":\"checkUser\",\"mtdAvg\":{" +
				   							"\"username\":"+ JSONObject.quote(SysData.userName) + "," +
				   							"\"pwd\":"+JSONObject.quote(pwd)+","+
				   							"\"devicemsg\":{\"phone\":"+JSONObject.quote(appmsgs1.getString("phn"))+"," +
				   								"\"pid\":"+ JSONObject.quote(pid) +"," +
				   								"\"uuid\":"+ JSONObject.quote(SysData.uuid) +"," +
				   								"\"yzm\":\"\"," +
				   								"\"logout\":\"0\"" +
				   							"}}}";
				   					
				   						MobileWebService mwebservice = new MobileWebService();
						   				String webret = mwebservice.getWebService(webarg);
	   									//异步刷新
	   									Message msg = handler.obtainMessage();
	   									// what stays at its default of 0, so handleMessage takes
	   									// the CHECK_USER branch and calls updateDevicemsg.
	   									msg.obj = webret;
	   									handler.sendMessage(msg);
						   				
			   						} catch (JSONException e) {
										e.printStackTrace();
									}
			   						
			   					}else{
			   						//提示须在主线程显示
			   						runOnUiThread(new Runnable(){
			   							// A Toast must be shown from the UI thread, so it is
			   							// posted there from this worker thread.
			   							public void run(){
			   								Toast.makeText(StartActivity.this, 
			   										"您当前的网络连接有问题，请检查网络",Toast.LENGTH_LONG).show();
			   							}
			   						});
			   					}
			   				 }
			   				}).start();
						}		
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				} else {// 没有设备和用户信息
					// A missing or empty record means a first run: a new device record is created,
					// saved and passed to LoginActivity.
					String devicemsg = this.getDeviceMsg();
					  //写入文件
		            fileop.writeFileSdcardFile(devicemsg);
		            Intent intent = new Intent();
		            intent.setClass(this, LoginActivity.class);
		            intent.putExtra("appmsg", devicemsg);
		            intent.putExtra("pushmsgflag", pushflag);
		            SysData.appmsg = devicemsg;
		            
		            startActivity(intent);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
        }  
	}

	/**
     * 获取设备和手机信息
     * @return
     */
    private String getDeviceMsg(){
    	// Builds the first saved record, with an empty username, status and pwd and a devicemsg
    	// object of device fields, and copies the same values into SysData. If a JSON put fails
    	// the method returns "" and SysData is left partly set.
    	String ret = "";
    	// The phone number, device id and subscriber id may each be null; each is changed to ""
    	// below.
    	TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        
        //获取手机号码
    	String linenumber = tm.getLine1Number();
        //IMEI
        String deviceid = tm.getDeviceId();
        //IMSI
        String imsino = tm.getSubscriberId();//手机IMSI号
        
        //手机型号和系統版本
        String phmodel = android.os.Build.MODEL;
        String release = android.os.Build.VERSION.RELEASE;
        
        //MAC地址
    	this.getWifiMacAddress(StartActivity.this);
        
        // Numbers shorter than 11 characters are dropped, and longer ones lose their first 3
        // characters, so a 14-character value keeps its last 11.
        if(linenumber == null)
        	linenumber = "";
        else{
        	int llen = linenumber.length();
        	if( llen<11 )
        		linenumber = "";
        	else if(llen > 11)
        		linenumber = linenumber.substring(3);
        }
        
        if(deviceid == null)
        	deviceid = "";
        
        if(imsino == null)
        	imsino = "";
        
        if(macaddress == null) 
        	macaddress = "";
        
        // Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; with no MAC, "zz"
        // plus 10 random characters is used, so the uuid still varies between devices.
        if(!macaddress.equals("") ){
        	macaddress = macaddress.replace(":", "");
        }else{
        	//没有mac地址时随机生成
        	macaddress = "zz" + randomString(10);
        }
	           
        //uuid的计算
        String nuuid = linenumber+deviceid+macaddress+imsino;
        // The uuid is the String hashCode of the joined fields, so identical inputs always give
        // the same value.
        int hashnuuid = nuuid.hashCode();  
        String hashuuidstr = String.valueOf(hashnuuid);
        // The minus sign is removed and "y" is added, so a hash of -12345 gives "y12345"; values
        // that differ only in sign become the same id.
        hashuuidstr = hashuuidstr.replace("-", "");
        hashuuidstr = "y" + hashuuidstr;
        
        String vername = "";
        PackageManager manager = this.getPackageManager();  
        try {  
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
            vername = info.versionName;//版本号  
            
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }
        
        // dtemp is the top-level record and dtemp2 becomes its devicemsg object; deviceConfig and
        // checkUpdate later read these same keys.
        JSONObject dtemp = new JSONObject();
        JSONObject dtemp2 = new JSONObject();
        try {
        	dtemp.put("username", "");
        	dtemp.put("status", "");
        	dtemp.put("pwd", "");
	    	
			dtemp2.put("phone", linenumber);
			dtemp2.put("uuid", hashuuidstr);
			dtemp2.put("macaddress", macaddress);
			dtemp2.put("imsi", imsino);
			dtemp2.put("iosorand", "1");
			dtemp2.put("appversion", vername);
			dtemp2.put("tokenstring", hashuuidstr);
			dtemp2.put("phmodel", phmodel);
			dtemp2.put("sysname", "");
			dtemp2.put("phversion", release);
			dtemp2.put("yzm", "");
			dtemp2.put("loginstate", "");
			dtemp2.put("lastlogintime", "");
			dtemp2.put("tkflag", "0");// 0 代表没有新的通知 1代表有新的通知			
			
			dtemp.put("devicemsg", dtemp2);
        	ret = dtemp.toString();
        	
        	// The same hash is used as both uuid and tokenstring.
        	SysData.uuid = hashuuidstr;
        	SysData.macaddress = macaddress;
        	SysData.imsi = imsino;
        	SysData.tokenstring = hashuuidstr;
        	SysData.phmodel = phmodel;
        	SysData.phversion = release;
        	SysData.appversion = vername;			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return ret;
    }
    
    
	/**
     * 获取用wifi的mac设置
     */
    private void getWifiMacAddress(StartActivity startActivity) {
        // Reads the MAC from the current connection info. When it is null and Wi-Fi is off, a
        // background thread switches Wi-Fi on, polls up to 10 times 500 ms apart (about 5
        // seconds), and switches it off again. getDeviceMsg reads the field right after this
        // returns, so only the value from the synchronous read is certain to be there.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            macaddress = info.getMacAddress();
            // The retry runs only when Wi-Fi is off; with Wi-Fi on and no MAC, the null is kept.
            if (macaddress==null&&!wifi.isWifiEnabled()) {
                new Thread() {
                    public void run() {
                        wifi.setWifiEnabled(true);
                        for (int i = 0; i < 10; i++) {
                            WifiInfo _info = wifi.getConnectionInfo();
                            macaddress = _info.getMacAddress();
                            if (macaddress!=null) {
                                break;
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Wi-Fi is switched off again after the loop, whether or not a MAC was
                        // found.
                        wifi.setWifiEnabled(false);
                    }
                }.start();
            }
        }
        
    }
    
	/**
     * 生成随机数
     * @return
     */
    private String randomString(int length){
    	// Picks each character uniformly from the 72-entry alphabet below, which lists the digits
    	// twice.
    	Random randGen = new Random();
        // Because the digits appear twice, each digit has a 2 in 72 chance and each letter a 1 in
        // 72 chance.
        char [] numandletters ="0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        char [] randbuffer = new char[length];

        for (int i=0; i<randbuffer.length; i++) {
            randbuffer[i]=numandletters[randGen.nextInt(numandletters.length)];
        }

        return new String(randbuffer);
    }
}
