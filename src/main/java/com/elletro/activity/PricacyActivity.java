/*
 * Shows the bundled privacy_policy.htm asset full screen in a WebView with JavaScript enabled and
 * single-column layout, then registers the activity with MyApplication so the app-wide exit can
 * close it.
 */
package com.elletro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;
import com.elletro.http.HttpHelper;

public class PricacyActivity extends Activity {
	
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen( this );
		
		setContentView(R.layout.privacy_policy);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webView.getSettings();
		// SINGLE_COLUMN lays the page out to fit the view width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	
		webView.loadUrl("file:///android_asset/privacy_policy.htm");
 MyApplication.getInstance().addActivity(this);
	}
}
