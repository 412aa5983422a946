package com.elletro.common;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/** Keeps every screen that registers, so that exit() can close them all. */
public class MyApplication {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
