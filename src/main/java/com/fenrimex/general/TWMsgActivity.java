/*
 * Shows the text from the "data" extra in a WebView, HTML-escaped with its line breaks kept, and
 * closes on the back button.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class TWMsgActivity extends Activity {
    public TextView tvshow = null;
    public Button btnback = null;
    public String appmsg = "";

    public WebView wvmsg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置隐藏标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_message);
        SysExitUtil.activityList.add(this);

        wvmsg = (WebView) findViewById(R.id.webviewmsg);
        btnback = (Button) findViewById(R.id.btnmsgback);

        Bundle bd = getIntent().getExtras();
        // The text is HTML-escaped, then newlines become <br> so that line breaks survive HTML
        // rendering. A missing "data" extra throws here.
        String neirong = TextUtils.htmlEncode(bd.getString("data")).replaceAll("\n", "<br>");
        // The size goes into the style text in points, giving "size:40pt".
        int fontsize = 40;
        String lhstr = "<font style=\"line-height:1.2;size:" + fontsize + "pt;\"> " + neirong + "</font>";
        // Because the text was escaped, any markup in the message shows as literal text rather
        // than being rendered.
        wvmsg.loadDataWithBaseURL(null, lhstr, "text/html", "utf-8", null);
        wvmsg.getSettings().setJavaScriptEnabled(true);

            /*按钮点击变化*/
        btnback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Picks a font size from the screen width alone; screenHeight has no effect. Widths are
     * checked in rising bands, so 480 gives 24, 500 gives 26 and anything over 540 gives 30.
     */
    public static int adjustFontSize(int screenWidth, int screenHeight) {
        if (screenWidth <= 240) {
            return 10;
        } else if (screenWidth <= 320) {
            return 14;
        } else if (screenWidth <= 480) {
            return 24;
        } else if (screenWidth <= 540) {
            return 26;
        } else {
            return 30;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_message, menu);
        return true;
    }

}
