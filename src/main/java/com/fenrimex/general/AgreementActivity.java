/*
 * Shows the usage agreement and, when the user taps the accept button, records acceptance before
 * moving on to the password change screen. onCreate parses the appmsg extra, a JSON object whose
 * devicemsg holds the device uuid, and keeps the raw string for the click handler. On accept, a
 * background thread checks connectivity and sends a changeTkFlag request for SysData.userName. It
 * then writes appmsg, with devicemsg.tkflag set to "1", to the local system file and starts
 * UpdatePwdActivity with it. Back asks for confirmation before calling SysExitUtil.exit().
 */
package com.fenrimex.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetra.DetectionNetwork;
import com.selbetra.FileOperate;
import com.selbetra.MobileWebService;
import com.selbetra.SysData;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends Activity {
	public String uuid = null;
	public String appmsg = null;
	/**
	 * JSON request body built in onCreate; the accept handler runs only when this is non-null and
	 * non-empty, so a parse failure leaves the button doing nothing.
	 */
	public String webavg = null;
    /**
     * Forwarded unchanged as pushmsgflag to the next screen; Bundle.getInt yields 0 when the extra
     * is absent.
     */
    public int pushflag = 0;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉界面标题方法
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置界面始终为竖排
		setContentView(R.layout.activity_agreement);
		// Registers this activity in the shared SysExitUtil list, which the exit dialog's
		// SysExitUtil.exit() call works with.
		SysExitUtil.activityList.add(this);
		
		Bundle bd = this.getIntent().getExtras();
		appmsg = bd.getString("appmsg");
		pushflag = bd.getInt("pushmsgflag");
		JSONObject jsonobj;
		try {
			// getJSONObject and getString throw JSONException when devicemsg or uuid is missing,
			// which skips the rest of the block and leaves webavg null.
			jsonobj = new JSONObject(appmsg);
			JSONObject jsondevmsg = jsonobj.getJSONObject("devicemsg");
			uuid =jsondevmsg.getString("uuid");
			
			JSONObject devmsg = new JSONObject();
			devmsg.put("uuid", uuid);
			
			JSONObject mtdavg = new JSONObject();
			mtdavg.put("devicemsg", devmsg);
			
			JSONObject jsonweb = new JSONObject();
			jsonweb.put("mtdName", "changeTkFlag");
			jsonweb.put("mtdAvg", mtdavg);
		    
			// For uuid "abc" this is an object with mtdName "changeTkFlag" and mtdAvg
			// {"devicemsg":{"uuid":"abc"}}.
			webavg = jsonweb.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		TextView tv = (TextView)findViewById(R.id.txtTiaokuan);
		String tvshow = "";
		tvshow = tvshow + "\t\t\t\t请您在使用本软件前仔细阅读如下条款。您的安装使用行为将视为对本《协议》的接受，并同意接受本《协议》各项条款的约束。\n";
		tvshow = tvshow + "\t\t\t\t1、登录时采用业务员工号作为用户名登录，密码首次登录为身份证号后六位，首次登录成功后需要修改密码，之后登录采用修改后的密码登录。首次登录要求录入身份证号和手机号，请确保信息和系统预留信息一致。\n";
		tvshow = tvshow + "\t\t\t\t2、禁止对本软件及服务器进行的恶意攻击行为。\n";
		tvshow = tvshow + "\t\t\t\t3、在使用本软件过程中可能会产生上网流量，由此引起的费用由用户自行承担。\n";
		tvshow = tvshow + "\t\t\t\t4、请遵守公司各类信息安全规定，禁止泄露本软件所发布的信息。\n"; 
		tv.setText(tvshow);
		Button btnok = (Button)findViewById(R.id.btnok);
		btnok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(webavg != null && webavg.equals("") == false){
					// The connectivity check and the web service call block, so they run on a new
					// thread rather than the UI thread.
					new Thread(new Runnable() {		
						@Override
						public void run() {
							DetectionNetwork dn = new DetectionNetwork();
				            boolean flag = dn.hasActiveInternetConnection(AgreementActivity.this, "http://app.company.example:9100");
				            if(flag == true){
				            	// JSONObject.quote escapes the name into a JSON string; for
				            	// userName u1 the body is
				            	// {"mtdName":"changeTkFlag","mtdAvg":{"username":"u1"}}.
				            	String webstr = "{\"mtdName\":\"changeTkFlag\",\"mtdAvg\":{\"username\":" + JSONObject.quote(String.valueOf(SysData.userName)) + "}}";
					        	Log.d("argeement",webstr);
			    				MobileWebService mwebservice = new MobileWebService();
			    				String webret = mwebservice.getWebService(webstr);
			    				Log.d("argeement:" +webret, webret);
			    				try {
			    					// Re-parses the original appmsg and marks the agreement as
			    					// accepted by setting devicemsg.tkflag to "1".
			    					JSONObject jsonapp = new JSONObject(appmsg);
			    					JSONObject devmsgtemp = jsonapp.getJSONObject("devicemsg");
			    					devmsgtemp.put("tkflag", "1");
			    					jsonapp.put("devicemsg", devmsgtemp);
			    					
			    					String newmtdavg = jsonapp.toString();
			    					//删除旧的
				    				File file = new File(SysData.rootpath + SysData.syspath + SysData.filenamenew);
				    				if (file.exists()) {
				    					file.delete();
				    				}
				    				FileOperate fop = new FileOperate(SysData.rootpath + SysData.syspath + SysData.filenamenew);
				    				fop.writeFileSdcardFile(newmtdavg);
				    				
			    					// Started from the worker thread; the new screen gets the
			    					// updated appmsg, page level "0", an empty first page code and
			    					// the original push flag.
			    					Intent intent = new Intent();
									intent.setClass(AgreementActivity.this, UpdatePwdActivity.class);
									intent.putExtra("appmsg", newmtdavg);
									intent.putExtra("pagelevel", "0");
									intent.putExtra("fstpagecode", "");
									intent.putExtra("pushmsgflag", pushflag);
									startActivity(intent);
			    				} catch (JSONException e) {
			    					e.printStackTrace();
			    				} catch (IOException e) {
			    					e.printStackTrace();
			    				}	
				            }else{
				            	// Toasts must be shown from the UI thread
				            	runOnUiThread(new Runnable() {
				            		@Override
				            		public void run() {
				            			Toast.makeText(AgreementActivity.this, "网络无连接", Toast.LENGTH_LONG).show();
				            		}
				            	});
				            } 		
						}
					}).start();
				}
			}
			
		});
	}
	@Override
	   public boolean onKeyDown(int keyCode,KeyEvent event){ 
	       // Only the first Back press opens the exit confirmation; repeats from a held key are
	       // skipped. Every key event, Back or not, is reported as handled.
	       if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
	    		   dialog();    	   
	       }
	       return true;
	   }
	   /**
	    * Confirm dismisses the dialog and calls SysExitUtil.exit(); cancel only dismisses it.
	    */
	   protected void dialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("确定要退出吗?");
	        builder.setTitle("提示");
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {
	               dialog.dismiss();
	               SysExitUtil.exit();
	           }  
	        });  
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {  
	                dialog.dismiss();
	           }  
	        });  
	        builder.create().show();  
	   }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_agreement, menu);
		return true;
	}
	/**
	 * Returns true when the Wi-Fi network is connected, otherwise checks the mobile network; false
	 * when neither is in the CONNECTED state.
	 */
	public static boolean isNetworkAvailable(Context context) {
		
		boolean flag = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if(NetworkInfo.State.CONNECTED == state){
			flag = true;
		}else{
			state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if(NetworkInfo.State.CONNECTED == state){
				flag = true;
			}
		}
		return flag;
	}
}
