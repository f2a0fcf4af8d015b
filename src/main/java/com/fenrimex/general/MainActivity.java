/*
 * Runs the app's main tabbed screen: a five-cell bottom grid swaps the middle container llmiddle
 * between a home grid, a materials grid, a report WebView, a swipeable list of message senders and
 * a settings list. onCreate reads the launch extras, pulls the device uuid out of the appmsg JSON,
 * registers it as the JPush alias and then picks the starting tab. Each tab is rebuilt from
 * scratch by showContent, which starts AsyncTasks that call MobileWebService off the main thread
 * and write their results back to views or shared fields in onPostExecute. The field data is
 * non-null only after the message tab has been built, and the push receiver and refresh tasks
 * check it before touching the list. The settings tab also starts an update check that downloads
 * an APK, keeps it only if it is signed like the installed app, and hands it to the system
 * installer.
 */
package com.fenrimex.general;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ant.liao.GifView;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.selbetra.CornerListView;
import com.selbetra.DeBase64;
import com.selbetra.DetectionNetwork;
import com.selbetra.MSGDBAdapter;
import com.selbetra.MobileWebService;
import com.selbetra.SysData;
import com.selbetra.WebBasem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the outcome of the alias and tag registration started in initJPush through gotResult,
 * because this activity is passed as the TagAliasCallback.
 */
