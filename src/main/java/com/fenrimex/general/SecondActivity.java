/*
 * Shows a scrolling list of reports for the section code passed in the "sedpagecode" extra, titled
 * from that code. onCreate sizes the scroll area and calls showContent, which attaches an empty
 * list and adapter and starts ReportNetTask. That task fetches and parses the reports off the main
 * thread, using cached pictures from the local news image folder or a placeholder, and its
 * onPostExecute fills the shared listData field. When any picture was missing it starts
 * UpdateNewsPicTask, which downloads, saves and re-reads each one, then swaps it into the row with
 * the same index. Tapping a row opens WebActivity with that row's link from mobnrhttparr.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbetra.CornerListView;
import com.selbetra.DeBase64;
import com.selbetra.DetectionNetwork;
import com.selbetra.MobileWebService;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the reports for the sedpagecode extra. ReportNetTask fills the list in the background, and
 * UpdateNewsPicTask then replaces placeholder pictures with images downloaded into the local news
 * image folder.
 */
public class SecondActivity extends Activity {
    public String fstpagecode = null;
    public String sedpagecode = null;
    public String encodeavg = null;
    public LinearLayout llseccon = null;
    /**
     * Page link for each report, filled by ReportNetTask; index i matches list position i because
     * every record adds exactly one row, in order.
     */
    public String[] mobnrhttparr = null;
    /**
     * Picture address for each report, indexed the same way as mobnrhttparr.
     */
    public String[] mobpichttparr = null;
    public Button btnsecback = null;
    public String appmsg = null;
    /**
     * Backs the adapter; its contents are changed only on the main thread, in
     * ReportNetTask.onPostExecute and in the Runnables posted by UpdateNewsPicTask.
     */
    private List<NewsItem> listData = null;
    NewsAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置隐藏标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_second);
        SysExitUtil.activityList.add(this);
        // A missing extras bundle throws here, and getTitle below needs sedpagecode to be
        // non-null.
        Bundle bd = getIntent().getExtras();
        this.fstpagecode = bd.getString("fstpagecode");
        this.sedpagecode = bd.getString("sedpagecode");
        this.appmsg = bd.getString("appmsg");
        this.btnsecback = (Button) findViewById(R.id.btnsecback);
        TextView tvtop = (TextView) findViewById(R.id.txtsectop);
        tvtop.setText(this.getTitle(this.sedpagecode));
        this.llseccon = (LinearLayout) findViewById(R.id.llseccontent);
        ScrollView scrollview = (ScrollView) this.findViewById(R.id.scrollsec);
        LayoutParams lpscroll = scrollview.getLayoutParams();
        WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int fheight = winManager.getDefaultDisplay().getHeight();
        RelativeLayout rlsectop = (RelativeLayout) this.findViewById(R.id.rlsectop);
        LayoutParams lpsectoprl = rlsectop.getLayoutParams();
        // The scroll area gets the screen height less the top bar's layout height; for example a
        // 1280 px screen with a 96 px bar leaves 1184 px. Because this reads the layout param, the
        // bar needs an explicit pixel height rather than a wrap or match constant.
        int contentheight = fheight - lpsectoprl.height;
        lpscroll.height = contentheight;
        scrollview.setLayoutParams(lpscroll);
        showContent();
    }

    /**
     * Maps a known section code to its display title by exact, case-sensitive match; any other
     * code gives the empty string, and a null code throws.
     */
    private String getTitle(String pagecode) {
        String ret = "";
        if (pagecode.equals("GSTZ")) {
            ret = "公司新闻";
        } else if (pagecode.equals("YWSJ")) {
            ret = "要闻汇编";
        } else if (pagecode.equals("djt")) {
            ret = "保险大讲堂";
        } else if (pagecode.equals("wdy")) {
            ret = "视频";
        } else if (pagecode.equals("tbtj")) {
            ret = "总经理推荐";
        }
        return ret;
    }

    private void showContent() {
        this.btnsecback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //绘制新闻内容
        CornerListView clv = new CornerListView(this);
        this.listData = new ArrayList<NewsItem>();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        clv.setLayoutParams(lp);
        // The adapter shares listData itself, so the tasks change rows by editing that list and
        // then calling notifyDataSetChanged.
        adapter = new NewsAdapter(SecondActivity.this, this.listData);
        clv.setAdapter(adapter);
        clv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SecondActivity.this, WebActivity.class);
                intent.putExtra("pagelevel", "2");
                intent.putExtra("fstpagecode", "zhuye");
                intent.putExtra("srcname", getTitle(sedpagecode));
                // position indexes mobnrhttparr, which the task filled in the same order as the
                // rows.
                intent.putExtra("srchttp", mobnrhttparr[position]);
                intent.putExtra("pushmsgflag", 0);
                startActivity(intent);
            }
        });

        // The task starts before the list view is added, but rows appear only in onPostExecute on
        // the main thread, which cannot run until onCreate has returned and the view is in place.
        new ReportNetTask().execute();
        llseccon.addView(clv);
    }

    /**
     * Reads a cached image by file path. Gives null when the file cannot be opened, and
     * BitmapFactory also gives null for data it cannot decode, so callers treat null as not
     * cached.
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap;
        try (FileInputStream fis = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Downloads and decodes an image over HTTP with a 10-second read timeout. Gives null for a
     * malformed URL, any I/O failure or undecodable data; the connection is closed either way. It
     * blocks, so it runs from a background task.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.setReadTimeout(10000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 出错时也断开连接，释放输入流
            if (conn != null) conn.disconnect();
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as PNG into the news image folder under the given name, replacing any file
     * of that name. mkdir creates only the last folder level, so the parent path must already
     * exist. PNG is lossless, so the quality value 80 does not change the output. Write errors
     * propagate as IOException.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        //判断目录是否存在
        File dirFile = new File(SysData.rootpath + SysData.syspath + SysData.news_img_path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
            Log.d("webservice", "创建目录");
        }
        File myCaptureFile = new File(SysData.rootpath + SysData.syspath + SysData.news_img_path + fileName);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
            bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_second, menu);
        return true;
    }

    /**
     * pics is set in doInBackground and read in onPostExecute; AsyncTask orders these two calls so
     * the main thread sees the value.
     */
    public class ReportNetTask extends AsyncTask<Void, Void, List<NewsItem>> {
        private String pics;

        @Override
        protected List<NewsItem> doInBackground(Void... args) {
            // This local list shadows the activity's listData; it is built off the main thread and
            // copied into the shared list only in onPostExecute.
            List<NewsItem> listData = new ArrayList<NewsItem>();
            //获取listview绑定的数据adpterlist
            //用于判断是否有网络连接
            //网络检测类
            DetectionNetwork dn = new DetectionNetwork();
            boolean netflag = dn.hasActiveInternetConnection(SecondActivity.this, "http://app.newsportal.example:9100");
            Log.d("network", "network :" + netflag);
            // Without a connection the task returns null, and onPostExecute then just empties the
            // list.
            if (netflag) {
                Log.d("network", "网络正常");
                //解码
                DeBase64 debase = new DeBase64();
                String webstr = "{\"mtdName\":\"getReport\",\"mtdAvg\":{\"reporttype\":\"" + sedpagecode + "\"}}";
                //获取webservice对象
                MobileWebService mwebservice = new MobileWebService();
                String webret = mwebservice.getWebService(webstr);
                // The reply goes through DeBase64.decode with mode 1 before JSON parsing; the
                // reports sit in an array keyed by the section code itself.
                String retstrdecode = debase.decode(webret, 1);
                Log.d("webservice", "返回值：" + retstrdecode);
                try {
                    JSONObject jsonwebret = new JSONObject(retstrdecode);
                    JSONArray reportarr = jsonwebret.getJSONArray(sedpagecode);
                    //取得数组长度
                    int arrlen = reportarr.length();
                    String[] nrarr = new String[arrlen];
                    String[] zyarr = new String[arrlen];
                    //保存网页的地址
                    mobnrhttparr = new String[arrlen];
                    mobpichttparr = new String[arrlen];
                    //保存发布时间
                    String[] uptimearr = new String[arrlen];
                    JSONArray ja1 = new JSONArray();
                    for (int i = 0; i < arrlen; i++) {
                        //取得数组中的每一条记录
                        JSONObject jilu = reportarr.getJSONObject(i);
                        //取得节点中的属性
                        nrarr[i] = jilu.getString("title").trim();
                        zyarr[i] = jilu.getString("zhaiyao").trim();
                        mobnrhttparr[i] = jilu.getString("mobnrhttp").trim();
                        mobpichttparr[i] = jilu.getString("mobpichttp").trim();
                        uptimearr[i] = jilu.getString("uptime");
                        //生成列表项
                        NewsItem item = new NewsItem();
                        String uptime = uptimearr[i];
                        // Only the two news sections show a time, cut to its first ten characters,
                        // so their values must be at least that long; other sections show none.
                        if (sedpagecode.equals("GSTZ") || sedpagecode.equals("YWSJ")) {
                            uptime = uptime.substring(0, 10);
                        } else {
                            uptime = "";
                        }
                        item.setTitle(nrarr[i]);
                        item.setSubject(zyarr[i]);
                        item.setUptime(uptime);
                        String fpicname = jilu.getString("mobpichttp");
                        // The cache file name is the text after the last '/', for example
                        // "pics/a7.png" gives "a7.png"; with no '/', lastIndexOf returns -1 and
                        // the whole string is used.
                        Bitmap btemp = getLocalBitmap(SysData.rootpath + SysData.syspath + SysData.news_img_path + fpicname.substring(fpicname.lastIndexOf("/") + 1));
                        if (btemp != null) {
                            item.setPic(btemp);
                        } else {
                            item.setPic(BitmapFactory.decodeResource(getResources(), R.drawable.default_news_img));
                            JSONObject jouhead = new JSONObject();
                            // id is the row index, which UpdateNewsPicTask uses to find the row to
                            // update.
                            jouhead.put("id", i);
                            // UpdateNewsPicTask reads this value back with DeBase64.decode
                            // before using it as the image URL.
                            jouhead.put("hurl", debase.encode(mobpichttparr[i], 1));
                            ja1.put(jouhead);
                        }
                        listData.add(item);
                    }
                    //获取图片，并保存到本地
                    if (ja1.length() > 0) {
                        Log.d("webservice", "ja1:" + ja1.toString());
                        // This task starts only when at least one picture was missing from the
                        // cache, in onPostExecute once the rows are in the list.
                        pics = ja1.toString();
                    }
                } catch (JSONException e) {
                    // A parse failure keeps the rows built so far, so a partial list can still be
                    // shown.
                    e.printStackTrace();
                }
            } else {
                Log.d("network", "网络无连接");
                listData = null;
            }
            return listData;
        }

        @Override
        protected void onPostExecute(List<NewsItem> result) {
            // This clears the activity's shared list, not the task's local one, so a null result
            // leaves an empty list.
            listData.clear();
            if (result != null) {
                listData.addAll(result);
                adapter.notifyDataSetChanged();
                // Started here rather than in doInBackground because it indexes rows by position,
                // and those rows exist only after addAll.
                if (pics != null) new UpdateNewsPicTask().execute(pics);
            }
        }
    }

    public class UpdateNewsPicTask extends AsyncTask<String, Void, List<NewsItem>> {
        @Override
        protected List<NewsItem> doInBackground(String... args) {
            // datatemp is the same shared list, returned unchanged; onPostExecute does not read
            // it.
            List<NewsItem> datatemp = listData;
            try {
                JSONArray jauserpic = new JSONArray(args[0]);
                //用于判断是否有网络连接
                //网络检测类
                DetectionNetwork dn = new DetectionNetwork();
                boolean netflag = dn.hasActiveInternetConnection(SecondActivity.this, "http://app.newsportal.example:9100");
                if (netflag) {
                    DeBase64 debase = new DeBase64();
                    // Entries are handled in turn; an exception anywhere, such as a failed save,
                    // ends the loop and skips the later pictures.
                    for (int i = 0; i < jauserpic.length(); i++) {
                        int idtemp = jauserpic.getJSONObject(i).getInt("id");
                        String urltemp = debase.decode(jauserpic.getJSONObject(i).get("hurl").toString(), 1);
                        String fnametemp = urltemp.substring(urltemp.lastIndexOf("/") + 1);
                        Bitmap bitmap = returnBitMap(urltemp);
                        if (bitmap != null) {
                            saveFile(bitmap, fnametemp);
                            // The saved file is read back, so a row shows exactly what was cached.
                            Bitmap btemp = getLocalBitmap(SysData.rootpath + SysData.syspath + SysData.news_img_path + fnametemp);
                            // 列表行在主线程替换图片，适配器也在主线程绘制这些行
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NewsItem item = listData.get(idtemp);
                                    item.setPic(btemp);
                                    listData.set(idtemp, item);
                                }
                            });
                        } else {
                            Log.d("webservice", "bitmap is null--" + urltemp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return datatemp;
        }

        @Override
        protected void onPostExecute(List<NewsItem> result) {
            // The Runnables were queued on the main thread before this callback was, so by now
            // every downloaded picture is in its row and one redraw shows them all.
            adapter.notifyDataSetChanged();
        }
    }
}
