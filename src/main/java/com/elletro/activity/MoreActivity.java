package com.elletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;

/** More, from every options menu: About, Terms of service, Privacy policy and Help. */
public class MoreActivity extends Activity {
	ActivityUtils utils = new ActivityUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(this);
		setContentView(R.layout.more);
		MyApplication.getInstance().addActivity(this);
		open(R.id.rl_about, AboutActivity.class);
		open(R.id.rl_terms, TeamsActivity.class);
		open(R.id.rl_pp, PricacyActivity.class);
		open(R.id.rl_hs, HelpActivity.class);
	}

	private void open(int id, final Class<?> cls) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, cls);
				startActivity(intent);
			}
		});
	}
}
