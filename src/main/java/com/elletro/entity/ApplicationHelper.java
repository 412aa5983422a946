package com.elletro.entity;

import android.app.Application;

/** Holds who is logged in, for every screen: each casts getApplication() to it. */
public class ApplicationHelper extends Application {
	private boolean isEnter = false;
	private int account_id;

	public void setIsEnter(boolean isEnter) {
		this.isEnter = isEnter;
	}

	public int getAccount_id() {
		return account_id;
	}

	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}
}
