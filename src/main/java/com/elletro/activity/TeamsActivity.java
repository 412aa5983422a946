/*
 * Shows the bundled terms-of-service HTML page from the app's assets in a WebView with JavaScript
 * on. It also registers itself with MyApplication so the app-wide exit can reach it.
 */
package com.elletro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;
import com.elletro.http.HttpHelper;

public class TeamsActivity extends Activity {
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(this);
		setContentView(R.layout.time_of_service);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true); //开启JavaScript支持
		WebSettings webSettings = webView.getSettings();
		// SINGLE_COLUMN asks the WebView to fit the page content to the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadUrl("file:///android_asset/terms_of_service.htm");
		
		MyApplication.getInstance().addActivity(this);
		
	}
}
