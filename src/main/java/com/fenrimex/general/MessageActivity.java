/*
 * Shows the message history of one sender as a list, fetches new messages from a web service and
 * keeps them in a local database. onCreate reads the sender from the intent extras, binds `data`
 * to a MsgSimpleAdapter and starts ListMsgNetTask. That task may download and store new messages,
 * then rebuilds every row from the database. Rows whose picture file is missing get a default
 * bitmap and are queued in `updatepicstr`, which UpdateMsgTitlePicTask later downloads, saves and
 * swaps in. Taps open a message in another activity. A long press deletes the message's whole
 * batch locally and on the server. Both tasks and the dialog handlers share `data`, `position` and
 * `uuid`.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbetra.DeBase64;
import com.selbetra.DetectionNetwork;
import com.selbetra.MSGDBAdapter;
import com.selbetra.MobileWebService;
import com.selbetra.MsgSimpleAdapter;
import com.selbetra.SysData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity
{
	private ListView msgInfo_data = null;
	/**
	 * Rows behind the adapter, each a map with keys such as pcid, msgid, fstype, data and
	 * titlepic; the same list object is refilled by ListMsgNetTask and edited in place by the
	 * delete handler, so the adapter never needs a new list.
	 */
	private List<Map<String, ?>> data;
	private Button btn = null;
	/**
	 * Read from the intent extras and put into every web service request this class sends.
	 */
	private String uuid = "";
	/**
	 * Hands the deleted batch id from delMsgItem to its background thread.
	 */
	private String delpcid = "";
	MsgSimpleAdapter listAdapter = null;
	/**
	 * Row index saved by the long-press listener so the dialog's buttons know which row they act
	 * on.
	 */
	private int position;
	private String readmsgid = "";
	/**
	 * Ids of text messages gathered while parsing a fetch; updateTxtMsgRead reports them as read.
	 */
	private JSONArray txtmsgids = new JSONArray();
	public String userhead = "";
	/**
	 * JSON array of rows still waiting for a picture, written by ListMsgNetTask and read by
	 * UpdateMsgTitlePicTask; the empty string means nothing to download.
	 */
	public String updatepicstr = "";
	public String showname = "";
	/**
	 * Time and row index of the last tap on a text row, used to detect a double tap; posit starts
	 * at 20000 so a first tap cannot match unless the list has more than 20000 rows.
	 */
	Date dt = new Date();
	int posit = 20000;
	private TextView msginfo_head_title= null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		setContentView(R.layout.msg_list);
		//添加Activity到程序集合方便统一关闭
		SysExitUtil.activityList.add(this);
		//接收传递进来的消息
		Bundle bd = this.getIntent().getExtras();
		 // The sender id becomes arg[0] of ListMsgNetTask, used both in the web request and in the
		 // local database query.
		 String suser = bd.getString("suser");// 发送人工号
		 showname = bd.getString("showname");// 发送人名称
		 // The count decides whether the task contacts the server at all; "0" means only local
		 // rows are shown.
		 String icount = bd.getString("icount");// 消息条数
		 uuid = bd.getString("uuid");
		 userhead = bd.getString("userhead"); 
		 WindowManager winManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int winHeight = winManager.getDefaultDisplay().getHeight();//手机屏幕像素
			int winWidth = winManager.getDefaultDisplay().getWidth();
			// Screen width and height are passed to the adapter.
			int scr[] = new int[2];// 用来保存屏幕坐标
			scr[0] = winWidth;// 屏幕的水平坐标
			scr[1] = winHeight;// 屏幕的垂直坐标
		msginfo_head_title = (TextView)findViewById(R.id.msginfo_head_title);
		msgInfo_data = (ListView) this.findViewById(R.id.msg_list);
		btn = (Button) findViewById(R.id.btn_back);
		data = new ArrayList<Map<String, ?>>();
		listAdapter = new MsgSimpleAdapter(this, data, 0, null, null,scr);
		msgInfo_data.setAdapter(listAdapter); 
		// SimpleAdapter cannot bind a Bitmap value on its own, so the binder sets titlepic bitmaps
		// directly; returning false leaves every other view to the adapter's default binding.
		listAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {  
		    public boolean setViewValue(View view, Object data,  
		            String textRepresentation) {  
		        if ((view instanceof ImageView) & (data instanceof Bitmap)) {  
		            ImageView iv = (ImageView) view;  
		            Bitmap bm = (Bitmap) data;  
		            iv.setImageBitmap(bm);  
		            return true;  
		        }  
		        return false;  
		    }  
		});
		msginfo_head_title.setText(showname);
		String[] parg = new String[]{suser,icount};
		Log.d("调用task", "调用task前icount："+ icount);
			// Runs the fetch off the UI thread with {sender, count}; the list stays empty until
			// its onPostExecute.
			new ListMsgNetTask().execute(parg);
		msgInfo_data.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				
				// Types 1 and 4 open the message in MsgWebActivity and report it read on the
				// server first.
				if(data.get(arg2).get("fstype").equals("1")
						||data.get(arg2).get("fstype").equals("4"))
				{
					updateMsgRead(data.get(arg2).get("msgid").toString());
					Intent intent = new Intent();
				    intent.setClass(MessageActivity.this,MsgWebActivity.class);
				    intent.putExtra("title", data.get(arg2).get("title").toString());
				    intent.putExtra("data", data.get(arg2).get("data").toString());
				    startActivity(intent);
				}else
				{
                    // A text message opens full-screen only on a second tap on the same row within
                    // 500 ms. For example, a tap on row 3 at 1000 ms stores dt=1000 and posit=3; a
                    // tap on row 3 at 1300 ms gives 300 < 500 and opens BigTextActivity. Other
                    // types do nothing on a tap.
                    if(data.get(arg2).get("fstype").equals("0"))
                    {
    					Date curd = new Date();
    					if(curd.getTime()-dt.getTime()<500 && arg2==posit)
    					{
    						Intent intent = new Intent();
    						intent.setClass(MessageActivity.this,BigTextActivity.class);
    						intent.putExtra("data", data.get(arg2).get("data").toString());
    						intent.putExtra("showname", showname);
    						startActivity(intent);
    					}else
    					{
    					    // Only a tap that does not open the text resets the reference time, so
    					    // a third quick tap after an opening tap opens it again.
    					    dt = curd;
    						posit = arg2;
    					}
                    }
				}
			}
		});
		
		msgInfo_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Stored before the dialog opens, because its buttons run later and read this
				// field.
				position = arg2;
				delMsgOneDialog(data.get(position).get("fstype").toString());
				return true;
			}
			
		});
		
		btn.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	/**
	 * Builds the long-press dialog: Delete removes the row and all adjacent rows of the same
	 * batch, text messages also get a Copy button, and Cancel closes it.
	 */
	protected void delMsgOneDialog(String fstype)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String showmsg = "";
        if(fstype.equals("0"))
        {
        	showmsg = "操作";
        }else
        {
        	showmsg = "删除该消息?";
        }
        // Not cancelable, so only one of the buttons can close the dialog.
        builder.setMessage(showmsg).setCancelable(false)
               .setPositiveButton("删除", new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       // delMsgItem reads the row at position, so it has to run before the row is
                       // removed from `data`.
                       delMsgItem(position);
               		   String pcidtemp = data.get(position).get("pcid").toString();
               		Log.d("delete msgpc", "pos:" + position + "pcidtemp:" + pcidtemp);
               		data.remove(position);
               		boolean delflag = true;
               		// After a removal the next row slides into the same index, so the forward scan
               		// keeps the index fixed and stops at the first row of another batch.
               		while(delflag)
               		{
               			if(position < data.size())
               			{
               				String nextpcid = data.get(position).get("pcid").toString();
               				Log.d("delete msgpc", "next pos:" + position + "nextpcid:" + nextpcid);
               				if(nextpcid.equals(pcidtemp))
               				{
               				    data.remove(position);
               				}else
               				{
               					delflag = false;
               				}
               			}else
               			{
               				delflag = false;
               			}
               		}
               		// The backward scan walks down from the row above. For example, with pcids
               		// [A,B,B,B,C] and index 2: removing gives [A,B,B,C], the forward scan removes
               		// index 2 giving [A,B,C] and stops at C, then the backward scan removes index
               		// 1 giving [A,C] and stops at A.
               		int postemp = position-1;
               		delflag = true;
               		while(delflag)
               		{
               			if(postemp >= 0)
               			{
               				String lastpcid = data.get(postemp).get("pcid").toString();
               				Log.d("delete msgpc", "last pos:" + postemp + "lastpcid:" + lastpcid);
               				if(lastpcid.equals(pcidtemp))
               				{
               				    data.remove(postemp);
               				    postemp = postemp-1;
               					
               				}else
               				{
               				    delflag = false;
               				}
               			}else
               			{
               				delflag = false;
               			}
               		
               		}
					// Redraws only after both scans, since each removal shifts later indices.
					listAdapter.notifyDataSetChanged();
                   }
               });
             if(fstype.equals("0"))//文本类型消息添加复制事件
             {
            	 builder.setNeutralButton("复制", new DialogInterface.OnClickListener()
                 {
                     public void onClick(DialogInterface dialog, int id)
                     {
                        dialog.cancel();
                	    ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                       	// Copies the message text held under "data" for the long-pressed row.
                       	cm.setText((CharSequence) data.get(position).get("data"));
                     }
                 });
             }
               builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
	}
	/**
	 * Reports one message as read on a background thread; the id travels through the readmsgid
	 * field and the server's reply is not used.
	 */
	protected void updateMsgRead(String msgid)
	{
		readmsgid = msgid;
	    new Thread(new Runnable()
		{
			
			public void run()
			{

				String webstr = "{" + "\"mtdName\":\"UpdateMsg\"," + "\"mtdAvg\":{"
						+ "\"domsgtype\":\"update\"," + "\"uuid\":\""
						+ uuid +"\"," + "\"msgid\":\""
						+ readmsgid
						+ "\"" + "}" + "}";

				MobileWebService mwebserviced = new MobileWebService();
				mwebserviced.getWebService(webstr);
			}
		}).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_message, menu);
		return true;
	}
	
	
	 /**
	  * Downloads and decodes a picture with a 10 s read timeout; returns null for a malformed URL,
	  * an I/O failure or content that BitmapFactory cannot decode.
	  */
	 public Bitmap returnBitMap(String url)
	 {
	
		 Log.d("time", "url"		+	url);
	        URL myFileUrl = null;
	        Bitmap bitmap = null;
	        try
	        {
	            myFileUrl = new URL(url);
	        } catch (MalformedURLException e)
	        {
	            e.printStackTrace();
	            return bitmap;
	        }

            try
            {
            	
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.setReadTimeout(10000);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
			} catch (IOException e)
			{
			e.printStackTrace();
			}

	        return bitmap;
	    }

	 /**
	  * Reads the whole body into an array sized by Content-Length, 512 bytes at a time, then
	  * decodes it; when the server sends no length (-1) it returns null. For example, a 1300-byte
	  * body may arrive as 512, 512 and 276 bytes, ending with destPos 1300. Synchronized on the
	  * activity, so downloads never overlap.
	  */
	 public  synchronized Bitmap getBitMap(final Context c, final String url) {
	        URL myFileUrl = null;
	        Bitmap bitmap = null;
	        try {
	            myFileUrl = new URL(url);
	        } catch (MalformedURLException e) {
	            return bitmap; // 地址为空或不合法时无图
	        }
	        try {
	            HttpURLConnection conn = (HttpURLConnection) myFileUrl
	                    .openConnection();
	            conn.setDoInput(true);
	            conn.connect();
	            InputStream is = conn.getInputStream();
	            int length = conn.getContentLength();
	            Log.d("time", "new method conn length:" + length);
	            if (length != -1) {
	                byte[] imgData = new byte[length];
	                byte[] temp = new byte[512];
	                int readLen = 0;
	                int destPos = 0;
	                while ((readLen = is.read(temp)) > 0) {
	                    System.arraycopy(temp, 0, imgData, destPos, readLen);
	                    destPos += readLen;
	                }
	                bitmap = BitmapFactory.decodeByteArray(imgData, 0,
	                        imgData.length);
	               
	            
	            }
	            is.close();
	            conn.disconnect();
	        } catch (IOException e) {
	        }
	        return bitmap;
	    }
	/**
	 * Saves a picture under fileName in the message picture directory; pictype 0 writes JPEG at
	 * quality 30 and any other value writes PNG, for which the quality argument is ignored.
	 */
	public  void saveFile(Bitmap bm, String fileName,int pictype) throws IOException
	{
		File dirFile = new File(SysData.rootpath+SysData.syspath+SysData.msg_title_pic);
		Log.d("time", "bm size :" + bm.getRowBytes()*bm.getHeight());
			if (!dirFile.exists())
			{
				// mkdir creates only the last path level, so the parent directories must already
				// exist.
				dirFile.mkdir();
			}
		File myCaptureFile = new File(SysData.rootpath+SysData.syspath+SysData.msg_title_pic + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		if(pictype==0)
		{
			bm.compress(Bitmap.CompressFormat.JPEG, 30, bos);
		}else
		{
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		}
		bos.flush();
		bos.close();

	}
	
	/**
	 * Static so both tasks can load a saved picture; returns null when the file is missing
	 * (FileNotFoundException is an IOException) or cannot be decoded.
	 */
	public static Bitmap getLocalBitmap(String url)
	{
		Bitmap bitmap;
		try
		{
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			fis.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;

	}
	
	/**
	 * Loads the rows in the background and hands them to the UI thread, which replaces the
	 * contents of `data`.
	 */
	public class ListMsgNetTask extends
	AsyncTask<String/* 这里用于传入参数给doInBackground */, Void/* （假设）传递进度信息 */, List<Map<String, ?>>/*
														 * 运行结果传递给
														 * onPostExecute
														 */>
	{
		
		@Override
		protected void onPostExecute(List<Map<String, ?>> result)
		{
			Log.d("test", "end  get data");
			// The list is cleared and refilled rather than replaced, because the adapter holds
			// this exact list object.
			data.clear();
			data.addAll(result);
			listAdapter.notifyDataSetChanged();
			// The picture task must be created after addAll, since its constructor copies `data`
			// and the queued ids are indices into that copy.
			if (!updatepicstr.equals("")) new UpdateMsgTitlePicTask().execute();
		}
		
		/**
		 * 将后台程序运行在生成的子线程里,可以通过publishProgress()传递数据给主界面去修改ui
		 */
		@Override
		protected List<Map<String, ?>> doInBackground(String... arg)
		{
			long start = System.currentTimeMillis();
			Log.d("time", "start task  time is :"+ start);
			List<Map<String, ?>> datatemp = new ArrayList<Map<String, ?>>();
			MSGDBAdapter msdba = new MSGDBAdapter(MessageActivity.this);
			msdba.open();
			DetectionNetwork dn = new DetectionNetwork();
			// A reachability check against the service host decides whether to fetch; without it
			// the task shows local rows only.
			boolean netflag = dn.hasActiveInternetConnection(MessageActivity.this, "http://service.example:9100");
			Log.d("network", "network :" + netflag);
			// arg[1] is the message count from the intent; "0" skips the server.
			if(!arg[1].equals("0"))
			{
				if(netflag)
				{
					Log.d("network", "网络正常");
					String webstr = "{" + "\"mtdName\":\"GetMsg\"," + "\"mtdAvg\":{"
							+ "\"getmsgtype\":\"getmsglist\","
							+ "\"uuid\":\"" + uuid +"\"," 
							+ "\"senduser\":\"" + arg[0] +"\","
							+ "\"username\":\""+ SysData.userName + "\""
							
							+ "}" + "}";
					Log.d("参数", "参数：" + webstr);
					
					MobileWebService mwebservice = new MobileWebService();
					String webret = mwebservice.getWebService(webstr);
					//解码base64
					DeBase64 debase = new DeBase64();
					// The reply is Base64 in mode 1 and must be decoded before JSON parsing.
					String retstrdecode = debase.decode(webret, 1);
					Log.d("参数", "返回值：" + retstrdecode);
					JSONObject jsonret;
					try
					{
						jsonret = new JSONObject(retstrdecode);
						JSONArray jsonarr;
						// The reply holds "getmsglist", an array of batches, each holding a
						// "msgpc" array of messages; every message is stored locally with its
						// batch id, the sender (arg[0]) and the current user.
						jsonarr = jsonret.getJSONArray("getmsglist");
					    int arrlen =  jsonarr.length();
					    JSONObject pcm;
					    if(arrlen!=0)
						{
							for(int pc=0;pc<arrlen;pc++)
							{
								pcm = (JSONObject) jsonarr.get(pc);
								JSONArray msgarr = pcm.getJSONArray("msgpc");
								int msgnum = msgarr.length();
								JSONObject msg;
								if(msgnum!=0)
								{
									for(int i=0;i<msgnum;i++)
									{
										msg = (JSONObject) msgarr.get(i);
										
										String pichttp;
		    							// Text messages store the sender's head picture URL in
		    							// place of a title picture, and their ids are collected to
		    							// be reported as read.
		    							if(msg.getString("fstype").equals("0"))//文本类型消息不下载图片，以用户头像代替
		    							{
		    								txtmsgids.put(msg.getString("msgid"));
		    								pichttp = msg.getString("senduserpic");//头像
		    							}else
		    							{
		    								pichttp = msg.getString("titlepic");//消息标题下载
		    							}
										msdba.insertData(msg.getString("msgpcid"), msg.getString("msgid"),
		    									msg.getString("fstype"),
		    									msg.getString("title"),
		    									msg.getString("sendtime"),
		    									msg.getString("message"),
		    									msg.getString("senduser"),
		    									arg[0],
		    									pichttp,
		    									msg.getString("titlemore").trim(),
		    									SysData.userName);
										
									}
								}
									
							}
							Log.d("参数", "start update txt msg read");
									// Runs only when the list held batches; a JSONException stops
									// parsing, but rows stored so far stay and the local read
									// below still runs.
									updateTxtMsgRead(txtmsgids);
						}
					} catch (JSONException e1)
					{
						e1.printStackTrace();
					}
					
				}else
				{
				    Log.d("network", "网络无连接");
				}
			}
			Log.d("time", "开始读取本地数据");
			long etemp = System.currentTimeMillis();
			long ts = etemp-start;
			Log.d("time", "4444  time is :"+ ts+"ms");
			// Reads back all rows for this sender and the current user, old and new; column 9
			// holds the picture URL and columns 10 and 11 the count and extra title text.
			String[] users = new String[]{arg[0],SysData.userName};
			Cursor cursor = msdba.fetchAllData(users);
			
			int curlen = cursor.getCount();
			Log.d("time", "curlen:"+ curlen);
			if (cursor != null && curlen>0)
			{
				int curi = 0;
				JSONArray ja1 = new JSONArray();
				while (cursor.moveToNext())
				{
					Map<String, Object> itemMap = new HashMap<String, Object>();
					itemMap.put("id", cursor.getString(0));
					itemMap.put("pcid", cursor.getString(1));
					itemMap.put("msgid", cursor.getString(2));
					itemMap.put("fstype", cursor.getString(3));
					itemMap.put("title", cursor.getString(4));
					itemMap.put("senduser", cursor.getString(5));
					itemMap.put("sendtime", cursor.getString(6));
					itemMap.put("data", cursor.getString(7));
					itemMap.put("flag", cursor.getString(8));
					itemMap.put("num", cursor.getString(10));
					itemMap.put("titlemore", cursor.getString(11));
					
					String tpicurl = cursor.getString(9).trim();
					// The local file name is the text after the last "/", e.g. "a/b/c.png" gives
					// "c.png"; a URL without "/" is used whole, because lastIndexOf returns -1 and
					// the substring starts at 0.
					String tpicname = tpicurl.substring(tpicurl.lastIndexOf("/") + 1);
					Bitmap tpic = getLocalBitmap(SysData.rootpath + SysData.syspath
							+ SysData.msg_title_pic+tpicname);
					// A picture already saved locally is shown at once; otherwise a default bitmap
					// is chosen by type and the row is queued for download.
					if(tpic!=null)
					{
					    itemMap.put("titlepic", tpic);
					}else
					{
					    int pictype;
						if(cursor.getString(3).equals("1") || cursor.getString(3).equals("4"))
				    	{
							// Types 1 and 4 get pictype 0, so saveFile later writes their picture
							// as JPEG; all others get pictype 1 and are written as PNG.
							itemMap.put("titlepic", BitmapFactory.decodeResource(getResources(), R.drawable.un_link_pic));//表示消息为链接无图片
							pictype = 0;//无图标
				    	}else
				    	{
				    		itemMap.put("titlepic", BitmapFactory.decodeResource(getResources(), R.drawable.default_userhead));//默认用户头像
				    		pictype = 1;//用户头像
				    	}
						
						//准备图片更新
						JSONObject jotpic = new JSONObject();
						try {
							// curi counts rows in step with datatemp.add, so it equals this row's
							// index in the list handed to onPostExecute.
							jotpic.put("id", curi);
							jotpic.put("pictype", pictype);
							DeBase64 debase = new DeBase64();
							// Queued rows are downloaded later by UpdateMsgTitlePicTask. id is the
							// row index in datatemp, and pictype selects the save format.
							jotpic.put("picurl", debase.encode(tpicurl, 1));
							ja1.put(jotpic);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					datatemp.add(itemMap);
					curi++;
				}
				if(ja1.length()>0)
				{
					updatepicstr = ja1.toString(); // 列表填好后(onPostExecute)再下载图片
				}
			}
			// The database is closed before returning; the rows hold copies of the strings and
			// decoded bitmaps, not the cursor.
			cursor.close();
			msdba.close();
			long end = System.currentTimeMillis();
			long t = end-start;
			Log.d("time", "task时间："+ t+"ms");
			
			return datatemp;
		}
		
	}
	/**
	 * Deletes the whole batch of the given row from the local database for the current user, then
	 * tells the server on a background thread; the server reply is only logged.
	 */
	public void delMsgItem(int pos)
	{
		MSGDBAdapter msdba = new MSGDBAdapter(MessageActivity.this);
		msdba.open();
		String msgpcid = data.get(pos).get("pcid").toString();
		Log.d("delete msgpc", "delete msgpcid:" + data.get(pos).get("pcid").toString());
		msdba.deleteData(msgpcid, SysData.userName);
 		msdba.close();
 		delpcid = msgpcid;
			new Thread(new Runnable()
			{
				public void run()
				{
					String webstr = "{" + "\"mtdName\":\"UpdateMsg\","+ "\"mtdAvg\":{"
							+ "\"domsgtype\":\"deleteone\"," + "\"uuid\":\"" + uuid+"\","
							+ "\"msgpcid\":\"" + delpcid+"\"" + "}" + "}";
					Log.d("delete pcid", "delete webstr:"+ webstr);
					MobileWebService mwebservice = new MobileWebService();
					String webret = mwebservice.getWebService(webstr);
					Log.d("delete pcid", "return:"+ webret);
				}
			}).start();
	}
	
	/**
	 * Downloads the queued pictures, saves them to the picture directory and puts each into its
	 * row's map.
	 */
	public class UpdateMsgTitlePicTask extends AsyncTask<Void/*省略后台需要参数*/, Object/* 行和它的图片，交给界面线程 */,List<Map<String, ?>>/*
	                     * 运行结果传递给
	                     * onPostExecute
	                     */>
	{
		// 列表刚填好时的行，图片的id是其中的下标；用户删行不改变它
		private final List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>(data);
		
		/**
		 * Runs on the UI thread; the map it changes is shared with `data` because the copy in
		 * `rows` holds the same map objects.
		 */
		@Override
		protected void onProgressUpdate(Object... rowpic)
		{
			((Map<String, Object>)rowpic[0]).put("titlepic", rowpic[1]);
		}
		
		@Override
		protected void onPostExecute(List<Map<String, ?>> result)
		{

			// The list is redrawn once, after every download has finished, so new pictures appear
			// together.
			listAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected List<Map<String, ?>> doInBackground(Void... params)
		{
			JSONArray jatpic;
			try {
				jatpic = new JSONArray(updatepicstr);
				
				Log.d("time", updatepicstr);

				DetectionNetwork dn = new DetectionNetwork();
				boolean netflag = dn.hasActiveInternetConnection(MessageActivity.this, "http://service.example:9100");
				// Without a connection nothing is downloaded and the default pictures stay.
				if(netflag)
				{
					DeBase64 debase = new DeBase64();
					for(int i=0;i<jatpic.length();i++)
					{
						int idtemp = jatpic.getJSONObject(i).getInt("id");
						int pictype = jatpic.getJSONObject(i).getInt("pictype");
						// Decodes with the same mode that encode used when the id list was
						// built, so both calls must keep mode 1.
						String urltemp = debase.decode(jatpic.getJSONObject(i).get("picurl").toString(), 1);
						String fnametemp = urltemp.substring(urltemp.lastIndexOf("/") + 1);
						Log.d("img", urltemp);
						// A failed download returns null and that row keeps its default picture,
						// while the loop moves on to the next entry.
						Bitmap bitmap = getBitMap(MessageActivity.this,urltemp);
                        if(bitmap!=null)
                        {
                            // An IOException while saving ends the loop, so later queued pictures
                            // are not fetched.
                            saveFile(bitmap, fnametemp, pictype);
    						// idtemp is the row's index in rows, the list as it was filled. The
    						// row's map is given its picture on the UI thread, also when the user
    						// has deleted the row meanwhile.
    						Map<String, Object> msg = (Map<String, Object>)rows.get(idtemp);
    						// The picture is reloaded from the saved file, so the list shows the
    						// stored version, e.g. the quality-30 JPEG for link messages.
    						publishProgress(msg, getLocalBitmap(SysData.rootpath
    									+ SysData.syspath
    									+ SysData.msg_title_pic
    									+ fnametemp));
                        }
						
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The result is not used; onPostExecute only redraws.
			return null;
		}
	}
	
	/**
	 * Sends one "update" request per collected id, one after another on a single background
	 * thread; an empty array starts no thread.
	 */
	public void updateTxtMsgRead(final JSONArray jsonarr)
	{
		Log.d("参数","jsonarr len:"+ jsonarr.length());
		if(jsonarr.length()>0)
		{
			// Called with the txtmsgids field itself, so this assignment keeps the same array the
			// thread then reads.
			txtmsgids = jsonarr;
			new Thread(new Runnable()
			{
				public void run()
				{
					String webstr = "";
					for(int i=0;i<txtmsgids.length();i++)
					{
						try {
							webstr = "{" + "\"mtdName\":\"UpdateMsg\"," + "\"mtdAvg\":{"
									+ "\"domsgtype\":\"update\"," + "\"uuid\":\"" + uuid +"\"," + "\"msgid\":\"" + txtmsgids.getString(i)
									+ "\"" + "}" + "}";
							
							Log.d("参数","update txt  webstr:"+webstr);
							MobileWebService mwebserviced = new MobileWebService();
							// Each reply is only logged, and a failed request does not stop the
							// requests for later ids.
							String webret = mwebserviced.getWebService(webstr);
							Log.d("参数","update txt webret:"+webret);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				 }
			}).start();
		}
		
	}
	

}
