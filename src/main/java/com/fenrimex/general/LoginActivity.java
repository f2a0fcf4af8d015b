/*
 * Runs the login screen: it reads the launch JSON passed in as "appmsg", collects the user's
 * input, sends a "checkUser" request on a worker thread through MobileWebService, and hands the
 * reply to a main-thread Handler. The Handler calls updateDevicemsg, which splits the reply into a
 * code and a text and then either shows a message, reveals extra input fields, or opens the
 * password-change, agreement or main screen. Fields carry state between clicks and replies:
 * hintflag and hintPhoneFlag decide which extra inputs are required, and clickflag allows only one
 * request in flight at a time.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbetra.DeBase64;
import com.selbetra.DetectionNetwork;
import com.selbetra.FileOperate;
import com.selbetra.MobileWebService;
import com.selbetra.SysData;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登录页面
 */
public class LoginActivity extends Activity {


            public String username = "";				   //用户名
            public String password = "";				   //密码
            public String yzm      = "" ;                  //验证码
            private String phn     = "" ;                  //手机号
            private String pid     = "" ;                  //身份证号
	    public EditText etUsername = null;			           //用户名文本框
	    public EditText etYzm = null ;				   //验证码文本框
	    public EditText etPwd = null;				   //密码文本框
	    public TextView tvshow = null;
	    public TextView tvtip = null;				   //错误信息提示
	    private TextView etphone = null;                               //手机号文本框
	    private TextView etpid = null;                                 //身份证号文本框
	    public Button btnLogin = null;				   //登录按钮
	    /**
	     * Set to 1 only by reply code "2" and never reset here, so every later click must include
	     * a verification code.
	     */
	    public int hintflag = 0 ;					   //是否显示验证码提示
	    /**
	     * Set to 1 by reply code "3", after which a click also requires a phone number and an ID
	     * number.
	     */
	    public int hintPhoneFlag = 0;                                  //是否需要填写手机号和身份证
	    public int hintPidFlag =0;                                     //暂未用具体弹出页面后进行区分用
	    
	    public LinearLayout llhint = null;			   //验证码界面
	    
	    /**
	     * JSON with a "devicemsg" object holding tkflag, uuid and loginstate; both the click
	     * handler and updateDevicemsg parse it again each time, so it is never changed in place.
	     */
	    public String appmsg = "";					   //应用启动参数
	    public String webavg = "";					   //传递到服务器的参数
	    /**
	     * Overwritten by the Handler before updateDevicemsg reads it, so this default is only seen
	     * if updateDevicemsg were called earlier.
	     */
	    public String retstr = "11";				   //服务端返回结果
	    public String tkflag = "0";					   //用户特征码请求
	    public int    pushflag = 0;					   //推送消息flag为0
	    private String uuid = "";
	    //点击登录后只能执行一次服务端操作，避免重复点击
		private boolean clickflag = true; 
	
