/*
 * Displays a bundled local HTML page in a WebView with JavaScript enabled and a single-column
 * layout. It first applies the utility's Fullscreen call, then sets the layout, and finally
 * registers the activity with the application singleton.
 */
package com.elletro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;
import com.elletro.http.HttpHelper;

public class AboutActivity extends Activity {

	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper=new HttpHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(AboutActivity.this);
		setContentView(R.layout.about);

		WebView web = (WebView) findViewById(R.id.webView1);

		web.getSettings().setJavaScriptEnabled(true);

		WebSettings webSettings = web.getSettings();
		// SINGLE_COLUMN makes the page's content fit the screen width, so it reads without
		// horizontal scrolling.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.loadUrl("file:///android_asset/about.htm");
		MyApplication.getInstance().addActivity(this);
	}

}
