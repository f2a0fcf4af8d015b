/*
 * Shows a list of videos fetched from a web service and lets each row be downloaded, paused,
 * played locally or online, or deleted. A background task fetches and decodes a JSON report, fills
 * parallel arrays of names, ids, formats and sizes, derives baseUrl, and merges per-id download
 * flags into a JSON file on external storage before the rows reach the adapter. The public methods
 * that take a View expect a view inside a list row and read the file id from that row's
 * lst_item_id TextView. Progress messages reach mHandler, which on completion removes the bar and
 * the Downloader and records flag "1" for the file.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetra.DeBase64;
import com.selbetra.DetectionNetwork;
import com.selbetra.Downloader;
import com.selbetra.FileOperate;
import com.selbetra.LoadInfo;
import com.selbetra.MobileWebService;
import com.selbetra.SysData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LunyuActivity extends Activity {
	/**
	 * Computed once at class load; every local file path is this plus the bare file id, so the
	 * file lands inside the folder only if SysData.syspath ends with a separator.
	 */
	private static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + SysData.syspath;
	/**
	 * Common URL prefix of the videos, set by the background task from the last item's URL; null
	 * until the list has loaded.
	 */
	private String baseUrl;
	/**
	 * Parallel arrays indexed like the list rows; written on the background thread and reallocated
	 * only when the service returns at least one item.
	 */
	public String[] str_video_names;
	public String[] str_video_ids;
	public String[] str_dlflag;
	public String[] str_video_format;
	public String[] str_video_sizes;
	public int deleteflag=0;
	private Button btn_back;
	private ListView lv = null;
	List<Map<String, String>> data = null;
	MyLyListAdapter myadapter = null;
	/**
	 * JSON object mapping each file id to "1" once the file has fully downloaded and "0"
	 * otherwise; the flag methods below read and rewrite it whole.
	 */
	private String fflagname=SD_PATH+"fdownloadmsg.txt";
	/**
	 * Text from the response's nrinfo field, shown in tvinfo once loading ends; stays empty if the
	 * fetch fails.
	 */
	private String lunyuinfo="";
	TextView tvinfo;
	/**
	 * Both maps are keyed by the full URL (baseUrl plus file id), not by the bare id.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	private Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there
	 * and may touch views. A message with what 1 carries the full URL in obj and the bytes just
	 * written in arg1; when the summed progress equals the file size, for example max 5000 after
	 * increments of 3000 and 2000, the download counts as finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String url = (String) msg.obj;
				int length = msg.arg1;
				ProgressBar bar = progressBars.get(url);
				if (bar != null) {
					bar.incrementProgressBy(length);
					if (bar.getProgress() == bar.getMax()) {
						Toast.makeText(LunyuActivity.this, "下载完成！",
								Toast.LENGTH_LONG).show();
						LinearLayout layout = (LinearLayout) bar.getParent();
						layout.removeView(bar);
						progressBars.remove(url);
						// Cleanup relies on the Downloader still being in the map; it is removed
						// only after delete and reset have run on it.
						downloaders.get(url).delete(url);
						downloaders.get(url).reset();
						downloaders.remove(url);
						// getPosition maps the URL back to the row index so the list item and the
						// flag file both show the file as downloaded.
						data.get(getPosition(url)).put("dflag", "1");
						myadapter.notifyDataSetChanged();
						updateItemFlagMsg(data.get(getPosition(url)).get("id"), "1");
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_lunyu);
		// Registers this activity in a list kept by SysExitUtil.
		SysExitUtil.activityList.add(this);
		// 返回键
		btn_back = (Button) findViewById(R.id.btnlyback);
		btn_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				LunyuActivity.this.finish();
			}
		});
		
		lv = (ListView) findViewById(R.id.list_ly);
		// Starts the asynchronous fetch; tvinfo is assigned right after, which is early enough
		// because onPostExecute runs on the main thread only after onCreate returns.
		showListView();
		tvinfo= (TextView) findViewById(R.id.txt_ly_info);
	}
	
	/**
	 * Sets one id's flag by reading the whole JSON, updating the key and writing it back; does
	 * nothing when the file is empty, and read or parse errors are only logged.
	 */
	protected void updateItemFlagMsg(String fid,String flag) {
		FileOperate fo=new FileOperate(fflagname);
		try {
			String flagmsg=fo.readFileSdcardFile();
			if(!flagmsg.equals("")){
				JSONObject jaflagmsg = new JSONObject(flagmsg);
				jaflagmsg.put(fid, flag);
				fo.writeFileSdcardFile(jaflagmsg.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored flag for an id, or an empty string when the file is empty, unreadable or
	 * has no such key, since getString throws JSONException for a missing key and that is caught
	 * here.
	 */
	private String findIdFlag(String fid){
		String ret="";
		FileOperate fo=new FileOperate(fflagname);
		try {
			String flagmsg=fo.readFileSdcardFile();
			if(!flagmsg.equals("")){
				JSONObject jaflagmsg = new JSONObject(flagmsg);
				ret=jaflagmsg.getString(fid);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Brings the flag file in line with the ids just fetched: with no file it writes "0" for each
	 * id; otherwise it builds a new object holding only the current ids, keeping their stored
	 * flags and giving new ids "0". For example stored {a:1, b:0} with fetched ids a and c becomes
	 * {a:1, c:0}, so b is dropped.
	 */
	private void updateFileFlagMsg(int arr_len) {
		File fileflag=new File(fflagname);
		if(!fileflag.exists()){
			JSONObject jaflagmsg=new JSONObject();
			for(int i=0;i<arr_len;i++){
				str_dlflag[i]="0";
				try {
					jaflagmsg.put(str_video_ids[i], "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			FileOperate fo=new FileOperate(fflagname);
			try {
				fo.writeFileSdcardFile(jaflagmsg.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			FileOperate fo=new FileOperate(fflagname);
			try {
				String flagmsg=fo.readFileSdcardFile();
				JSONObject jaflagmsg=new JSONObject(flagmsg);
				JSONObject nflagmsg=new JSONObject();
				for(int i=0;i<arr_len;i++){
					String findid=str_video_ids[i];
					// Looked up by key, so an id that is only part of another stored id is not taken for it.
					if(jaflagmsg.has(findid)){
						nflagmsg.put(findid, jaflagmsg.getString(findid));
					}
					else{
						nflagmsg.put(findid, "0");
					}
				}
				// The old file is deleted before the rebuilt object is written under the same
				// name.
				fileflag.delete();
				FileOperate nfo=new FileOperate(fflagname);
				nfo.writeFileSdcardFile(nflagmsg.toString());
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		

	}

	/**
	 * The adapter is bound to an empty list first; the task later fills this same list object and
	 * notifies the adapter.
	 */
	private void showListView() {
		data = new ArrayList<Map<String, String>>();
		// 配置适配器
		myadapter = new MyLyListAdapter(this, data);
		lv.setAdapter(myadapter);
		new ListLunyuTask().execute();
	}

	/**
	 * Keeps one Downloader per URL with 4 threads, so pressing start after a pause resumes the
	 * same instance. Nothing happens while it is already downloading; otherwise the bar is shown
	 * from its LoadInfo and the start button is swapped for pause.
	 */
	public void startDownload(View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		String fileid = ((TextView) (layout.findViewById(R.id.lst_item_id)))
				.getText().toString();
		Log.d("ly", "start Download " + fileid);

		String urlstr = baseUrl + fileid;
		String localfile = SD_PATH + fileid;
		int threadcount = 4;

		Downloader downloader = downloaders.get(urlstr);
		if (downloader == null) {
			downloader = new Downloader(urlstr, localfile, threadcount, this,
					mHandler);
			downloaders.put(urlstr, downloader);
		}
		if (!downloader.isdownloading()) {
			LoadInfo loadinfo = downloader.getDownloaderInfors();
			showProgress(loadinfo, urlstr, v);
			downloader.download();

			((Button) layout.findViewById(R.id.btn_pause))
					.setVisibility(Button.VISIBLE);
			v.setVisibility(Button.GONE);
		}
	}

	/**
	 * Adds a horizontal bar only once per URL, below the button's row, by adding it to the row
	 * layout's parent. Its max is the file size and its start value the bytes already completed,
	 * so a resumed download continues from where it stopped rather than from zero.
	 */
	public void showProgress(LoadInfo loadinfo, String url, View v) {
		// /把指定URL的下载进度条显示到控件上
		ProgressBar bar = progressBars.get(url);
		Log.d("ly", "show progress " + url);
		if (bar == null) {
			bar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleHorizontal);
			bar.setProgressDrawable(getResources().getDrawable(
					R.drawable.barcolor));
			bar.setMax(loadinfo.getFileSize());
			bar.setProgress(loadinfo.getComplete());
			progressBars.put(url, bar);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, 10, 1);
			// /把进度条加入到lenearlayout中
			((LinearLayout) ((LinearLayout) v.getParent()).getParent())
					.addView(bar, params);
		}
	}

	/**
	 * Uses the Downloader stored by startDownload under the same baseUrl plus id key, then swaps
	 * the pause button for the start button.
	 */
	public void pauseDownload(View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		String fileid = ((TextView) (layout.findViewById(R.id.lst_item_id)))
				.getText().toString();
		String urlstr = baseUrl + fileid;
		Log.d("ly", "pause Download " + fileid);
		Downloader downloader = downloaders.get(urlstr);
		downloader.pause();

		((Button) layout.findViewById(R.id.btn_start))
				.setVisibility(Button.VISIBLE);
		v.setVisibility(Button.GONE);
	}

	public void openVideoFile(View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		String fileid = ((TextView) (layout.findViewById(R.id.lst_item_id)))
				.getText().toString();
		String localfile = SD_PATH + fileid;

		Intent intent = new Intent();
		// 系统默认的action，用来打开默认的程序
		intent.setAction(Intent.ACTION_VIEW);
		// 创建URI
		File file = new File(localfile);
		Uri uri = Uri.fromFile(file);
		// 设置intent的data和Type属
		intent.setDataAndType(uri, "video/*");
		// 跳转
		startActivity(intent);
	}

	/**
	 * Removes the local file, then marks the row and the flag file with "0" so both record it as
	 * not downloaded.
	 */
	public void delVideoFile(View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		String fileid = ((TextView) (layout.findViewById(R.id.lst_item_id)))
				.getText().toString();
		String checkedDel = SD_PATH +fileid;
		File file = new File(checkedDel);
		file.delete();

		Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG)
				.show();
		int pos=getPosition(baseUrl+fileid);
		data.get(pos).put("dflag", "0");
		myadapter.notifyDataSetChanged();
		updateItemFlagMsg(data.get(pos).get("id"), "0");
	}
	
	public void onlinePlay(View v){
		LinearLayout layout = (LinearLayout) v.getParent();
		String fileid = ((TextView) (layout.findViewById(R.id.lst_item_id)))
				.getText().toString();
		String webfile = baseUrl + fileid;
		Log.d("ly", "open online file:" + webfile);
		Intent intent = new Intent();
		// 系统默认的action，用来打开默认的程序
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(webfile), "video/*");
		// 跳转
		startActivity(intent);
	}

	// 取指定文件地址在列表中的位置
	private int getPosition(String fileid) {
		// Scans every id and keeps the last index whose baseUrl plus id equals the given full URL;
		// if none matches the result stays 0, the first row.
		int ret = 0;
		for (int i = 0; i < str_video_ids.length; i++) {
			if ((baseUrl + str_video_ids[i]).equals(fileid)) {
				ret = i;
			}
		}
		Log.d("ly", "pos:" + ret);
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_lunyu, menu);
		return true;
	}

	// 获取网络服务数据
	public class ListLunyuTask extends AsyncTask<Void, Void, List<Map<String, String>>> {
		// 后台进程
		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {
			List<Map<String, String>> lylst = new ArrayList<Map<String, String>>();

			DetectionNetwork dn = new DetectionNetwork();
			boolean netflag = dn.hasActiveInternetConnection(
					LunyuActivity.this, "http://app.example:9100");
			if (netflag) {
				// Request body naming the remote method and its report type; the reply goes
				// through DeBase64.decode before JSON parsing.
				String webstr = "{\"mtdName\":\"getReport\",\"mtdAvg\":{\"reporttype\":\"lunyu\"}}";
				MobileWebService mwebservice = new MobileWebService();
				String webret = mwebservice.getWebService(webstr);

				DeBase64 debase = new DeBase64();
				String retstrdecode = debase.decode(webret, 1);
				// An empty decoded string skips parsing and yields an empty list, unlike a failed
				// connection check, which yields null.
				if (!retstrdecode.equals("")) {
					JSONObject jobject;
					String suburl = "";
					try {
						jobject = new JSONObject(retstrdecode);

						JSONArray jarray = jobject.getJSONArray("lunyu");
						lunyuinfo=jobject.getString("nrinfo");
						int jarray_len = jarray.length();
						if (jarray_len > 0) {
							str_video_names = new String[jarray_len];
							str_video_ids = new String[jarray_len];
							str_dlflag=new String[jarray_len];
							str_video_format = new String[jarray_len];
							str_video_sizes = new String[jarray_len];
							for (int i = 0; i < jarray_len; i++) {
								JSONObject jo = jarray.getJSONObject(i);
								str_video_names[i] = jo.getString("videoname");
								suburl = jo.getString("videohttp");
								// The id is the URL's last path segment and the format the text
								// after its last dot, so a URL ending /v/a.mp4 gives id a.mp4 and
								// format mp4.
								str_video_ids[i] = suburl
										.substring(suburl.lastIndexOf("/") + 1);
								str_video_format[i] = suburl
										.substring(suburl.lastIndexOf(".") + 1);
								str_video_sizes[i] = jo.getString("videosize");

							}
							// baseUrl comes from the last item only: removing its id from /v/a.mp4
							// leaves /v/, and every row's URL is later rebuilt as baseUrl plus id,
							// which assumes all items share that prefix.
							baseUrl = suburl
									.replace(str_video_ids[jarray_len - 1], "");
							// The flag file is reconciled first so each findIdFlag call below
							// finds a key for every current id.
							updateFileFlagMsg(jarray_len);
							for(int j=0;j<jarray_len;j++)
							{
								String fid=str_video_ids[j];
								str_dlflag[j]=findIdFlag(fid);
							}
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 列表为空或解析失败时数组未初始化
					if (LunyuActivity.this.str_video_names != null) {
						for (int i = 0; i < LunyuActivity.this.str_video_names.length; i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", LunyuActivity.this.str_video_names[i]);
							map.put("id", LunyuActivity.this.str_video_ids[i]);
							map.put("dflag", LunyuActivity.this.str_dlflag[i]);
							map.put("fsize", "大小："
									+ LunyuActivity.this.str_video_sizes[i] + "MB");
							map.put("fformat", "格式："
									+ LunyuActivity.this.str_video_format[i]);
							lylst.add(map);
						}
					}
				}
			} else {
				// null tells onPostExecute to leave the list empty.
				lylst = null;
			}
			return lylst;
		}

		// 完成后进行UI渲染
		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			// Runs on the main thread after the fields above were set in the background; data is
			// always cleared, but the adapter is notified only when a list came back.
			Log.d("ly", "end getdata!");
			tvinfo.setText(lunyuinfo);
			data.clear();
			if (result != null) {
				data.addAll(result);
				myadapter.notifyDataSetChanged();
			}

		}
	}
}
