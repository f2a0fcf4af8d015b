/*
 * Lets a user replace their initial password, then moves them on to the main screen with refreshed
 * app parameters. onCreate reads the "appmsg" JSON extra and derives subpid, the last six
 * characters of the decoded "pid", which the button handler then uses as the forbidden initial
 * password. When all input checks pass, the handler starts UpdatePwNetTask. Its background step
 * calls the password web method and, only on a "1" reply, also posts device details. onPostExecute
 * then either clears the inputs or rewrites appmsg, saves it to the settings file and starts
 * MainActivity with it.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class UpdatePwdActivity extends Activity {
	//所需组件声明
	private EditText edpa;			//输入新密码
	private EditText edpa2;			//确认新密码
	private Button btnUp;			//确认按钮
	private TextView tip;			//提示信息
	/**
	 * Written by the click handler on the UI thread and read by UpdatePwNetTask both in the
	 * background and afterwards in onPostExecute.
	 */
	private String pw="";
	private String pw2="";
	public String retstr ="";
	public String retret ="";
	public String appmsg="";		//app参数
	public int pushflag = 0;		//app推送标记
	/**
	 * Stays empty when the decoded pid is empty, so the "same as initial password" check can then
	 * never match a password that passed the length check.
	 */
	public String subpid ="";		//pid尾6位
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_pwd);
		SysExitUtil.activityList.add(this);
		
		edpa = (EditText) findViewById(R.id.editTextUpwd);
		edpa2 = (EditText) findViewById(R.id.editTextUpwd2);
		btnUp = (Button) findViewById(R.id.btnUpdate);
		tip = (TextView) findViewById(R.id.textViewTipUp);
		
		
		Intent intent = getIntent();	//获取传递参数
		Bundle bd = intent.getExtras();	
		
		//获取app参数及推送标记
		appmsg = bd.getString("appmsg");		//app参数
		pushflag = bd.getInt("pushmsgflag");	//app推送标记
	
		
	    Log.d("jmjjmj","appmsg"+appmsg);	
	   
	    //获取pid
		try {
			DeBase64 debase = new DeBase64();
			JSONObject canshu= new JSONObject(appmsg);
			// The second argument 1 is the same mode passed to encode when the new password is
			// stored after a successful update.
			String pid = debase.decode(canshu.getString("pid"), 1);
			
			
			if(pid.length()>0){
				//截取pid尾号6位
				subpid = pid.substring(pid.length()-6, pid.length());
				Log.d("jmj", "subpid--"+subpid+"----"+pid);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		
		btnUp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pw = edpa.getText().toString().trim();
				pw2 = edpa2.getText().toString().trim();
				
				// Checks run in a fixed order and only the first failure is shown in tip, so a
				// short password reports its length before any mismatch with the confirmation.
				if(pw.equals("")){
					//判断新密码是否为空
					tip.setText("请输入新密码");
				}else if (pw.length()<6){
					//判断新密码是否小于6位
					tip.setText("新密码长度不能少于6位");
				}else if (pw.equals(subpid)){
					//判断新密码是否与初始密码相同
					tip.setText("新密码不能与初始密码相同");
				}else if (pw2.equals("")){
					//判断确认密码是否为空
					tip.setText("请确认新密码");
				}else if (!pw.equals(pw2)){
					//判断两次密码是否一致
					tip.setText("密码输入不一致");
				}else if(pw.equals("")==false&&pw.equals(pw2)){
					// Reached only when both fields are non-empty and equal; the task reads pw
					// itself rather than taking parameters.
					new UpdatePwNetTask().execute();
				}
				
				
			}
		});
		
		
	}
	
	//修改密码网络任务类
	public class UpdatePwNetTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String webavg;
			MobileWebService mwebservice;
			String webRet = null;
			//网络检测
			DetectionNetwork dn = new DetectionNetwork();
			// When no connection is detected, no request is sent and the method returns null,
			// which onPostExecute shows as a failure.
			boolean netflag=dn.hasActiveInternetConnection(UpdatePwdActivity.this,"http://service.example:9100");
			Log.d("network","network :"+netflag);
			if(netflag){
				Log.d("network","网络正常");
				
				//更新用户密码
				webavg = "{\"mtdName\":\"updatePasswd\",\"mtdAvg\":{\"dopwdtype\":\""+"updatepwd"+"\",\"passwd\":"
						+JSONObject.quote(pw)
						+",\"username\":\""
						+SysData.userName
						+"\",\"uuid\":\""
						+SysData.uuid
						+"\"}}";
						 		

				mwebservice = new MobileWebService();
				webRet = mwebservice.getWebService(webavg);
				
				
				
				//判断更新密码是否成功
				if(webRet.equals("1")){
					//注册客户信息维护
					 webavg = "{\"mtdName\":\"updateDeviceMsg\",\"mtdAvg\":{\"username\":\""
								+SysData.userName
								+"\",\"devicemsg\":{\"uuid\":\""
								+SysData.uuid
								+"\",\"macaddress\":\""
								+SysData.macaddress
								+"\",\"imsi\":\""
								+SysData.imsi
								+"\",\"iosorand\":\""+"1"
								+"\",\"appversion\":\""
								+SysData.appversion
								+"\",\"tokenstring\":\""
								+SysData.tokenstring
								+"\",\"phmodel\":\""+""
								+"\",\"sysname\":\""
								+SysData.sysname
								+"\",\"phversion\":\""
								+SysData.phversion
								+"\"}}}";
					 String webret2 = mwebservice.getWebService(webavg);
					 Log.d("updateDeviceMsg", webret2);

				}
				
				
			}else{
				Log.d("network","网络无连接");
			}
			return webRet;
		}
		
		protected void onPostExecute(String result) {
			  //返回结果为1时修改密码成功
			  Intent intent = new Intent();
			  // Null (no network) and any reply other than "1" both show a failure toast and empty
			  // both password fields, so the user must type them again.
			  if(result==null||result ==""){
				  Toast.makeText(UpdatePwdActivity.this, "修改密码失败", Toast.LENGTH_LONG).show();
				  edpa.setText("");
				  edpa2.setText("");
				  return;
			  }else {
				  if(result.equals("1")){
					  intent.setClass(UpdatePwdActivity.this, MainActivity.class);
				  }else{
					  //修改密码失败，清空两次密码输入框，并提示
					  Toast.makeText(UpdatePwdActivity.this, "修改密码失败", Toast.LENGTH_LONG).show();
					  edpa.setText("");
					  edpa2.setText("");
					  return;
				  }
			  }
			  
				String newmtdavg = "";
				try {
					DeBase64 debase = new  DeBase64();
					// The original appmsg is reused with username, status "OK" and the encoded new
					// password set, so any other keys are carried over unchanged.
					JSONObject mtdavgtemp  = new JSONObject(appmsg);
					JSONObject devmsgtemp = mtdavgtemp.getJSONObject("devicemsg");
					mtdavgtemp.put("username", SysData.userName);
					mtdavgtemp.put("status", "OK");
					mtdavgtemp.put("pwd", debase.encode(pw, 1));
					
					//获取系统时间  
			        DateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
					Date today = new Date(); 
					String lastlogintime = fm.format(today); 
					
					// The time uses local time as "yyyy-MM-dd HH:mm:ss", and loginstate "0" is
					// written alongside it.
					devmsgtemp.put("lastlogintime", lastlogintime);
					devmsgtemp.put("loginstate", "0");



					// Puts the edited devicemsg object back under "devicemsg" so it appears in the
					// serialized string.
					mtdavgtemp.put("devicemsg", devmsgtemp);
					newmtdavg = mtdavgtemp.toString();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					//删除原文件，重新写入新文件
					File file = new File(SysData.rootpath+SysData.syspath+SysData.filenamenew);
					if(file.exists()) {
						file.delete();
					}
					
					FileOperate fop = new FileOperate(SysData.rootpath+SysData.syspath+SysData.filenamenew);
					fop.writeFileSdcardFile(newmtdavg);
					// MainActivity receives the same JSON that was saved, as a first-level page
					// with no page code, and keeps the push flag it was given.
					intent.putExtra("appmsg", newmtdavg);
					intent.putExtra("pagelevel", "0");
					intent.putExtra("fstpagecode", "");
					intent.putExtra("pushmsgflag", pushflag);
					
					startActivity(intent);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			  
			  
			 
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_update_pwd, menu);
		return true;
	}

}
