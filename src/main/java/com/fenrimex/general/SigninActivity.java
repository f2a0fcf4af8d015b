/*
 * Shows the sign-in screen with a back button, a scan image that opens CaptureActivity, and a
 * create button that GetQdqxTask reveals only when the service grants the current user that right.
 * The task queries the service off the main thread and changes the button on the main thread in
 * onPostExecute. The create button opens WebJSZlkActivity on a page whose address carries the user
 * name, encoded by WebBasem.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetra.DetectionNetwork;
import com.selbetra.MobileWebService;
import com.selbetra.SysData;
import com.selbetra.WebBasem;

public class SigninActivity extends Activity {
    private TextView tvtop = null;
    private Button btnqdcreate = null;
    private ImageView imgqdcode = null;
    private Button btnqdback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置隐藏标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_signin);
        SysExitUtil.activityList.add(this);

        this.btnqdback = (Button) findViewById(R.id.btnqdback);
        this.tvtop = (TextView) findViewById(R.id.txtqdtop);
        tvtop.setText("签到");
        this.btnqdcreate = (Button) findViewById(R.id.btnqdcreate);
        this.imgqdcode = (ImageView) findViewById(R.id.imgqdcode);
            /*按钮点击变化*/
        btnqdback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Started before the click listeners are set; its result is handled on the main thread
        // after onCreate returns, so the button is already wired by then.
        new GetQdqxTask().execute();

        btnqdcreate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SigninActivity.this, WebJSZlkActivity.class);
                intent.putExtra("pagelevel", "1");
                intent.putExtra("fstpagecode", "ziliao");
                intent.putExtra("srcname", "主管会");
                // The address is the base page plus "?avgstr=" and the encoded form of "sid1=<user
                // name>&device=ad", so the query carries a single encoded value.
                String http = SysData.zhuguanhy + "?avgstr=" + WebBasem.getWebbase_encode("sid1=" + SysData.userName + "&device=ad");
                intent.putExtra("srchttp", http);
                intent.putExtra("appmsg", SysData.appmsg);
                intent.putExtra("pushmsgflag", 0);
                startActivity(intent);
            }
        });
        //扫描二维码
        imgqdcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SigninActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
    }

    //取得用户签到权限
    public class GetQdqxTask extends AsyncTask<String, Void, String> {
        /**
         * Returns the raw reply without decoding it, or null when there is no connection.
         */
        @Override
        protected String doInBackground(String... args) {
            String result = null;
            DetectionNetwork dn = new DetectionNetwork();
            boolean netflag = dn.hasActiveInternetConnection(SigninActivity.this, "http://app.newsportal.example:9100");
            Log.d("network", "network :" + netflag);
            if (netflag) {
                Log.d("network", "网络正常");
                // The request names method getqdqx and passes SysData.userName as the empno value.
                String webstr = "{\"mtdName\":\"getqdqx\",\"mtdAvg\":{\"empno\":\"" + SysData.userName + "\"}}";
                //获取webservice对象
                MobileWebService mwebservice = new MobileWebService();
                result = mwebservice.getWebService(webstr);
            } else {
                Log.d("network", "网络无连接");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            //解析返回值
            if (result != null && !result.equals("")) {
                // The reply is expected as '|'-separated fields, and a second field of "1" shows
                // the create button. A reply with no '|', such as an error message, leaves it hidden.
                String[] qx = result.split("\\|");
                // For example "ok|1|x" splits into three fields and shows the button, while "ok|0"
                // does nothing; the button is only ever made visible here, never hidden.
                if (qx.length > 1 && qx[1].equals("1")) {
                    btnqdcreate.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
