/*
 * Displays the text from the data extra as a 20px paragraph inside a WebView, titled with the
 * showname extra, and closes on the back button.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class BigTextActivity extends Activity {

	private Button btn = null;
	private WebView wv = null;
	private TextView bigText_head_title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_big_text);
		wv = (WebView) findViewById(R.id.wv_bigtext);
		btn = (Button) findViewById(R.id.bigText_btn_back);
		bigText_head_title = (TextView) findViewById(R.id.bigText_head_title);
		Bundle bd = this.getIntent().getExtras();
		// Markup inside the data extra becomes part of the page; a null extra is concatenated as
		// the text "null".
		String data = "<html><p style = \"font-size: 20px\"> "
				+ bd.getString("data") + "</p></html>";
		bigText_head_title.setText(bd.getString("showname"));

		WebSettings settings = wv.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setLoadWithOverviewMode(true);
		// Same fixed user agent string that JifenActivity sets on its WebView.
		settings.setUserAgentString("corpapp");
		// No base URL is given; the HTML is declared as utf-8, matching the default encoding set
		// above.
		wv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.big_text, menu);
		return true;
	}

}
