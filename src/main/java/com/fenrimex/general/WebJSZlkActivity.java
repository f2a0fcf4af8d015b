/*
 * Shows a web page named by the "srcname" and "srchttp" intent extras in a WebView, with a back
 * button, a loading overlay and one of two extra buttons chosen by srcname. For "客户经营", a button
 * cycles between two query URLs. For "产说会" or "主管会", a replacement WebViewClient reads a hyid
 * parameter from each page URL as loading starts; when one is found, it shows an upload button
 * that opens ChooseMultiImages. When that screen returns "chooseMultiImages", the URL in nowurl is
 * reloaded. The loading overlay appears in onPageStarted and hides in onPageFinished, and its
 * visibility also decides what the back key does.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.selbetra.SysData;
import com.selbetra.WebBasem;

public class WebJSZlkActivity extends Activity {

	private WebView wvjs = null; // 链接网页的浏览器
	private TextView tvjstop = null; // 标题
	private Button btnjsback = null; // 返回
	private Button btnbfquery = null; // 摆放查询
	private Button btnmeeting = null; // 上传会议照片
	private String fstcode = null;
	private String srcname = null; // 来源名称
	/**
	 * Last URL loaded by this class's own code: srchttp at start, or a query URL from btnbfquery.
	 * Link navigation inside the page does not update it, and onActivityResult reloads this value.
	 */
	private String nowurl;
	private String srchttp = null; // 来源连接
	private String pagelevel = null;
	private int khbfflag = 0;// 摆放查询地址的下标，每次点击在0和1之间切换
	/**
	 * Request code passed to startActivityForResult; onActivityResult switches only on resultCode
	 * and does not check it.
	 */
	private final int requestCode = 1500;
	private String hyid;// 存储当前页面的会议id
	private GifView mygifview = null;
	private RelativeLayout rlloading = null;
	private TextView tvloadtip = null;
	private String appmsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_web_js_zlk);
		// 把当前页面添加到退出管理列表中
		SysExitUtil.activityList.add(this);

		tvjstop = (TextView) findViewById(R.id.txtwebjszlktop);
		btnjsback = (Button) findViewById(R.id.btnwebjszlkback);
		btnbfquery = (Button) findViewById(R.id.btnbfquery);
		btnmeeting = (Button) findViewById(R.id.btnmeeting);
		tvloadtip = (TextView) findViewById(R.id.zlkloadingtip);
		btnbfquery.setVisibility(View.GONE);
		btnmeeting.setVisibility(View.GONE);
		tvloadtip.setVisibility(View.GONE);
		wvjs = (WebView) findViewById(R.id.webJSzlknr);
		// 等待提示
		mygifview = (GifView) findViewById(R.id.gif2);
		mygifview.setGifImageType(GifView.GifImageType.COVER);
		mygifview.setGifImage(R.drawable.loading1);
		rlloading = (RelativeLayout) findViewById(R.id.rlzlkloading);
		// 整体RelativeLayout设置为居中
		RelativeLayout.LayoutParams paramgif = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramgif.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlloading.setLayoutParams(paramgif);

		hyid = "";
		// srcname is compared with equals below, so the intent must carry extras with a non-null
		// "srcname", or onCreate throws.
		Bundle bd = this.getIntent().getExtras();
		srcname = bd.getString("srcname");
		srchttp = bd.getString("srchttp");
		// 客户经营显示摆放查询，产说会、主管会可上传图片
		if (srcname.equals("客户经营")) {
			// When SysData.qdcode is "51" or "13" the button stays hidden, though its click
			// listener is still attached below.
			if (!SysData.qdcode.equals("51") && !SysData.qdcode.equals("13"))
				btnbfquery.setVisibility(View.VISIBLE);
			btnbfquery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The URL uses the flag before it toggles: with khbfflag 0 a click loads
					// urlbfquery[0], sets the flag to 1 and labels the button strkhbf[1], the
					// index the next click will load.
					nowurl = SysData.urlbfquery[khbfflag] + "?avgstr="
							+ WebBasem.getWebbase_encode("sid1=" + SysData.userName + "&device=ad");
					if (khbfflag == 0) khbfflag = 1;
					else khbfflag = 0;
					wvjs.loadUrl(nowurl);
					btnbfquery.setText(SysData.strkhbf[khbfflag]);
				}
			});
		} else if (srcname.equals("产说会") || srcname.equals("主管会")) {
			btnmeeting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					i.setClass(WebJSZlkActivity.this, ChooseMultiImages.class);
					// hyid holds the value parsed by onPageStarted from the latest page URL that
					// contained "hyid=".
					i.putExtra("hyid", hyid);// 会议id
					i.putExtra("srcname", srcname);
					i.putExtra("srchttp", srchttp);
					startActivityForResult(i, requestCode);// 打开选择图片页面
				}
			});
		}

		showContent();
	}

	private void showContent() {
		tvjstop.setText(srcname);
		btnjsback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebJSZlkActivity.this.finish();
			}
		});

		wvjs.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings websetting = wvjs.getSettings();
		websetting.setJavaScriptEnabled(true);// 支持网页JS
		websetting.setUserAgentString(SysData.useragent);// 设置浏览器标识

		wvjs.getSettings().setJavaScriptEnabled(true);
		wvjs.setWebChromeClient(new MyWebChromeClient());
		wvjs.setWebViewClient(new MyWebViewClient());

		// 如果是产说会、主管会，则在页面加载时解析会议id
		if (srcname.equals("产说会") || srcname.equals("主管会")) {
			// This client replaces the MyWebViewClient set above for meeting pages, so its
			// handlers run instead, and tel: URLs follow its shouldOverrideUrlLoading rather than
			// opening through ACTION_VIEW.
			wvjs.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					wvjs.loadUrl(url);
					return false;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					if (!failingUrl.startsWith("tel:")) {
						Toast.makeText(WebJSZlkActivity.this, "网页无法打开，请稍后重试", Toast.LENGTH_LONG).show();
					}
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// 加载错误的时候将错误信息写到页面中
					if (view.canGoBack()) {
						view.goBack();
					} else {
						// With no back history, SysData.ERROR_TIP is written into the current page
						// body through a javascript: URL, placed inside double quotes.
						view.loadUrl("javascript:document.body.innerHTML=\""
								+ SysData.ERROR_TIP + "\"");
					}
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// 设置等待提示
					mygifview.setVisibility(View.VISIBLE);
					rlloading.setVisibility(View.VISIBLE);
					tvloadtip.setVisibility(View.VISIBLE);

					Log.d("jmj", "pagestart:" + url);
					// 若当前页面是会议页面，则显示上传图片按钮
					if (url.contains("hyid=")) {
						// 若含有hyid，则解析该会议的id参数
						// A URL containing "hyid=" must also contain a '?'. For example,
						// "m.jsp?a=1&hyid=77" gives hyid "77", and "m.jsp?hyid=" gives "".
						String[] tmparr = url.split("\\?");
						String[] tmpparam = tmparr[1].split("\\&");
						for (int i = 0; i < tmpparam.length; i++) {
							// Limit -1 keeps trailing empty strings, so "hyid=" splits to {"hyid",
							// ""} and tmp[1] exists; without it the empty value would be dropped
							// and tmp[1] would not exist.
							String[] tmp = tmpparam[i].split("\\=", -1);
							if (tmp[0].equals("hyid")) {
								hyid = tmp[1];
								break;
							}
						}
						if (!hyid.equals("")) {
							btnmeeting.setText("上传照片");
							btnmeeting.setVisibility(View.VISIBLE);
						} else {
							btnmeeting.setVisibility(View.GONE);
						}
					} else {
						Log.d("jmj", "set button gone");
						btnmeeting.setVisibility(View.GONE);
					}
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// 关闭等待提示
					mygifview.setVisibility(View.GONE);
					rlloading.setVisibility(View.GONE);
					tvloadtip.setVisibility(View.GONE);
				}
			});
		}
		wvjs.requestFocus();
		// nowurl is set before the first load so a later upload result reloads the start page.
		nowurl = srchttp;
		wvjs.loadUrl(nowurl);
	}

	// 重写回调方法，该回调方法在startActivityForResult即开启的Activity finish的时候被调用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the returned intent must carry extras with a non-null "rs" string, since
		// both are dereferenced without checks.
		switch (resultCode) { // resultCode为回传的标记
			case RESULT_OK:
				Bundle b = data.getExtras(); // data为回传的Intent
				String rs = b.getString("rs");// rs即为回传的值
				Log.d("jmj", "rs=" + rs);
				if (rs.equals("chooseMultiImages")) {
					Log.d("jmj", "refresh wvjs:" + nowurl);
					wvjs.loadUrl(nowurl);
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Shows each page alert() as a non-cancelable native dialog; the page stays blocked until OK
	 * calls result.confirm(), and returning true tells the WebView the alert was handled here.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		// 直接在这个方法中使用一个AlertDialog   
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// 构建一个Builder来显示网页中的提示信息   
			new AlertDialog.Builder(WebJSZlkActivity.this).setTitle("提示：")
					.setMessage(message).setPositiveButton("ok", new AlertDialog.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setCancelable(false).create().show();
			// 返回一个true   
			return true;
		}
	}


	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: URLs go to whatever app handles ACTION_VIEW for them, and returning true keeps
			// the WebView from loading them; any other URL is loaded into wvjs.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				startActivity(intent);
				return true;
			} else {
				wvjs.loadUrl(url);
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A failing tel: URL gets no toast. After that the view steps back in history when it
			// can, otherwise it shows the error text in place.
			if (!failingUrl.startsWith("tel:")) {
				Toast.makeText(WebJSZlkActivity.this, "网页无法打开，请稍后重试", Toast.LENGTH_LONG).show();
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
			// 加载错误的时候将错误信息写到页面中
			if (view.canGoBack()) {
				view.goBack();
			} else {
				view.loadUrl("javascript:document.body.innerHTML=\""
						+ SysData.ERROR_TIP + "\"");
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// 关闭等待提示
			mygifview.setVisibility(View.GONE);
			rlloading.setVisibility(View.GONE);
			tvloadtip.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 设置等待提示
			mygifview.setVisibility(View.VISIBLE);
			rlloading.setVisibility(View.VISIBLE);
			tvloadtip.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check reacts only to the first event of a held key. While the loading
		// GIF is visible, back stops the load, steps back one page if history exists and returns
		// without calling super, so this press does not finish the activity; otherwise default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 显示等待提示则按返回键停止加载，否则按默认方式处理返回键
			if (mygifview.getVisibility() == View.VISIBLE) {
				wvjs.stopLoading();
				if (wvjs.canGoBack()) {
					wvjs.goBack();
				}
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