	    //处理登录请求的服务端返回结果
	    private Handler handler	= new Handler(){
			// The Handler is created during construction on the main thread, so this runs on the
			// UI thread and can touch views; msg.obj is the raw string returned by the web
			// service.
			public void handleMessage(Message msg) {  
			   retstr = (String)msg.obj;
			   Log.d("jmj","retstr:"+retstr);
			   Log.d("jmj","retstr name:"+username);
			   // Cleared before the result is processed, so a login that is refused or only partly
			   // complete can be retried with another click.
			   clickflag = true;//设置为可以再次执行服务端请求操作
			   //执行相应的页面跳转操作
			   updateDevicemsg();
			   
			   super.handleMessage(msg);  				   
			} 			 	
		};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_login);
		//存储SysExitUtil activity 用于程序的退出
		SysExitUtil.activityList.add(this);
		// Expects the extras "appmsg" and "pushmsgflag"; getInt gives 0 when the flag is absent.
		Bundle bd = this.getIntent().getExtras();
		//获取应用启动参数
		appmsg = bd.getString("appmsg");			
		pushflag = bd.getInt("pushmsgflag");
		
		//首次进入后验证码界面不显示
		llhint = (LinearLayout)this.findViewById(R.id.llhint);                    //验证码布局
		llhint.setVisibility(View.GONE);
		hintflag = 0;        
	    
		tvshow = (TextView)this.findViewById(R.id.textView2);
		tvtip = (TextView)this.findViewById(R.id.textViewTip);                   //错误信息提示
		etUsername = (EditText)this.findViewById(R.id.editTextUserName);         //用户名
		etphone = (EditText)this.findViewById(R.id.editTextPhone);
		etpid = (EditText)this.findViewById(R.id.editTextPID); 
			    			    
		// The phone and ID fields start hidden and stay optional until the server answers with
		// code "3".
		etphone.setVisibility(View.GONE);
		etpid.setVisibility(View.GONE);
		hintPhoneFlag = 0;   
		hintPidFlag = 0;   
		
		etPwd = (EditText)this.findViewById(R.id.editTextPwd);                  //密码
		etYzm = (EditText)this.findViewById(R.id.editTextYzm);                  //验证码
		btnLogin = (Button)this.findViewById(R.id.btnLogin);                    //登录
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);
				// The username is uppercased but not trimmed, while the other inputs are trimmed.
				username = etUsername.getText().toString().toUpperCase();
				Log.d("jmj","usernameonclick:"+username);
				password = etPwd.getText().toString().trim();
				phn      = etphone.getText().toString().trim();
				pid      = etpid.getText().toString().trim();
				yzm = etYzm.getText().toString().trim();  				
				JSONObject jsonMtdAvg = new JSONObject();
				JSONObject httpRequestJson = new JSONObject();
				Log.d("login","username3:"+username+"phone="+phn + "yzm:"+yzm);
				// The tip is cleared first so that its length can show whether any check failed;
				// for example, with hintflag 1 and an empty code, the tip reads "验证码不能为空", its
				// length is above 0, and no request is sent.
				tvtip.setText("");
				if(username.equals("")){
					  tvtip.setText("用户名不能为空");
				}
				else if(password.equals(""))
					{
					  tvtip.setText("密码不能为空");
					 }
				else{
					if(hintPhoneFlag ==1)
					   {
					   if(phn.equals(""))
					     {
						 tvtip.setText("手机号不能为空");
					     }
					    else if(pid.equals(""))
					            {
					            tvtip.setText("身份证号不能为空");
					             }
					            
					   }
					if(hintflag ==1)
					   {
					     if(yzm.equals(""))
					          tvtip.setText("验证码不能为空");
					          
					    }
					if(tvtip.length()>0)//有未填写的项时不发送请求
						return;
										
							try {
								// tkflag is only stored; uuid is also reused later by
								// ReportDeviceMsgTask.
								JSONObject devmsgtemp =new JSONObject(appmsg).getJSONObject("devicemsg");
								tkflag = devmsgtemp.getString("tkflag");
								uuid   = devmsgtemp.getString("uuid");
								// The stored login state is sent to the server under the key
								// "logout".
								String logout   = devmsgtemp.getString("loginstate");
								JSONObject loginDevmsg = new JSONObject();
								loginDevmsg.put("phone", phn);
								loginDevmsg.put("pid", pid);
								loginDevmsg.put("uuid", uuid);
								loginDevmsg.put("yzm", yzm);
								loginDevmsg.put("logout", logout);
								jsonMtdAvg.put("username", username);
								jsonMtdAvg.put("pwd", password);
								jsonMtdAvg.put("devicemsg", loginDevmsg);
								// The resulting request is
								// {"mtdName":"checkUser","mtdAvg":{"username","pwd","devicemsg":{phone,pid,uuid,yzm,logout}}}.
								httpRequestJson.put("mtdName", "checkUser");
								httpRequestJson.put("mtdAvg", jsonMtdAvg);
								webavg = httpRequestJson.toString();
								
								// While a request is pending, a click still builds the JSON but
								// sends nothing.
								if(clickflag)
								{
								//将该标记置为false，不能在行所请求
								clickflag = false;	
								new Thread()
								{
									public void run(){
										MobileWebService mwebservice = new MobileWebService();
										// The blocking network call runs off the UI thread, and
										// its result goes back through the Handler so that views
										// are updated on the main thread.
										String webret = mwebservice.getWebService(webavg);
										Message msg = handler.obtainMessage();
										msg.obj = webret;
										handler.sendMessage(msg);
									}
								}.start(); 
								}
							} catch (JSONException e1) {
								e1.printStackTrace();								
							} 
						}	      
			}
		});		
		
	}

	/**
	 * Copies the credentials into SysData statics before looking at the result, then splits retstr
	 * on '@': "2@text" gives code "2" and content "text", while "1" gives code "1" and empty
	 * content.
	 */
	protected void updateDevicemsg() {
		//处理登录结果，更新本地设备信息
			SysData.userName = username;
			SysData.pwd = password;
			SysData.pid = pid;
			
			String []retarr = retstr.split("@");
			Log.d("jmj","retarr[0]:"+retarr[0]);
			String retcode = retarr[0];
			String retneirong = "";
			if(retarr.length>1)
			{
				retneirong = retarr[1];
			}
		Log.d("jmj","retstr="+retstr+"retcode:"+retcode+"retneirong:"+retneirong);
		JSONObject mtdavgtemp = null ;	
		String newmtdavg = "";
		DeBase64 debase = new DeBase64();
		try {
			// Builds the updated launch JSON that is passed to the next screen; if parsing fails,
			// newmtdavg stays "" and mtdavgtemp stays null.
			mtdavgtemp = new JSONObject(appmsg);			
			JSONObject devmsgtemp =mtdavgtemp.getJSONObject("devicemsg");
			//更新用户名
			mtdavgtemp.put("username",username);
			//更新手机号、密码及身份证号
			mtdavgtemp.put("phn",phn);
			// The password and ID number go through DeBase64.encode with mode 1 before they are
			// stored, while the phone number is stored as typed.
			mtdavgtemp.put("pwd",debase.encode(password, 1));
			mtdavgtemp.put("pid",debase.encode(pid,1));
			//更新最后成功登录时间
			DateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date today = new Date();	
			String lastlogintime = fm.format(today);
			devmsgtemp.put("lastlogintime", lastlogintime);
			//更新验证码
			devmsgtemp.put("yzm",yzm);
			devmsgtemp.put("loginstate","0");
			mtdavgtemp.put("devicemsg",devmsgtemp);
			newmtdavg = mtdavgtemp.toString();
		} catch (JSONException e) {e.printStackTrace();}
		
        // Reply codes: "0" shows the server text; "2" reveals the code input; "3" reveals the
        // phone and ID inputs; "4" and "5" open the password-change and agreement screens; "1" and
        // "99" complete the login. Any other code changes nothing on screen.
        if(retcode.equals("0"))		{			
		   tvtip.setText(retneirong);
		   }
		else if(retcode.equals("2"))
		      {
			   llhint.setVisibility(View.VISIBLE);
			   hintflag = 1;
		      }
        else if(retcode.equals("3"))
        {
	       etphone.setVisibility(View.VISIBLE);
		   etpid.setVisibility(View.VISIBLE);
		   hintPhoneFlag = 1;
	       hintPidFlag = 1;   
		   tvtip.setText("请输入手机号及身份证号");
		   
         }
        else if(retcode.equals("4"))
        {
           //提示需要修改密码
       	   Intent intent = new Intent();
		   intent.setClass(this, UpdatePwdActivity.class );
		   intent.putExtra("appmsg", newmtdavg);
		   intent.putExtra("pagelevel","0");
		   intent.putExtra("fstpagecode", "");	
		   intent.putExtra("pushmsgflag",pushflag);				
		   startActivity(intent);
	     }
        else if(retcode.equals("5"))
        {
          //提示需要签订协议
     	   Intent intent = new Intent();
		   intent.setClass(this, AgreementActivity.class );
		   intent.putExtra("appmsg", newmtdavg);
		   intent.putExtra("pagelevel","0");
		   intent.putExtra("fstpagecode", "");	
		   intent.putExtra("pushmsgflag",pushflag);				
		   startActivity(intent);
	    }
       else if(retcode.equals("1")||retcode.equals("99"))
            {
    	   try {
		           // Only the success path adds "status":"OK", and this version of the JSON is
		           // both saved to the file and passed to MainActivity.
		           mtdavgtemp.put("status", "OK");
		           newmtdavg = mtdavgtemp.toString();
		           
		           // Any existing file is deleted before the new content is written.
		           File file = new File(SysData.rootpath + SysData.syspath + SysData.filenamenew);
		   		    if (file.exists()) {
		   			file.delete();
		   		    }
		           FileOperate fop = new FileOperate(SysData.rootpath + SysData.syspath + SysData.filenamenew);
		           fop.writeFileSdcardFile(newmtdavg);
		           //异步发送登录后更新设备信息请求
		           JSONObject update = new JSONObject();
		            update.put("mtdName", "updateDeviceMsg");
				    update.put("mtdAvg", newmtdavg); 
				    Log.d("jmj","update:"+update.toString());
				    
		           new Thread( new Runnable()
		           {
		        	   public void run(){
			        	    
			        	    String webstr;
			        	    try {
			        	    	// The background report is built from SysData statics rather than
			        	    	// from newmtdavg; its reply is only logged, and MainActivity
			        	    	// starts without waiting for it.
			        	    	webstr = deviceMsgRequest(SysData.userName, SysData.uuid, SysData.macaddress, SysData.imsi, SysData.appversion, SysData.tokenstring, SysData.phmodel, SysData.phversion);
			        	    } catch (JSONException e) {
			        	    	e.printStackTrace();
			        	    	return;
			        	    }
			        	    Log.d("argeement",webstr);		        	    
			        	    MobileWebService mwebservice = new MobileWebService();
							String webret = mwebservice.getWebService(webstr);
							Log.d("argeement:"+webret,webret);
			        	}
		           }
		        		   ).start();
	               Intent intent = new Intent();
		           intent.setClass(this, MainActivity.class );
			
			       intent.putExtra("appmsg", newmtdavg);
			       intent.putExtra("pagelevel","0");
			       intent.putExtra("fstpagecode", "");	
			       intent.putExtra("pushmsgflag", pushflag);			 
			    
		           startActivity(intent);
               } catch (JSONException e) {e.printStackTrace();
               } catch (IOException e) {e.printStackTrace();}
		}		
		
	}

	
	//组装更新设备信息请求
	private static String deviceMsgRequest(String user, String uuid, String macaddress, String imsi, String appversion, String tokenstring, String phmodel, String phversion) throws JSONException {
		// String.valueOf turns a null argument into the text "null", so no device field is ever
		// JSON null; "iosorand" is always "1" and "sysname" is always empty.
		JSONObject devicemsg = new JSONObject();
		devicemsg.put("uuid", String.valueOf(uuid));
		devicemsg.put("macaddress", String.valueOf(macaddress));
		devicemsg.put("imsi", String.valueOf(imsi));
		devicemsg.put("iosorand", "1");
		devicemsg.put("appversion", String.valueOf(appversion));
		devicemsg.put("tokenstring", String.valueOf(tokenstring));
		devicemsg.put("phmodel", String.valueOf(phmodel));
		devicemsg.put("sysname", "");
		devicemsg.put("phversion", String.valueOf(phversion));
		JSONObject mtdAvg = new JSONObject();
		mtdAvg.put("username", String.valueOf(user));
		mtdAvg.put("devicemsg", devicemsg);
		JSONObject request = new JSONObject();
		request.put("mtdName", "updateDeviceMsg");
		request.put("mtdAvg", mtdAvg);
		return request.toString();
	}
	
	//退出确认对话框
	protected void dialog() {
		// Confirming hands shutdown to SysExitUtil.exit, the same class this activity registered
		// with in onCreate; cancelling only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//退出系统
						SysExitUtil.exit();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	//点击后退按钮，弹出是否退出框
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
	    // Only the first Back event of a press opens the dialog; repeated events from a held key
	    // are consumed without action.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {    
	        dialog();    
	    }    
	    // Returns true for every Back event, so the default Back handling never closes this
	    // screen.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_login, menu);
		return true;
	}
	
	//异步网络检测，网络正常时上报设备信息
    public class ReportDeviceMsgTask extends AsyncTask<String,Void,String>{

			@Override
			protected String doInBackground(String... arg) {
				// Runs off the UI thread; it returns null when arg[0] is "0", when there is no
				// connection, or when building the request fails. Otherwise it returns the decoded
				// server reply.
				DetectionNetwork dn = new DetectionNetwork ();
				boolean netflag = dn.hasActiveInternetConnection(LoginActivity.this, "http://app.example:9100");
				Log.d("network","network :"+netflag);
				if (!arg[0].equals("0"))
				{if(netflag)
				 { // 网络正常连接后执行
					Log.d("network","网络正常");
					//获取设备imsino和手机型号
					TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
					// getSubscriberId may return null, which is replaced with "" before the
					// request is built.
					String imsino = tm.getSubscriberId();
					//设备型号
					String phmodel = Build.MODEL;
					if(imsino==null)
					{
						imsino="";
					}
					String webavg;
					try {
						webavg = deviceMsgRequest(username, uuid, "", imsino, "1.4", SysData.tokenstring, phmodel, "2.2.6");
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
	    			
					MobileWebService mwebservice = new MobileWebService();
					String webret = mwebservice.getWebService(webavg);
					DeBase64 debase = new DeBase64();					
					// The server reply passes through DeBase64.decode with mode 1 before it is
					// returned to onPostExecute.
					webret = debase.decode(webret, 1);
					return webret;
						
				 }else {Log.d("network","网络无连接");}}
				//其他情况返回
				return null;                
			}
			
			/**
			 * Runs on the UI thread and prints the result, which may be null.
			 */
			protected void onPostExecute(String result) {
		          System.out.println(result);
	        }  
		
	} 
}