public class MainActivity extends InstrumentedActivity implements
		TagAliasCallback {
	public ImageView imghead;
	public TextView txttop = null, tv_huanying;
	public LinearLayout llmiddle = null;
	public RelativeLayout rl3;
	/**
	 * Kept as fields, not locals, so GetTipNumsTask can write the count into row 5 of this list
	 * and refresh this adapter after the materials grid has been built.
	 */
	private MainGvAdapter saImageItemszlk;
	private ArrayList<HashMap<String, Object>> lstimageitemzlk;

	/**
	 * Filled from appmsg's devicemsg.uuid in onCreate and stays "" if that JSON can't be parsed;
	 * used as the push alias, sent with message requests and passed on to MessageActivity.
	 */
	public String uuid = "";
	public int scrollheight = 0;
	public String encodeavg = "";
	public String[] menunamearr = null;
	public String[] httparr = null;
	/**
	 * Launch extras: pagelevel "0" opens the home tab, while "2" or "3" opens the tab named by
	 * pagecode.
	 */
	public String pagelevel = null;
	public String pagecode = null;
	/**
	 * Raw JSON string from the launching intent, forwarded unchanged as the "appmsg" extra to
	 * every child activity started here.
	 */
	public String appmsg = null;
	/* 导航菜单 */
	public MyGridView gv_navigation;
	public CornerListView clvbb;
	ArrayList<HashMap<String, Object>> navarray;
	NavigationAdapter navigationAdapter;
	MySwipeAdapter swipeadapter;
	SimpleAdapter navadapter;

	/**
	 * Index i of navigation_item, navigation_item_code, nav_img_normal and nav_img_pressed
	 * describes the same tab, so all four arrays must keep the order that getNavFocus,
	 * getPageIndex and getPagecode use (0 "zhuye" through 4 "gengduo").
	 */
	String[] navigation_item = { "主页", "资料库", "报表", "消息", "更多" };
	String[] navigation_item_code = { "zhuye", "ziliao", "baobiao", "xiaoxi",
			"gengduo" };
	/**
	 * Backing list of the message tab's swipe adapter; showContent sets it to null on the "zhuye",
	 * "baobiao" and "ziliao" tabs, and the receiver and list tasks treat null as "the message list
	 * is not on screen".
	 */
	List<MsgUser> data = null;

	public String msgFileName = "/sdcard/msglist.txt";

	/**
	 * pushflag is 1 when the activity was started from a tapped notification, which forces the
	 * message tab; getInt gives 0 when the extra is absent.
	 */
	public int pushflag = 0, refreshflag = 0;
	private RelativeLayout rlloading;
	private GifView mygifview;
	private TextView ltiptext;

	public SwipeListView swipelistview;
	private SimpleAdapter adapter = null;
	private List<Map<String, Object>> listData = null;
	/**
	 * Preferences file "userhead", keyed by user name, holding the file name of the avatar last
	 * saved by DownUserPicTask.
	 */
	SharedPreferences sp = null;
	private ProgressDialog mDialog;
	int bbarrlen = 0;
	/**
	 * Sender id of the last conversation removed by a swipe in deleteMsgUserItem.
	 */
	public String delsduser = "";
	/**
	 * Created and registered in onStart; set back to null after unregistering in onStop or in the
	 * exit dialog, so the other path skips the unregister.
	 */
	RealTimeMsgReceiver pushReceiver = null;

	/**
	 * Pressed and normal icons per tab, in the same order as navigation_item; both are put into
	 * each navigation cell's map.
	 */
	int[] nav_img_pressed = { R.drawable.home_pressed, R.drawable.news_pressed,
			R.drawable.report_pressed, R.drawable.message_pressed,
			R.drawable.more_pressed };

	int[] nav_img_normal = { R.drawable.home_normal, R.drawable.news_normal,
			R.drawable.report_normal, R.drawable.message_normal,
			R.drawable.more_normal };

	/**
	 * Root views inflated for the home tab and for every other tab; each call to showContent
	 * replaces them.
	 */
	View controlView_main;
	View controlView_other;

	public RelativeLayout rl_main_content = null;
	public LinearLayout ll_main_content = null;
	public RelativeLayout rl_other_content = null;
	/**
	 * Side margin in dp used by the home grid sizing; showContent sets it to 20 before each use.
	 */
	public int padding = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this call must stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		/* Add Activity to Collection */
		SysExitUtil.activityList.add(this);

		// Loads the avatar file name saved for the current user, or "" when nothing is stored;
		// DownUserPicTask compares the server's file name against it.
		sp = getSharedPreferences("userhead", MODE_PRIVATE);
		SysData.userPicName = sp.getString(SysData.userName, "");
		// A missing extras Bundle throws inside this try, and the fields keep their defaults (null
		// strings, pushflag 0); the exception is only printed.
		try {
			Bundle bd = this.getIntent().getExtras();

			pagelevel = bd.getString("pagelevel");
			pagecode = bd.getString("fstpagecode");
			appmsg = bd.getString("appmsg");
			// getInt returns 0 when the key is missing, so only an explicit 1 sends the user to
			// the message tab.
			pushflag = bd.getInt("pushmsgflag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// appmsg is expected to be a JSON object whose "devicemsg" object holds "uuid"; on a
		// JSONException uuid keeps its initial "".
		try {
			JSONObject jousg = new JSONObject(appmsg);
			JSONObject joudev = jousg.getJSONObject("devicemsg");
			uuid = joudev.getString("uuid");
			if (uuid != null && uuid != "") {
				Log.d("jpush", "uuid is not null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Has to run after the uuid has been parsed, because initJPush uses it as the push alias.
		initJPush();

		// rl3 must be looked up before initnav, which adds the navigation grid into it.
		rl3 = (RelativeLayout) findViewById(R.id.rl3);

		// Chooses the highlighted tab: pushflag 1 gives 3; pagelevel "2" with pagecode "baobiao"
		// gives 2 through getNavFocus; pagelevel "0" or any other value leaves 0.
		int nav_focus = 0;

		if (pushflag == 1) {
			nav_focus = 3; // 通知栏点击推送跳转到消息界面
		} else {
			if (pagelevel.equals("3") || pagelevel.equals("2")) {
				nav_focus = getNavFocus(pagecode);
			} else if (pagelevel.equals("0")) {
				nav_focus = 0;
			}
		}
		initnav(nav_focus);

		/* MIDDLE */
		llmiddle = (LinearLayout) findViewById(R.id.llscorll);

		// Follows the same branches as nav_focus so the highlighted tab and the shown content
		// agree; a pagelevel other than "0", "2" or "3" leaves the middle area empty.
		if (pushflag == 1) {
			showContent("xiaoxi");
		} else {
			if (pagelevel.equals("3") || pagelevel.equals("2")) {

				showContent(pagecode); // 跳转到二级或三级页面
			} else if (pagelevel.equals("0")) {
				showContent("zhuye"); // 跳转到一级页面
			}
		}

	}

	/**
	 * Maps a page code to its tab index, the same mapping as getPageIndex; an unknown code falls
	 * back to 0, the home tab.
	 */
	private int getNavFocus(String pageCode) {
		int ret = 0;
		if (pageCode.equals("zhuye")) {
			ret = 0;
		} else if (pageCode.equals("ziliao")) {
			ret = 1;
		} else if (pageCode.equals("baobiao")) {
			ret = 2;
		} else if (pageCode.equals("xiaoxi")) {
			ret = 3;
		} else if (pageCode.equals("gengduo")) {
			ret = 4;
		}
		return ret;
	}

	@Override
	public void onStart() {

		// A new receiver is registered on every start and released in onStop, so only a visible or
		// recently started activity reacts to JPush broadcasts.
		pushReceiver = new RealTimeMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
		filter.addAction("cn.jpush.android.intent.REGISTRATION");
		filter.addAction("cn.jpush.android.intent.UNREGISTRATION");
		filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
		filter.addAction("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK");

		// An intent matches only if every category it carries is in this filter, so JPush
		// broadcasts addressed with this category are accepted here.
		filter.addCategory("com.fenrimex.general");

		registerReceiver(pushReceiver, filter);

		super.onStart();

	}

	@Override
	public void onStop() {
		if (pushReceiver != null) { // 与onStart中的注册成对注销
			unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
		super.onStop();
	}

	/**
	 * Builds the bottom bar in code: a 5-column grid 60dp high, one map per tab holding both
	 * icons, the label and a "clicked" flag that is 1 only for nav_focus.
	 */
	private void initnav(int nav_focus) {
		Log.d("test", "pagecode:" + pagecode);
		gv_navigation = new MyGridView(this);
		gv_navigation.setGravity(Gravity.CENTER);
		gv_navigation.setNumColumns(5); // 设置每行列数
		gv_navigation.setPadding(0, 0, 0, 0);
		gv_navigation.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除默认的背景
		// FILL_PARENT width with a fixed 60dp height, converted to pixels for the current screen
		// density.
		LinearLayout.LayoutParams llgv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				MainActivity.convertDIP2PX(MainActivity.this, 60));
		llgv.bottomMargin = 0;
		llgv.leftMargin = 0;
		llgv.rightMargin = 0;
		llgv.topMargin = 0;

		gv_navigation.setLayoutParams(llgv);

		navarray = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < navigation_item.length; i++) {
			int click = 0;
			if (i == nav_focus) {
				click = 1;
			}
			HashMap<String, Object> navmap = new HashMap<String, Object>();
			navmap.put("nav_img_normal", nav_img_normal[i]);
			navmap.put("nav_img_pressed", nav_img_pressed[i]);
			navmap.put("nav_txt", navigation_item[i]);
			navmap.put("clicked", click);
			navarray.add(navmap);

		}
		navigationAdapter = new NavigationAdapter(MainActivity.this, navarray);

		gv_navigation.setAdapter(navigationAdapter);
		gv_navigation
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Resets every flag so exactly one cell, the tapped one, has clicked 1,
						// then redraws the bar; tapping the current tab still rebuilds its content
						// because showContent always recreates the views.
						for (int j = 0; j < navarray.size(); j++) {
							if (j == position) {
								navarray.get(j).put("clicked", 1);
							} else {
								navarray.get(j).put("clicked", 0);
							}
						}
						navigationAdapter.notifyDataSetChanged();

						showContent(navigation_item_code[position]);
					}
				});
		rl3.addView(gv_navigation);
	}

	/**
	 * Converts dp to pixels and rounds half away from zero: at density 1.5, 25dp becomes 37.5 +
	 * 0.5 = 38px and -5dp becomes -7.5 - 0.5 = -8px.
	 */
	public static int convertDIP2PX(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * Inverse of getNavFocus; an index outside 0 to 4 returns "".
	 */
	public String getPagecode(int index) {
		String ret = "";
		switch (index) {
		case 0:
			ret = "zhuye";
			break;
		case 1:
			ret = "ziliao";
			break;
		case 2:
			ret = "baobiao";
			break;
		case 3:
			ret = "xiaoxi";
			break;
		case 4:
			ret = "gengduo";
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Converts pixels to dp, rounding by adding 0.5 before truncation: 1080px at density 3 gives
	 * 360.5, so 360dp.
	 */
	public static int convertPX2DIP(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Enables JPush logging and initialises it before the alias and tag are registered below.
	 */
	private void initJPush() {
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush

		// When uuid starts with '-', every '-' is removed, not just the first: "-ab-cd" becomes
		// "abcd", while "ab-cd" is sent as it is.
		String jpusheruid = uuid;
		if (jpusheruid.charAt(0) == '-') {
			jpusheruid = jpusheruid.replace("-", "");
		}

		// The validity check is run on uuid, while the alias sent is jpusheruid; the single fixed
		// tag is sent with it, and the outcome arrives in gotResult.
		if (ExampleUtil.isValidTagAndAlias(uuid)) {
			Set<String> tagSet = new LinkedHashSet<String>();
			tagSet.add("cpichn");
			JPushInterface.setAliasAndTags(getApplicationContext(), jpusheruid,
					tagSet, this);
		}

	}

	/* 一级页面内容 */
	public int[] img_zy_btn = { R.drawable.btn_gsxw, R.drawable.btn_bxjt,
			R.drawable.btn_video, R.drawable.btn_lunyu, R.drawable.btn_jifen,
			R.drawable.btn_timu };

	/**
	 * Parallel to img_zy_btn; cell i opens the page that getSecPageCode returns for position i +
	 * 1.
	 */
	public String[] img_zy_name = { "公司新闻", "保险大讲堂", "视频", "新解论语", "积分", "活动" };

	/* 资料库菜单 */
	public int[] img_zlk_btn = { R.drawable.btn_gszc, R.drawable.btn_jbf,
			R.drawable.btn_xzfl, R.drawable.btn_xzyj, R.drawable.btn_zygj,
			R.drawable.btn_khyy, R.drawable.btn_qiandao, R.drawable.btn_meeting,
			R.drawable.btn_khbf };

	/**
	 * Parallel to img_zlk_btn; a tapped cell uses its position both into img_zlk_name for the
	 * title and into SysData.ZLKURL for the address.
	 */
	public String[] img_zlk_name = { "政策", "基本法", "险种费率", "险种佣金", "展业工具",
			"客户预约", "签到", "产说会", "客户经营" };

	public String[] img_zlk_code = { "gszc", "jbf", "xzfl", "xzyj", "zygj",
			"khbf", "qiandao", "huiyi", "khyy" };

	/**
	 * Last count returned by GetTipNumsTask; it starts as "" and is shown on cell 5 of the
	 * materials grid when that grid is rebuilt.
	 */
	private String gettipnum = "";

	/**
	 * Every call removes llmiddle's children and builds the tab again from freshly inflated views;
	 * a code that is not "zhuye", "baobiao", "ziliao" or "xiaoxi" falls into the last branch, the
	 * settings list.
	 */
	private void showContent(String pagecode) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Filled and used only by the "zhuye" branch.
		ArrayList<HashMap<String, Object>> lstimageitem = new ArrayList<HashMap<String, Object>>(); // saImageItems


		if (pagecode.equals("zhuye")) {
			Log.d("test", "show zhuye");

			// Clears the previous tab before the home layout is added at the end of this branch.
			llmiddle.removeAllViews();
			controlView_main = inflater.inflate(R.layout.home_layout, null);
			rl_main_content = (RelativeLayout) controlView_main
					.findViewById(R.id.rl_home_content);
			ll_main_content = (LinearLayout) controlView_main
					.findViewById(R.id.ll_home_content);
			
			
			imghead= (ImageView) controlView_main.findViewById(R.id.img_head);
			// Same path that DownUserPicTask saves to; a cached avatar is shown at once and
			// replaced later if the server has a different file.
			String filep =SysData.rootpath + SysData.syspath +SysData.user_head_path + SysData.userName +".jpg";
			File f = new File(filep);
			if (f.exists()) {
				Bitmap bitmap = getLocalBitmap(filep);					
				imghead.setImageBitmap(bitmap);
			}
			// Checks the server for a newer avatar; its onPostExecute writes into imghead, which
			// has just been assigned above.
			new DownUserPicTask().execute();
			
			tv_huanying =(TextView) controlView_main.findViewById(R.id.txt_home_top_name);
			Log.d("test","huanying:"+SysData.huanying);
			// tv_huanying must be found before this task is started, because its onPostExecute
			// sets the text on that field.
			new UpdateHuanyingTask().execute();
			RelativeLayout rl_home_top = (RelativeLayout) controlView_main
					.findViewById(R.id.rl_home_top);
			WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Band heights come from the screen height with integer division before the multiply:
			// at 1920px and density 3, (1920 - 300) / 5 * 3 = 972 for the grid area.
			int winHeight = winManager.getDefaultDisplay().getHeight();
			int rl1Height_main = ((winHeight - convertDIP2PX(
					MainActivity.this, 100)) / 5 * 3);
			int winwidth = winManager.getDefaultDisplay().getWidth();
			Log.d("width", "winHeight" + winHeight + "winwidth" + winwidth);

			// Top band is (winHeight - 70dp) / 5 * 2: with the same screen, (1920 - 210) / 5 =
			// 342, times 2 is 684px.
			RelativeLayout.LayoutParams llgv1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					(winHeight - convertDIP2PX(MainActivity.this, 70)) / 5 * 2);
			rl_home_top.setLayoutParams(llgv1);
			int topheight = (winHeight - convertDIP2PX(MainActivity.this, 70)) / 5 * 2;
			RelativeLayout rlhead = (RelativeLayout) controlView_main
					.findViewById(R.id.rl_home_tophead);
			// Avatar area takes three fifths of the top band: 684 / 5 = 136, times 3 is 408px.
			RelativeLayout.LayoutParams llgv2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					topheight / 5 * 3);
			rlhead.setLayoutParams(llgv2);
			
			data = null;

			final GridView gv = (GridView) controlView_main
					.findViewById(R.id.gridview_main);
			
			
			// Grid sizing is done in dp: three columns with padding 20dp on both sides and two 6dp
			// gaps, then converted back to pixels.
			padding = 20;
			int winwidthdp = convertPX2DIP(MainActivity.this, winwidth);
			// Example at 1080px wide and density 3: 360dp, (360 - 40 - 12) / 3 = 102dp, so column
			// = 306px.
			int coldp = (winwidthdp - padding * 2 - 6 * 2) / 3;
			int column = MainActivity.convertDIP2PX(MainActivity.this, coldp);		
			
			// Continuing the example, 972px is 324dp, so each of the two rows gets (324 - 40 - 12)
			// / 2 = 136dp, which is 408px.
			int winheightdp = convertPX2DIP(MainActivity.this, rl1Height_main);
			
			int gvheightdp = (winheightdp-padding*2-6*2)/2;
			int gvheight = MainActivity.convertDIP2PX(MainActivity.this,gvheightdp);
			// Caps the row height at the column width so a cell is never taller than it is wide;
			// in the example 408 becomes 306.
			if(gvheight>column){
				gvheight = column;
			}
			Log.d("width", "rl1Height_main:"+rl1Height_main+"--coldp:"+column+"---gvheightdp:"+gvheight+"---20:"+MainActivity.convertDIP2PX(MainActivity.this, 20));
			// If the column is wider than the row minus 20dp, the image takes the row minus 20dp,
			// otherwise the column minus 6dp; in the example 306 > 306 - 60, so imgheight is 246.
			int imgheight = ((column > (gvheight-MainActivity.convertDIP2PX(MainActivity.this, 20)))?(gvheight-MainActivity.convertDIP2PX(MainActivity.this, 20)):(column-MainActivity.convertDIP2PX(MainActivity.this, 6)));
			// Caps the image at 200px whatever the screen, so the example's 246 ends up as 200.
			if(imgheight>200){
				imgheight=200;
			}
			Log.d("width", column+"---gvheightdp:"+gvheightdp+"----imgheight:"+imgheight);

			gv.setColumnWidth(column); // 设置列表项宽
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除默认的背景
			gv.setVerticalScrollBarEnabled(false);
			gv.setLongClickable(false);

			for (int i = 0; i < this.img_zy_name.length; i++) {
				HashMap<String, Object> map_zy = new HashMap<String, Object>();
				map_zy.put("itemimage", this.img_zy_btn[i]);
				map_zy.put("itemtext", this.img_zy_name[i]);
				map_zy.put("tipnum", "0");
				lstimageitem.add(map_zy);
			}

			MainGvAdapter saImageItems = new MainGvAdapter(MainActivity.this, lstimageitem,
					column, gvheight, imgheight);

			gv.setAdapter(saImageItems);
			// Consuming only ACTION_MOVE stops the grid from scrolling, while down and up events
			// still reach the item click handling.
			gv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 屏蔽滑动
					return (event.getAction() == MotionEvent.ACTION_MOVE);

				}
			});

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Converts to the 1-based position that getSecPageCode expects: the fifth cell
					// (arg2 4) gives 5, "jifen", and opens JifenActivity, as the sixth cell also
					// does.
					int position = arg2 + 1;
					String secpagecode = getSecPageCode("zhuye", position);
					
					Intent intent = new Intent();
					// Position 4 opens LunyuActivity, positions 1 to 3 open SecondActivity, and 5
					// and 6 open JifenActivity.
					if(position==4){
						intent.setClass(MainActivity.this, LunyuActivity.class);
					}else if(position<4){
						intent.setClass(MainActivity.this,
								SecondActivity.class);	
					}else{
						intent.setClass(MainActivity.this,
								JifenActivity.class);	
					}
					// Child screens get the same extras a launch of this activity carries, with
					// pushmsgflag 0 so a notification launch is not repeated.
					intent.putExtra("fstpagecode", "zhuye");
					intent.putExtra("sedpagecode", secpagecode);
					intent.putExtra("appmsg", appmsg);
					intent.putExtra("pushmsgflag", 0);
					startActivity(intent);

				}
			});

			llmiddle.addView(controlView_main);

		} else if (pagecode.equals("baobiao")) {

			// Clearing data tells the push receiver and the list tasks that the message list is no
			// longer shown.
			data = null;
			controlView_other = inflater.inflate(R.layout.other_content_layout,
					null);
			rl_other_content = (RelativeLayout) controlView_other
					.findViewById(R.id.rl_other_content);
			txttop = (TextView) controlView_other.findViewById(R.id.txttop);

			txttop.setText("报表");
			// 显示gif
			mygifview = (GifView) controlView_other.findViewById(R.id.gifbb);
			// 设置背景gif图显示方式，对于较大的图，最好以Zoom方式显示
			mygifview.setGifImageType(GifView.GifImageType.COVER);
			mygifview.setGifImage(R.drawable.loading1);

			RelativeLayout.LayoutParams paramgif = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Centres the loading overlay (gif plus tip text), which the WebViewClient below shows
			// while a page loads and hides when it finishes.
			paramgif.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlloading = (RelativeLayout) controlView_other
					.findViewById(R.id.rlloading);
			ltiptext = (TextView) controlView_other
					.findViewById(R.id.loadingtip);
			rlloading.setLayoutParams(paramgif);

			// A new WebView is created on each visit, with JavaScript on and the user agent taken
			// from SysData.
			WebView wv = new WebView(MainActivity.this);
			wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings websetting = wv.getSettings();
			websetting.setJavaScriptEnabled(true);
			websetting.setUserAgentString(SysData.useragent);

			wv.requestFocus();

			// webview回调函数,处理网页打开失败等问题
			wv.setWebViewClient(new WebViewClient() {

				// Shows a toast, then goes back if the WebView has history; otherwise it replaces
				// the page body with SysData.ERROR_TIP through a javascript: URL.
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(MainActivity.this, "网页无法打开，请稍后重试", Toast.LENGTH_LONG)
							.show();
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// Going back avoids leaving the failed page on screen when an earlier page
					// exists.
					if (view.canGoBack()) {
						view.goBack();
					} else {
						view.loadUrl("javascript:document.body.innerHTML=\""
								+ SysData.ERROR_TIP + "\"");
					}
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// The three overlay views are shown together here and hidden together in
					// onPageFinished.
					mygifview.setVisibility(View.VISIBLE);
					rlloading.setVisibility(View.VISIBLE);
					ltiptext.setVisibility(View.VISIBLE);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mygifview.setVisibility(View.GONE);
					rlloading.setVisibility(View.GONE);
					ltiptext.setVisibility(View.GONE);
				}
			});

			// 报表url处理
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			// sid2 is the MD5 hex of the upper-cased user name, a "+" and today's date as yyyyMMdd
			// in the device's default time zone, so it changes every day.
			String nowtime = df.format(new Date());
			String timestamp = MD5(SysData.userName.toUpperCase() + "+"
					+ nowtime);

			// The query string is not sent as it is: WebBasem.getWebbase_encode turns it into the
			// single avgstr parameter.
			String tmp = "sid1=" + SysData.userName.toUpperCase() + "&sid2="
					+ timestamp;
			String http = "http://wx.mobileportal.example:9100/mobile/bbxt/zytb_getbb.php?avgstr="
					+ WebBasem.getWebbase_encode(tmp);

			wv.loadUrl(http);

			// The WebView is added only after loading has started; the old tab is removed before
			// the new one is attached.
			llmiddle.removeAllViews();
			rl_other_content.setBackgroundColor(Color.parseColor("#ffffff"));
			rl_other_content.addView(wv);
			llmiddle.addView(controlView_other);
		} else if (pagecode.equals("ziliao")) {
			// A new list for every visit; GetTipNumsTask writes into whichever list this field
			// holds when it finishes.
			lstimageitemzlk = new ArrayList<HashMap<String, Object>>();
			data = null;
			controlView_other = inflater.inflate(R.layout.other_content_layout,
					null);
			rl_other_content = (RelativeLayout) controlView_other
					.findViewById(R.id.rl_other_content);
			txttop = (TextView) controlView_other.findViewById(R.id.txttop);
			txttop.setText("资料库");

			// Both tasks can be started before the grid exists, because showContent runs on the
			// main thread and their onPostExecute cannot run until it returns, by which time the
			// list and adapter are set.
			new GetTipNumsTask().execute();
			new GetUserQdcodeTask().execute();

			llmiddle.removeAllViews();
			final GridView gv = new GridView(this);

			gv.setGravity(Gravity.CENTER);
			gv.setNumColumns(3); // 设置每行列数
			gv.setHorizontalSpacing(convertDIP2PX(MainActivity.this, 6));
			gv.setVerticalSpacing(convertDIP2PX(MainActivity.this, 6));

			WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int winwidth = winManager.getDefaultDisplay().getWidth();

			// Only the 20dp sides and one 6dp gap are taken off: 360dp gives (360 - 40 - 6) / 3 =
			// 104dp, 312px at density 3, and an image of 312 - 60 = 252 that is capped at 200.
			int coldp = (convertPX2DIP(MainActivity.this, winwidth) - 20 * 2 - 6) / 3;
			int column = MainActivity.convertDIP2PX(MainActivity.this, coldp);
			int imgheight = column - MainActivity.convertDIP2PX(MainActivity.this, 20);			
			if(imgheight>200){
				imgheight=200;
			}

			gv.setColumnWidth(column); // 设置列表项宽
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除默认的背景
			gv.setVerticalScrollBarEnabled(false);
			gv.setLongClickable(false);

			LinearLayout.LayoutParams llgv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			gv.setLayoutParams(llgv);

			for (int i = 0; i < this.img_zlk_name.length; i++) {
				HashMap<String, Object> map_zlk = new HashMap<String, Object>();
				map_zlk.put("itemimage", this.img_zlk_btn[i]);
				map_zlk.put("itemtext", this.img_zlk_name[i]);
				// Only cell 5 shows a count; it starts with the last value from an earlier visit
				// and is refreshed by GetTipNumsTask.
				if (i == 5) {
					map_zlk.put("tipnum", gettipnum);
				} else {
					map_zlk.put("tipnum", "0");
				}
				lstimageitemzlk.add(map_zlk);
			}
			Log.d("jmj","column:"+column+"----imgheight:"+imgheight);
			// Passing column as the cell height as well makes the cells square.
			saImageItemszlk = new MainGvAdapter(MainActivity.this,lstimageitemzlk, column, column, imgheight);
			gv.setAdapter(saImageItemszlk);

			// Same move-blocking as the home grid: the materials grid can't be scrolled, only
			// tapped.
			gv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return (event.getAction() == MotionEvent.ACTION_MOVE);

				}
			});

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Position 6 opens SigninActivity with no extras; every other position opens
					// WebJSZlkActivity with an address built below.
					if (position == 6) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this,
								SigninActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this,
								WebJSZlkActivity.class);
						intent.putExtra("pagelevel", "1");
						intent.putExtra("fstpagecode", "ziliao");
						intent.putExtra("srcname", img_zlk_name[position]);
						String http = "";
						// Positions 0, 1 and 4 also send sid2 = position + 1 (position 4 sends 5);
						// 2, 3, 5, 7 and 8 send only sid1 and device; any other position uses the
						// bare ZLKURL entry.
						if (position == 0 || position == 1 || position == 4) {
							http = SysData.ZLKURL[position] + "?avgstr="
									+ WebBasem.getWebbase_encode("sid1="
											+ SysData.userName.toUpperCase()
											+ "&sid2=" + (position + 1)
											+ "&device=ad");
						} else if (position == 2 || position == 3 || position == 5
								|| position == 7 || position == 8) {
							http = SysData.ZLKURL[position]
									+ "?avgstr="
									+ WebBasem.getWebbase_encode("sid1="
											+ SysData.userName.toUpperCase()
											+ "&device=ad");
						} else {
							http = SysData.ZLKURL[position];
						}

						// The activity is started only when an address was produced.
						if (!http.equals("")) {
							intent.putExtra("srchttp", http);
							intent.putExtra("appmsg", appmsg);
							intent.putExtra("pushmsgflag", 0);
							Log.d("jmj", http);
							startActivity(intent);
						}
					}

				}
			});

			// Centres the three columns: at 1080px with 312px columns, (1080 - 936) / 2 = 72, plus
			// 6dp (18px) gives 90px on each side.
			int paddingleft = (winwidth - column * 3) / 2
					+ convertDIP2PX(MainActivity.this, 6);
			rl_other_content.setPadding(paddingleft,
					convertDIP2PX(MainActivity.this, 20), paddingleft, 0);

			rl_other_content.setGravity(Gravity.CENTER);
			rl_other_content.addView(gv);
			llmiddle.addView(controlView_other);
		} else if (pagecode.equals("xiaoxi")) {
			// The message tab: a swipe list of senders that is filled first from the network or
			// the local database by ListMsgNetTask.
			controlView_other = inflater.inflate(R.layout.other_content_layout,
					null);
			txttop = (TextView) controlView_other.findViewById(R.id.txttop);
			rl_other_content = (RelativeLayout) controlView_other
					.findViewById(R.id.rl_other_content);
			txttop.setText("消息");
			llmiddle.removeAllViews();
			
			mygifview = (GifView) controlView_other.findViewById(R.id.gifbb);
			// 设置背景gif图显示方式
			mygifview.setGifImageType(GifView.GifImageType.COVER);
			mygifview.setGifImage(R.drawable.loading1);
			rlloading = (RelativeLayout) controlView_other
					.findViewById(R.id.rlloading);
			ltiptext = (TextView) controlView_other
					.findViewById(R.id.loadingtip);
			RelativeLayout.LayoutParams paramgif = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramgif.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlloading.setLayoutParams(paramgif);

			// The loading overlay is shown at once and stays until ListMsgNetTask's onPostExecute
			// hides it.
			mygifview.setVisibility(View.VISIBLE);
			rlloading.setVisibility(View.VISIBLE);
			ltiptext.setVisibility(View.VISIBLE);
			
			// R.id.back and R.id.front name the two layers of each row that a swipe slides apart.
			swipelistview = new SwipeListView(this, R.id.back, R.id.front);

			// A non-null data tells RealTimeMsgReceiver and the list tasks that the message list
			// is on screen.
			data = new ArrayList<MsgUser>();

			// Swipe settings are stored in the shared SettingsManager and read back from it;
			// reload later applies them again with the offset converted from dp.
			final SettingsManager settings = SettingsManager.getInstance();
			settings.setSwipeActionLeft(1);
			settings.setSwipeMode(3);
			settings.setSwipeOpenOnLongPress(false);
			settings.setSwipeOffsetLeft(200);

			swipelistview.setSwipeMode(settings.getSwipeMode());
			swipelistview.setSwipeActionLeft(settings.getSwipeActionLeft());
			swipelistview.setOffsetLeft(settings.getSwipeOffsetLeft());
			swipelistview.setLongClickable(false);

			swipelistview.setDivider(null);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			swipeadapter = new MySwipeAdapter(this, data);
			swipelistview.setSwipeOpenOnLongPress(false);

			swipelistview
					.setSwipeListViewListener(new BaseSwipeListViewListener() {
						@Override
						public void onOpened(int position, boolean toRight) {
						}

						@Override
						public void onClosed(int position, boolean fromRight) {
						}

						@Override
						public void onListChanged() {
						}

						@Override
						public void onMove(int position, float x) {
						}

						@Override
						public void onStartOpen(int position, int action,
								boolean right) {
							Log.d("swipe", String.format(
									"onStartOpen %d - action %d", position,
									action));
						}

						@Override
						public void onStartClose(int position, boolean right) {
							Log.d("swipe", String.format("onStartClose %d",
									position));
						}

						@Override
						public void onClickFrontView(int position) {
							Log.d("swipe", String.format("onClickFrontView %d msgid is  %s",
									position, data.get(position).getSenduser()));
							// Values are read before the unread count is reset, so MessageActivity
							// receives the count the row showed.
							String suser = data.get(position).getSenduser();
							String showname = data.get(position).getShowname();
							String icount = data.get(position).getIcount();
							String headpic = data.get(position).getPichttp();
							// Keeps only the file name after the last '/', e.g. "a/b/c.png" gives
							// "c.png", which is how avatars are named in the local head folder.
							String uheadname = headpic.substring(headpic
									.lastIndexOf("/") + 1);
							// Clears the unread badge in memory, redraws, and then clears it in
							// the database through updateMsgUserItem.
							data.get(position).setIcount("0");
							swipeadapter.notifyDataSetChanged();
							updateMsgUserItem(suser);
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									MessageActivity.class);
							intent.putExtra("suser", suser);
							intent.putExtra("showname", showname);
							intent.putExtra("icount", icount);
							intent.putExtra("appmsg", appmsg);
							intent.putExtra("pushmsgflag", 0);
							intent.putExtra("uuid", uuid);
							intent.putExtra("userhead", uheadname);
							
							
							startActivity(intent);

						}

						@Override
						public void onClickBackView(int position) {
							Log.d("swipe", String.format(
									"aaazonClickBackView %d", position));
						}

						@Override
						public void onDismiss(int[] reverseSortedPositions) {
							// Positions come sorted from highest to lowest, so removing them in
							// this order keeps the lower indices valid: for [5, 2], row 5 is
							// removed before row 2.
							for (int position : reverseSortedPositions) {
								Log.d("deletemid", "delete pos:" + position
										+ ";id:" + data.get(position).getSenduser());
								String delitemid = data.get(position)
										.getSenduser();
								deleteMsgUserItem(delitemid);
								data.remove(position);
							}
							swipeadapter.notifyDataSetChanged();
							swipelistview.resetScrolling();
						}

					});
			swipelistview.setAdapter(swipeadapter);
			// Applies the swipe settings again, replacing the raw offset of 200 set above with
			// 200dp converted to pixels.
			reload();

			// Fills data in the background; until it finishes the list is empty and the loading
			// overlay is visible.
			new ListMsgNetTask().execute();

			rl_other_content.addView(swipelistview);

			llmiddle.addView(controlView_other);

		} else {
			// Settings tab, also used for any unknown page code: three fixed rows, user info at 0,
			// feedback at 1 and update check at 2.
			controlView_other = inflater.inflate(R.layout.other_content_layout,
					null);
			txttop = (TextView) controlView_other.findViewById(R.id.txttop);
			rl_other_content = (RelativeLayout) controlView_other
					.findViewById(R.id.rl_other_content);

			txttop.setText("更多");
			llmiddle.removeAllViews();

			// Built from SimpleAdapter over maps with "itemimage" and "itemtext", bound to the
			// icon and text views of each row.
			CornerListView clvuser = new CornerListView(this);
			List<Map<String, Object>> lstuser = new ArrayList<Map<String, Object>>();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			clvuser.setLayoutParams(lp);

			Map<String, Object> mapuser = new HashMap<String, Object>();
			Map<String, Object> mapsetting = new HashMap<String, Object>();
			Map<String, Object> mapupdate = new HashMap<String, Object>();
			mapuser.put("itemtext", "个人信息");
			mapuser.put("itemimage", R.drawable.user_msg);
			lstuser.add(mapuser);

			mapsetting.put("itemimage", R.drawable.yijian);
			mapsetting.put("itemtext", "意见反馈");
			lstuser.add(mapsetting);

			mapupdate.put("itemimage", R.drawable.more_setting);
			mapupdate.put("itemtext", "检查更新");
			lstuser.add(mapupdate);

			SimpleAdapter adapteruser = new SimpleAdapter(this, lstuser,
					R.layout.main_tab_setting_list_item, new String[] {
							"itemimage", "itemtext" }, new int[] {
							R.id.setting_list_item_icon,
							R.id.setting_list_item_text });
			clvuser.setAdapter(adapteruser);
			clvuser.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return (event.getAction() == MotionEvent.ACTION_MOVE);
				}
			});
			clvuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Row 2 reads this app's versionName and starts UpdateAppTask; a
					// NameNotFoundException is only printed and nothing else happens.
					if (position == 2) {
						PackageManager manager = MainActivity.this
								.getPackageManager(); // 获取应用id信息
						PackageInfo info;
						try {
							info = manager.getPackageInfo(getPackageName(), 0);
							String vername = info.versionName;
							new UpdateAppTask().execute(vername);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						// Rows 0 and 1 use their position directly into these two-element arrays
						// to pick the title and the getURL code.
						String[] srcname = { "个人信息", "意见反馈" };
						String[] srccode = { "usermsg", "yjfk" };

						Intent intent = new Intent();
						intent.setClass(MainActivity.this, WebActivity.class);
						intent.putExtra("pagelevel", "1");
						intent.putExtra("fstpagecode", "gengduo");
						intent.putExtra("srcname", srcname[position]);
						intent.putExtra("srchttp", getURL(srccode[position]));
						intent.putExtra("appmsg", appmsg);
						intent.putExtra("pushmsgflag", 0);
						startActivity(intent);
					}

				}
			});

			rl_other_content.addView(clvuser);

			llmiddle.addView(controlView_other);
		}

	}

	/**
	 * Same mapping from page code to tab index as getNavFocus, with 0 for unknown codes.
	 */
	private int getPageIndex(String pageCode) {
		int ret = 0;

		if (pageCode.equals("zhuye")) {
			ret = 0;
		} else if (pageCode.equals("ziliao")) {
			ret = 1;
		} else if (pageCode.equals("baobiao")) {
			ret = 2;
		} else if (pageCode.equals("xiaoxi")) {
			ret = 3;
		} else if (pageCode.equals("gengduo")) {
			ret = 4;
		}
		return ret;
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 * 
	 * @param file
	 */
	private String getMIMEType(File file) {
		// Takes the text after the last '.', lowercased; with no dot, lastIndexOf gives -1 and the
		// whole name is used, and "update.APK" gives "apk", the package archive type.
		String type = "*/*";
		String fName = file.getName();

		/* 获取文件的后缀名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		if (end.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (end.equals("pdf")) {
			return "application/pdf";
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			return "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			return "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			return "image/*";
		}

		return type;
	}


	/**
	 * Android获取一个用于打开File文件的intent
	 * 
	 * @param file
	 * @return Intent
	 */
	public Intent getFileIntent(File file) {
		// 取得文件Uri
		Uri uri = Uri.fromFile(file);
		// 取得文件MIME类型
		String type = getMIMEType(file);
		Log.i("tag", "type=" + type);
		// 新建Intent
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets the viewer, here the package installer, start in its own
		// task.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 仅设置Data，让系统选择进行何种操作
		intent.setDataAndType(uri, type);
		return intent;
	}

	/* 显示下载进度条 */
	private void showProgressDialog() {

		// A dialog is created only when none is shown, so repeated calls don't stack dialogs.
		if (mDialog == null) {
			mDialog = new ProgressDialog(MainActivity.this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在加载 ，请等待...");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);// 返回键取消进度条 fasle代表不可取消。
			mDialog.setCanceledOnTouchOutside(false);
			// Clears the field when the user cancels with the back key, so the next
			// showProgressDialog can create a new one.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			mDialog.show();
		}
	}

	/* 关闭进度条 */
	private void closeProgressDialog() {

		// Also called from DownloaderTask.onPostExecute, so it has to tolerate a dialog the user
		// already dismissed.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

	}

	/**
	 * Runs the update download: the URL comes in params[0], the background step returns the saved
	 * file name or null, and onPostExecute opens the installer.
	 */
	private class DownloaderTask extends AsyncTask<String, Void, String> {
		public DownloaderTask() {

		}

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			// The file name is the URL-decoded last segment: "app%20v2.apk" is saved as "app
			// v2.apk" in external storage.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			fileName = URLDecoder.decode(fileName);
			Log.i("tag", "fileName=" + fileName);
			File directory = Environment.getExternalStorageDirectory();
			File file = new File(directory, fileName);

			// A file left by an earlier run is reused only if it is signed like this app;
			// otherwise it is deleted and downloaded again.
			if (file.exists()) {
				if (isSignedLikeThisApp(file)) {
					Log.i("tag", "The file has already exists.");
					return fileName;
				}
				file.delete();
			}
			try {

				HttpClient client = new DefaultHttpClient();
				// 参数为要下载的apk url地址
				HttpGet get = new HttpGet(url);
				// Any exception from the request or the stream ends in the catch below, which
				// returns null.
				HttpResponse response = client.execute(get);
				// 获取状态码
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					// 返回结果实体内容
					HttpEntity entity = response.getEntity();
					// 以流的形式接收内容
					InputStream input = entity.getContent();
					// 将流写入SD卡
					writeToSDCard(fileName, input);
					input.close();
					// Checks the signature after writing: if the file is missing (storage not
					// mounted) or signed differently, it is deleted and null is returned.
					if (!isSignedLikeThisApp(file)) {
						file.delete();
						fileName = null;
					}
				} else {
					fileName = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes onPostExecute show the connection error toast.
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
			// Rebuilds the File from the same external storage directory and the returned name,
			// then opens it with getFileIntent.
			super.onPostExecute(result);
			closeProgressDialog();
			if (result == null) {

				Toast t = Toast.makeText(MainActivity.this, "连接错误！请稍后再试！",
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {
				Toast t = Toast.makeText(MainActivity.this, "升级包已下载，请安装更新。",
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				File directory = Environment.getExternalStorageDirectory();

				// result is only the name, so the directory must match the one doInBackground and
				// writeToSDCard used.
				File file = new File(directory, result);
				Log.i("tag", "Path=" + file.getAbsolutePath());
				Intent intent = getFileIntent(file);
				startActivity(intent);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the spinner is visible for the
			// whole download.
			showProgressDialog();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Returns true only when the archive can be parsed, carries signatures, declares this app's
	 * package name and has signatures equal to the installed ones.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// An unreadable or missing file gives a null archive, so it is rejected here.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same number of signatures, in the same order, each equal
			// to the installed one.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 向SD卡中写入文件。
	 * 
	 * @param fileName
	 *            文件名
	 * @param input
	 *            输入流
	 */
	public void writeToSDCard(String fileName, InputStream input) {
		// Writes only when external storage is mounted; otherwise nothing is written and only a
		// log line records it.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File directory = Environment.getExternalStorageDirectory();
			File file = new File(directory, fileName);
			try (FileOutputStream fos = new FileOutputStream(file)) {

				byte[] b = new byte[2048];
				int j = 0;
				// read returns -1 at end of stream; each pass writes exactly the j bytes read into
				// the 2048-byte buffer.
				while ((j = input.read(b)) != -1) {
					fos.write(b, 0, j);
				}
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.i("tag", "NO SDCard.");
		}
	}

	/**
	 * Reapplies the shared swipe settings to the list, converting the left offset from dp to
	 * pixels.
	 */
	protected void reload() {

		final SettingsManager settings = SettingsManager.getInstance();

		swipelistview.setSwipeMode(settings.getSwipeMode());
		swipelistview.setSwipeActionLeft(settings.getSwipeActionLeft());
		swipelistview.setOffsetLeft(convertDpToPixel(settings
				.getSwipeOffsetLeft()));
		swipelistview.setLongClickable(false);

	}

	/**
	 * Uses densityDpi / 160 and truncates: 200dp at 480dpi gives 600px.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
	/**
	 * Marks the sender's messages for the current user as read in the local database; the sender
	 * id is trimmed before the lookup.
	 */
	protected void updateMsgUserItem(String senduser) {
		MSGDBAdapter msgadapter = new MSGDBAdapter(this);
		msgadapter.open();
		msgadapter.updateMsgUser(senduser.trim(), SysData.userName);
		msgadapter.close();
	}
	
	/**
	 * Removes the sender row and all of its messages for the current user from the local database,
	 * then tells the server on a separate thread.
	 */
	protected void deleteMsgUserItem(final String delitemid) {
		MSGDBAdapter msgadapter = new MSGDBAdapter(this);
		msgadapter.open();
		msgadapter.deleteMsgUser(delitemid, SysData.userName);
		msgadapter.deleteDataBySu(delitemid,SysData.userName);
		msgadapter.close();

		// Records the deleted sender before the request is sent.
		delsduser = delitemid;

		// The network call runs on a plain thread because network access on the main thread is not
		// allowed; its reply is ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String webstr = "{\"mtdName\":\"UpdateMsg\",\"mtdAvg\":{\"domsgtype\":\"deleteall\",\"uuid\":\""
						+ uuid + "\",\"senduser\":\"" + delitemid + "\"}}";
				MobileWebService mwebserviced = new MobileWebService();

				mwebserviced.getWebService(webstr);
			}
		}).start();
	}
	/**
	 * Returns the feedback page for "yjfk" (carrying the uuid) or the user info page for "usermsg"
	 * (carrying the user name); any other code gives "".
	 */
	private String getURL(String secpcode) {
		String ret = "";
		if (secpcode.equals("yjfk")) {
			ret = "http://wx.mobileportal.example:9100/mobile/grbg/yjfky.php?avgstr="
					+ WebBasem.getWebbase_encode("uuid=" + uuid);
			
		} else if (secpcode.equals("usermsg")) {
			ret = "http://wx.mobileportal.example:9100/mobile/appabouty.php?avgstr="
					+ WebBasem.getWebbase_encode("userid=" + SysData.userName);
		}
		return ret;
	}

	/**
	 * Maps a 1-based home cell position to its second-level page code; other first pages or
	 * positions outside 1 to 6 return null.
	 */
	protected String getSecPageCode(String fstPage, int pos) {
		String ret = null;
		if (fstPage.equals("zhuye")) {
			switch (pos) {
			case 1:
				ret = "GSTZ";
				break;
			case 2:
				ret = "djt";
				break;
			case 3:
				ret = "wdy";
				break;
			case 4:
				ret = "lunyu";
				break;
			case 5:
				ret = "jifen";
				break;
			case 6:
				ret = "huodong";
				break;
			default:
				break;
			}
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Asks before leaving; confirming unregisters the push receiver and clears the field so onStop
	 * won't unregister it again, then SysExitUtil.exit closes the screens.
	 */
	protected void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",

		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				// Must come before SysExitUtil.exit so the receiver is released while this
				// activity is still alive.
				MainActivity.this.unregisterReceiver(pushReceiver);
				pushReceiver = null;
				// 关闭activity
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		// 具体动作
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a held back key opens the dialog, so holding the key does
			// not stack dialogs.
			if (event.getRepeatCount() == 0) {
				dialog();

			}

			// Back is always consumed, so this activity never finishes through the default back
			// handling.
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**将Bitmap以PNG格式写入SD卡头像目录中的一个文件
		 * @param bm 需要写的图片
		 * @param fileName 图片的文件名
		 */
		
	public void saveFile(Bitmap bm, String fileName) throws IOException {  
		  
	    // mkdir creates only the last folder, so the parent folders must already exist for the
	    // save to work.
	    File dirFile = new File(SysData.rootpath+SysData.syspath+SysData.user_head_path);  
	    if(!dirFile.exists()){  
	        dirFile.mkdir();  
	    }  
	    // Files go into the same head folder that getLocalBitmap reads from in the list tasks and
	    // on the home tab.
	    File myCaptureFile = new File(SysData.rootpath+SysData.syspath+SysData.user_head_path + fileName);  
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
	    try {  
	        // PNG is lossless, so Android ignores the quality value 80 for this format.
	        bm.compress(Bitmap.CompressFormat.PNG, 80, bos);  
	        bos.flush();  
	    } finally {  
	        bos.close();  
	    }  
	}  
	
	/** 
	    * 加载本地图片 
	    * @param url 
	    * @return 
	    */  
	   public static Bitmap getLocalBitmap(String url) {  
	        // Returns null when the file can't be opened; decodeStream also gives null for data it
	        // can't decode.
	        try (FileInputStream fis = new FileInputStream(url)) {  
	             return BitmapFactory.decodeStream(fis);  // /把流转化为Bitmap图片  
	                  
	        } catch (IOException e) {  
	             e.printStackTrace();  
	             return null;  
	        }  
	   }  
	   /**
	    * Downloads and decodes an image, returning null on a malformed URL, an I/O error or data
	    * that isn't an image.
	    */
	   public Bitmap returnBitMap(String url) {  
		   URL myFileUrl = null;  
		   Bitmap bitmap = null;  
		   try {  
			   myFileUrl = new URL(url);  
		   } catch (MalformedURLException e) {  
		   e.printStackTrace();  
		   return bitmap;  
		   }  

		   try {  
			   HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();  
			   conn.setDoInput(true);  
			   // Reads time out after 10000 ms, so a stalled server makes the calling background
			   // task give up on that image.
			   conn.setReadTimeout(10000);
			   conn.connect();  

			   InputStream is = conn.getInputStream();  
			   bitmap = BitmapFactory.decodeStream(is);  
			   is.close();  
			   conn.disconnect();
		   } catch (IOException e) {  
		   e.printStackTrace();  
		   }  

		   return bitmap;  
	   }  
	   /** 
	    * MD5生成32位md5码 
	    *  
	    * @param str 待加密字符串 
	    * @return 返回32位md5码 
	    */  
	   public static String MD5(String str) {  
	       // Returns "" if the MD5 algorithm is unavailable, and otherwise a 32-character
	       // lowercase hex string.
	       MessageDigest md5;  
	       try {  
	           md5 = MessageDigest.getInstance("MD5");  
	       } catch (Exception e) {  
	           e.printStackTrace();  
	           return "";  
	       }  
	       // 每个字符只取低8位  
	       char[] charArray = str.toCharArray();  
	       byte[] byteArray = new byte[charArray.length];  
	       for (int i = 0; i < charArray.length; i++) {  
	           // Each char keeps only its low 8 bits, e.g. 'A' is 0x41; characters above 0xFF lose
	           // their high byte.
	           byteArray[i] = (byte) charArray[i];  
	       }  
	       byte[] md5Bytes = md5.digest(byteArray);  
	       // 把密文转换成十六进制的字符串形式  
	       StringBuffer hexValue = new StringBuffer();  
	       for (int i = 0; i < md5Bytes.length; i++) {  
	           // Masking with 0xff makes the byte unsigned, and values under 16 get a leading
	           // zero: 0x0a becomes "0a", not "a".
	           int val = md5Bytes[i] & 0xff;  
	           if (val < 16) {  
	               hexValue.append("0");  
	           }  
	           hexValue.append(Integer.toHexString(val));  
	       }  
	       return hexValue.toString();  
	   }
	   
	/**
	 * Code 0 means the alias and tags were accepted; any other code is only logged, nothing
	 * retries.
	 */
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		switch (code) {
		case 0:
			logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
			Log.i("jpush", logs);
			break;
		default:
			logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
			Log.e("jpush", logs);
		}

	}

	/**
	 * Fetches the count for the materials grid's cell 5; offline it returns "0" without calling
	 * the service.
	 */
	public class GetTipNumsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			String ret = "0";
			DetectionNetwork dn = new DetectionNetwork();

			boolean netflag = dn.hasActiveInternetConnection(MainActivity.this,
					"http://app.mobileportal.example:9100");

			// The service is called only after the reachability check passes; the raw reply string
			// is used as the count.
			if (netflag) {
				String webstrtip = "{\"mtdName\":\"getcdnum\",\"mtdAvg\":{\"empno\":\""
						+ SysData.userName + "\"}}";
				MobileWebService mwebsvrtip = new MobileWebService();
				ret = mwebsvrtip.getWebService(webstrtip);

				Log.d("jmj", "tip ret:" + ret);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final String result) {
				// Stores the count for later rebuilds and updates row 5 of the current materials
				// list.
				gettipnum = result;
				lstimageitemzlk.get(5).put("tipnum", gettipnum);
				saImageItemszlk.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches a value for the current user and stores it in SysData.qdcode, or "0" when offline.
	 */
	public class GetUserQdcodeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			String ret = "0";
			DetectionNetwork dn = new DetectionNetwork();
			boolean netflag = dn.hasActiveInternetConnection(MainActivity.this,
					"http://app.mobileportal.example:9100");
			if (netflag) {
				String webstrtip = "{\"mtdName\":\"getsaleattr\",\"mtdAvg\":{\"empno\":\""
						+ SysData.userName + "\"}}";
				MobileWebService mwebsvrtip = new MobileWebService();
				ret = mwebsvrtip.getWebService(webstrtip);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final String result) {
			Log.d("jmj", "qdcode ret :" + result);
			// Written on the main thread in onPostExecute; other screens read it from SysData.
			SysData.qdcode = result;
		}

	}

	/**
	 * Builds the sender list: online it replaces the cached rows with the server's, offline it
	 * reads the cache, and in both cases each row gets a cached avatar or the default one.
	 */
	public class ListMsgNetTask extends AsyncTask<Void, Void, List<MsgUser>> {
		/**
		 * JSON array of rows whose avatar was missing, each with its row index, sender id and
		 * encoded URL, handed to UpdateUserPicTask after the list is shown.
		 */
		String heads = null;

		@Override
		protected List<MsgUser> doInBackground(Void... args) {
			List<MsgUser> datatemp = new ArrayList<MsgUser>();
			MSGDBAdapter msdba = new MSGDBAdapter(MainActivity.this);
			msdba.open();

			DetectionNetwork dn = new DetectionNetwork();
			boolean netflag = dn.hasActiveInternetConnection(MainActivity.this,
					"http://app.mobileportal.example:9100");
			// A failed reachability check switches to the local database branch below.
			if (netflag) {
				DeBase64 debase = new DeBase64();
				// 获取用户列表
				String webstr2 = "{\"mtdName\":\"GetMsg\",\"mtdAvg\":{\"getmsgtype\":\"getmsguser\",\"username\":\""
						+ SysData.userName + "\",\"uuid\":\"" + uuid + "\"}}";

				MobileWebService mwebservice2 = new MobileWebService();
				try {
					String webret2 = mwebservice2.getWebService(webstr2);

					// The reply is decoded with DeBase64 mode 1 and then parsed as an object whose
					// "getmsguser" array holds one entry per sender.
					String retstrdecode2 = debase.decode(webret2, 1);

					Log.d("return string:", "getmsguser返回值：" + retstrdecode2);

					JSONObject jsonret2 = new JSONObject(retstrdecode2);

					JSONArray jsonarr2 = jsonret2.getJSONArray("getmsguser");

					int arrnum = jsonarr2.length();

					// An empty array keeps the cached rows untouched and returns an empty list; a
					// non-empty one deletes all rows for this user first.
					if (arrnum != 0) {
						// 清空上次查询信息
						boolean deletenum = msdba.deleteAllUser(SysData.userName);

						Log.d("test", "deletenum is " + deletenum);

						// A JSONException part way through stops the loop, but rows already built
						// are still returned and rows already inserted stay in the database.
						JSONArray ja1 = new JSONArray();

						// 获取的数据插入数据库
						for (int ai = 0; ai < arrnum; ai++) {

							JSONObject usermsglist = jsonarr2.getJSONObject(ai);
							msdba.insertMsgUser(usermsglist.getString("title")
									.trim(), usermsglist.getString("pichttp")
									.trim(), usermsglist.getString("senduser")
									.trim(), usermsglist.getString("showname")
									.trim(), usermsglist.getString("sendtime")
									.trim(), usermsglist.getString("icount")
									.trim(), SysData.userName);

							MsgUser msgUser = new MsgUser();
							String uheadurl = usermsglist.getString("pichttp")
									.trim();
							msgUser.setSenduser(usermsglist.getString(
									"senduser").trim());
							msgUser.setShowname(usermsglist.getString(
									"showname").trim());
							msgUser.setTitle(usermsglist.getString("title")
									.trim());
							msgUser.setPichttp(uheadurl);
							msgUser.setIcount(usermsglist.getString("icount")
									.trim());
							msgUser.setSendtime(usermsglist.getString(
									"sendtime").trim());
							String uheadname = uheadurl.substring(uheadurl
									.lastIndexOf("/") + 1);

							// The avatar file name is the last segment of pichttp, the same name
							// UpdateUserPicTask saves under.
							Bitmap headpic = getLocalBitmap(SysData.rootpath
									+ SysData.syspath + SysData.user_head_path
									+ uheadname);

							if (headpic != null) {
								msgUser.setHeadmap(headpic);
							} else {
								msgUser.setHeadmap(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.default_userhead));
								// The index ai is also the row's index in the list shown later,
								// which UpdateUserPicTask checks before setting the image.
								JSONObject jouhead = new JSONObject();
								jouhead.put("id", ai);
								jouhead.put("suser",
										usermsglist.getString("senduser")
												.trim());
								jouhead.put("hurl",
										debase.encode(uheadurl, 1));
								ja1.put(jouhead);

							}

							datatemp.add(msgUser);
						}
						if (ja1.length() > 0) {
							heads = ja1.toString(); // 列表填好后(onPostExecute)再下载头像

						}
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} else {
				// 直接从数据库中读取数据
				Log.d("network", "网络无连接");
				// Cursor columns are read by position: 1 title, 2 pichttp, 3 senduser, 4 showname,
				// 5 sendtime, 6 icount.
				String username = SysData.userName;
				Cursor cursor = msdba.fetchAllMsgUser(username);
				int curlen = cursor.getCount();
				Log.d("network", "curlen:" + curlen);

				if (cursor != null) {
					if (curlen > 0) {
						while (cursor.moveToNext()) {

							MsgUser msgUser = new MsgUser();

							// Rows from the cache are not queued for avatar download, so missing
							// avatars stay default until the next online load.
							msgUser.setSenduser(cursor.getString(3));
							msgUser.setShowname(cursor.getString(4));
							msgUser.setTitle(cursor.getString(1));
							msgUser.setPichttp(cursor.getString(2));
							msgUser.setIcount(cursor.getString(6));
							msgUser.setSendtime(cursor.getString(5));

							String uheadurl = cursor.getString(2);
							String uheadname = uheadurl.substring(uheadurl
									.lastIndexOf("/") + 1);
							Bitmap headpic = getLocalBitmap(SysData.rootpath
									+ SysData.syspath + SysData.user_head_path
									+ uheadname);

							if (headpic != null) {
								msgUser.setHeadmap(headpic);
							} else {

								// 默认头像
								msgUser.setHeadmap(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.default_userhead));

							}

							datatemp.add(msgUser);

						}

					}
					cursor.close();
				}

			}
			msdba.close();
			return datatemp;
		}

		@Override
		protected void onPostExecute(final List<MsgUser> result) {
			// Skipped when data is null; the list is cleared and refilled in place rather than
			// replaced, and the overlay is hidden.
			if (data != null) {
				mygifview.setVisibility(View.GONE);
				rlloading.setVisibility(View.GONE);
				ltiptext.setVisibility(View.GONE);
				// Replacing the contents, not the reference, keeps the list the adapter was built
				// with.
				data.clear();
				data.addAll(result);

				swipeadapter.notifyDataSetChanged();
				swipelistview.resetScrolling();
				// Avatars start downloading only after the list is filled, so their row indices
				// point into the rows just added.
				if (heads != null) new UpdateUserPicTask().execute(heads);
			}
		}

	}

	/**
	 * Loads the welcome text for the home tab, or "" when the server is unreachable.
	 */
	public class UpdateHuanyingTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String ret ="";  
                DetectionNetwork dn = new DetectionNetwork();  
                boolean netflag = dn.hasActiveInternetConnection(MainActivity.this,  
                        "http://app.mobileportal.example:9100");  
                if (netflag) {  
                	String webstr = "{\"mtdName\":\"GetWelMsg\",\"mtdAvg\":{\"username\":\"" + 
                			SysData.userName + "\"}}";  
                	MobileWebService mwebservice = new MobileWebService();  
                	String webret = mwebservice.getWebService(webstr);  
                	ret = webret;
                	return ret;
                	}  
				return ret;
			}
		@Override
		protected void onPostExecute(final String result) { 
			// tv_huanying belongs to the home view that was current when the task started.
			tv_huanying.setText(result);
		}

	}
	/**
	 * Downloads each queued avatar, saves it under its URL's file name, reloads it from disk and
	 * sets it on its row on the main thread.
	 */
	public class UpdateUserPicTask extends AsyncTask<String, Void, List<MsgUser>> {

		@Override
		protected List<MsgUser> doInBackground(String... args) {

			// Only a reference to data is returned; the rows are changed inside the runOnUiThread
			// blocks, not through this value.
			List<MsgUser> datatemp = data;
			try {
				JSONArray jauserpic = new JSONArray(args[0]);
				DetectionNetwork dn = new DetectionNetwork();
				boolean netflag = dn.hasActiveInternetConnection(
						MainActivity.this, "http://wx.mobileportal.example:9100");

				if (netflag) {

					DeBase64 debase = new DeBase64();

					for (int i = 0; i < jauserpic.length(); i++) {

						// id is the row index given in the list task, and suser is checked against
						// that row before the image is applied.
						int idtemp = jauserpic.getJSONObject(i).getInt("id");
						String urltemp = debase.decode(jauserpic
								.getJSONObject(i).get("hurl").toString(), 1);
						String fnametemp = urltemp.substring(urltemp
								.lastIndexOf("/") + 1);

						// A null bitmap skips saving and leaves that row's default avatar.
						Bitmap bitmap = returnBitMap(urltemp);
						if (bitmap != null) {

							saveFile(bitmap, fnametemp);

							// Copied into final locals so the Runnable can use this entry's values
							// after the loop has moved on.
							final int row = idtemp;
							final String suser = jauserpic.getJSONObject(i).getString("suser");
							final Bitmap head = getLocalBitmap(SysData.rootpath
									+ SysData.syspath + SysData.user_head_path
									+ fnametemp);
							// 列表只在主线程中改动;切换标签(data为null)或列表已变时不再设置
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (data != null && row < data.size()
											&& data.get(row).getSenduser().equals(suser)) {
										data.get(row).setHeadmap(head);
									}
								}
							});
						}

					}

					// Entries already handled keep their images even if a later entry throws and
					// ends the loop early.
					return datatemp;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return datatemp;
		}

		@Override
		protected void onPostExecute(List<MsgUser> result) {

			// Runnables posted by runOnUiThread are queued on the main thread before
			// onPostExecute, so this redraw sees the new images.
			swipeadapter.notifyDataSetChanged();
			swipelistview.resetScrolling();

		}

	}
	
	/**
	 * Any JPush broadcast matched by the filter from onStart triggers a full reload of the sender
	 * list.
	 */
	public class RealTimeMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only while data is non-null, so broadcasts received on other tabs are
			// ignored.
			if (data != null) {

				// 在数据库中添加收到消息

				new RealTimeMsgTask().execute();

			}

		}

	}

	/**
	 * Does the same load as ListMsgNetTask; its onPostExecute leaves the loading overlay as it is.
	 */
	public class RealTimeMsgTask extends AsyncTask<Void, Void, List<MsgUser>> {
		String heads = null;

		@Override
		protected List<MsgUser> doInBackground(Void... args) {
			List<MsgUser> datatemp = new ArrayList<MsgUser>();

			MSGDBAdapter msdba = new MSGDBAdapter(MainActivity.this);
			msdba.open();

			DetectionNetwork dn = new DetectionNetwork();
			boolean netflag = dn.hasActiveInternetConnection(MainActivity.this,
					"http://app.mobileportal.example:9100");
			// Online it replaces the cached rows with the server's list, offline it rebuilds the
			// list from the cache.
			if (netflag) {

				// 获取用户列表
				DeBase64 debase = new DeBase64();
				String webstr2 = "{\"mtdName\":\"GetMsg\",\"mtdAvg\":{\"getmsgtype\":\"getmsguser\",\"username\":\""
						+ SysData.userName + "\",\"uuid\":\"" + uuid + "\"}}";

				MobileWebService mwebservice2 = new MobileWebService();
				try {
					String webret2 = mwebservice2.getWebService(webstr2);

					String retstrdecode2 = debase.decode(webret2, 1);

					Log.d("return string:", "getmsguser返回值：" + retstrdecode2);

					JSONObject jsonret2 = new JSONObject(retstrdecode2);

					JSONArray jsonarr2 = jsonret2.getJSONArray("getmsguser");

					int arrnum = jsonarr2.length();

					if (arrnum != 0) {
						// 清空上次查询信息
						boolean deletenum = msdba.deleteAllUser(SysData.userName);

						Log.d("test", "deletenum is " + deletenum);

						JSONArray ja1 = new JSONArray();

						// 获取的数据插入数据库
						for (int ai = 0; ai < arrnum; ai++) {

							JSONObject usermsglist = jsonarr2.getJSONObject(ai);
							msdba.insertMsgUser(usermsglist.getString("title")
									.trim(), usermsglist.getString("pichttp")
									.trim(), usermsglist.getString("senduser")
									.trim(), usermsglist.getString("showname")
									.trim(), usermsglist.getString("sendtime")
									.trim(), usermsglist.getString("icount")
									.trim(), SysData.userName);

							MsgUser msgUser = new MsgUser();
							String uheadurl = usermsglist.getString("pichttp")
									.trim();
							msgUser.setSenduser(usermsglist.getString(
									"senduser").trim());
							msgUser.setShowname(usermsglist.getString(
									"showname").trim());
							msgUser.setTitle(usermsglist.getString("title")
									.trim());
							msgUser.setPichttp(uheadurl);
							msgUser.setIcount(usermsglist.getString("icount")
									.trim());
							msgUser.setSendtime(usermsglist.getString(
									"sendtime").trim());
							String uheadname = uheadurl.substring(uheadurl
									.lastIndexOf("/") + 1);

							Bitmap headpic = getLocalBitmap(SysData.rootpath
									+ SysData.syspath + SysData.user_head_path
									+ uheadname);

							if (headpic != null) {
								msgUser.setHeadmap(headpic);
							} else {
								msgUser.setHeadmap(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.default_userhead));
								JSONObject jouhead = new JSONObject();
								jouhead.put("id", ai);
								jouhead.put("suser",
										usermsglist.getString("senduser")
												.trim());
								jouhead.put("hurl",
										debase.encode(uheadurl, 1));
								ja1.put(jouhead);

							}

							datatemp.add(msgUser);
						}
						if (ja1.length() > 0) {
							heads = ja1.toString(); // 列表填好后(onPostExecute)再下载头像

						}
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} else {
				// 直接从数据库中读取数据
				Log.d("network", "网络无连接");
				String username = SysData.userName;
				Cursor cursor = msdba.fetchAllMsgUser(username);
				int curlen = cursor.getCount();
				Log.d("network", "curlen:" + curlen);

				if (cursor != null) {
					if (curlen > 0) {
						while (cursor.moveToNext()) {

							MsgUser msgUser = new MsgUser();

							msgUser.setSenduser(cursor.getString(3));
							msgUser.setShowname(cursor.getString(4));
							msgUser.setTitle(cursor.getString(1));
							msgUser.setPichttp(cursor.getString(2));
							msgUser.setIcount(cursor.getString(6));
							msgUser.setSendtime(cursor.getString(5));

							String uheadurl = cursor.getString(2);
							String uheadname = uheadurl.substring(uheadurl
									.lastIndexOf("/") + 1);
							Bitmap headpic = getLocalBitmap(SysData.rootpath
									+ SysData.syspath + SysData.user_head_path
									+ uheadname);

							if (headpic != null) {
								msgUser.setHeadmap(headpic);
							} else {
								msgUser.setHeadmap(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.default_userhead));

							}

							datatemp.add(msgUser);

						}

					}
					cursor.close();
				}

			}
			msdba.close();

			return datatemp;
		}

		@Override
		protected void onPostExecute(final List<MsgUser> result) {
			if (data == null) return; // 已切换到其他标签(列表已释放)时不再刷新
			data.clear();
			data.addAll(result);
			swipeadapter.notifyDataSetChanged();
			swipelistview.resetScrolling();
			if (heads != null) new UpdateUserPicTask().execute(heads);
		}
	}
	
	/**
	 * Compares the server's avatar file name with the saved one and downloads only when they
	 * differ, saving it as the user name plus ".jpg".
	 */
	public class DownUserPicTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {

			DetectionNetwork dn = new DetectionNetwork();
			boolean netflag = dn.hasActiveInternetConnection(MainActivity.this,
					"http://app.mobileportal.example:9100");
			if (netflag) {
				String webstr = "{\"mtdName\":\"GetUserPic\",\"mtdAvg\":{\"userid\":\"" +
						SysData.userName + "\"}}";  
				Log.d("webstr",webstr);
				MobileWebService mwebservice2 = new MobileWebService();  
				String webret = mwebservice2.getWebService(webstr);  
				Log.d("webret",webret);
				// A null or empty reply means the user has no avatar on the server, so nothing is
				// downloaded.
				if(webret!=null&&!webret.equals("")){

					try {
						String picname = webret.substring(webret.lastIndexOf("/") + 1);
						// An equal name means the cached file is current, so no download happens
						// and null is returned.
						if(!picname.equals(SysData.userPicName)){
							Bitmap bitmap = returnBitMap(webret);

							// 下载失败时不保存
							if (bitmap != null) {

								// The preference is written only after the file is saved, so a
								// failed save leaves the old name and the download is tried again
								// next time.
								saveFile(bitmap, SysData.userName+".jpg");
								SharedPreferences.Editor editor = sp.edit();				
								editor.putString(SysData.userName, webret.substring(webret.lastIndexOf("/") + 1));
								editor.commit();
								
								return "1";

							}
						}
					} catch (IOException e) {  
						e.printStackTrace();  
					}  

				}
			}
			return null;
			
		}


		@Override  
		protected void onPostExecute(final String result) { 

			// Only "1", returned after a successful save, reloads the saved file into imghead.
			if (result!=null&&!result.equals("")) {
				if(result.equals("1")){
					String uheadsrc =SysData.rootpath + SysData.syspath +SysData.user_head_path + SysData.userName +".jpg";
					Bitmap headpic = getLocalBitmap(uheadsrc);
					imghead.setImageBitmap(headpic);
				}
			}
		}
	}


	/**
	 * Asks the server whether a newer version exists; the decoded reply is "1@" followed by the
	 * download address when an update is available.
	 */
	private class UpdateAppTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String vername = params[0];
			String decode = "";
			// The reply is decoded with DeBase64 mode 1 only when a version name was sent.
			if (vername != "") {
				String webavg = "{\"mtdName\":\"checkAppUpdate\",\"mtdAvg\":{\"iosorand\":\"3\",\"versionname\":\""
						+ vername + "\"}}";
				MobileWebService mwebservice = new MobileWebService();
				String webret = mwebservice.getWebService(webavg);
				DeBase64 debase = new DeBase64();
				decode = debase.decode(webret, 1);
			}
			return decode;
		}

		@Override
		protected void onPostExecute(final String result) {
			if (!result.equals("")) { // 调用失败时为空串
				// Splits on '@': for "1@" plus an address, temp[0] is "1" and temp[1] is the
				// address handed to DownloaderTask.
				String[] temp = result.split("@");
				// Any first field other than "1" shows the up-to-date toast.
				if (temp[0].equals("1")) {
					String upurl = temp[1];
					// 判断是否有SD卡
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						Toast t = Toast.makeText(MainActivity.this, "需要SD卡。",
								Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					} else {

						DownloaderTask task = new DownloaderTask();
						task.execute(new String[] { upurl });
					}
				} else {
					Toast.makeText(MainActivity.this, "当前已是最新版本",
							Toast.LENGTH_LONG).show();
				}

			}
		}
	}

}
