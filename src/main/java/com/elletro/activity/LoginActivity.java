/*
 * Runs the login screen and prepares the local SQLite cache that later screens read. onCreate
 * recreates the cache tables and wires three buttons: login, forgot password and sign up. Each
 * button does its network work on a new thread and then posts a message whose what code chooses
 * the branch in the UI-thread handler. autologin reads a stored account id and goes through the
 * same success branch as a server login. get_biz_type_list and get_country replace the cached
 * business types and countries with the server's lists. get_country also returns the country list
 * that the sign-up path passes to registration.
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elletro.common.ActivityUtils;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.country;
import com.elletro.http.HttpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {	
	private String SERVER_URL;	
	private static final String DATABASE_NAME = "qqueue";
	private static final int SHOW_WAIT_DIALOG = 0;
	private static final int OPEN_WAIT_DIALOG = 1;
	private static final int SHOW_WAIT_DIALOG2 = 2;
	private Typeface typeFace;
	private ApplicationHelper applicationHelper;
	private List<Object> country_list;
	private ProgressDialog progressDialog;
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();	
	private SQLiteDatabase mSqLiteDatabase = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(this);
		this.setContentView(R.layout.login);
		applicationHelper = (ApplicationHelper)getApplication();
		// Stays false until the handler accepts an account id.
		applicationHelper.setIsEnter(false);
		utils.UserFont(new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,
				R.id.btn_login,R.id.btn_forgot,R.id.btn_sign }, this);
		//Init SqliteDatabase.
		mSqLiteDatabase = this.openOrCreateDatabase(DATABASE_NAME,
				Context.MODE_PRIVATE, null);		

		try {
			 // The three cache tables are dropped so that each launch rebuilds them from scratch.
			 String sql = "DROP TABLE IF EXISTS sys_biz_type";
			 mSqLiteDatabase.execSQL(sql);
			 sql = "DROP TABLE IF EXISTS tbl_location";
			 mSqLiteDatabase.execSQL(sql);
			 sql = "DROP TABLE IF EXISTS sys_country";
			 mSqLiteDatabase.execSQL(sql);
			 
			 sql = "create table sys_biz_type(" +
						"biz_type_id integer primary key,biz_type_desc text)"; 
			 mSqLiteDatabase.execSQL(sql);
			 
			 sql = "create table tbl_location(" +
						"location_id integer primary key,location_desc text)"; 
			 mSqLiteDatabase.execSQL(sql);
			 sql = "create table sys_country(" +
						"country_id integer primary key,country_code text,country_desc text)"; 
			 mSqLiteDatabase.execSQL(sql);
			 // sys_autologin is not dropped above, so this create throws whenever the table
			 // already exists. It is the last statement, so the catch leaves the other tables
			 // already rebuilt and the stored account row kept.
			 sql = "create table sys_autologin(" +
						"autologin integer primary key,account_id integer)"; 
			 mSqLiteDatabase.execSQL(sql);
		} catch (Exception e1) {			
			Log.i("no", "no create");
		}		
		// The helpers below open and close their own connections, so this one is closed here.
		mSqLiteDatabase.close();

		Button button_Login = (Button) findViewById(R.id.btn_login);
		button_Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("login", ((EditText) LoginActivity.this.findViewById(R.id.et_email)).getText().toString());
				// An empty email is checked first and then the password, and no request is sent
				// until both are present.
				if (((EditText) LoginActivity.this.findViewById(R.id.et_email)).getText().toString().length()==0 ){
					utils.DisplayToast(LoginActivity.this, "Please enter Log In Email.");
				}else if(((EditText) LoginActivity.this.findViewById(R.id.et_password)).getText().toString().length()==0){
					utils.DisplayToast(LoginActivity.this, "Please enter Log In Password.");
				}else{
					try{
						// The last argument false makes the dialog not cancelable, so it stays up
						// until the handler dismisses it.
						progressDialog = ProgressDialog.show(LoginActivity.this,
								"Loading...", "Please wait...", true, false);		
						new Thread() {
							public void run() {
								Map<String, Object> mapParams=new HashMap<String, Object>();
								String SERVER_URL = "https://www.booking-service.example/AccountInfo.asmx/check_account_exist";
								// Both fields are read from the worker thread and trimmed before
								// they are sent.
								mapParams.put("account_login",((EditText) LoginActivity.this.findViewById(R.id.et_email)).getText().toString().trim());
								mapParams.put("account_password",((EditText) LoginActivity.this.findViewById(R.id.et_password)).getText().toString().trim());
								// The result may be null, and the handler treats a null as a
								// connection error.
								Object result = httpHelper.HttpGetValue(SERVER_URL, mapParams);
								// The caches are refreshed before the message is sent, so the next
								// screen finds them filled; failures inside these calls are only
								// logged or swallowed.
								get_biz_type_list();
								get_country();										
								Message msg = new Message();
								msg.what = SHOW_WAIT_DIALOG;				
								if (result != null) {
									Log.i("account",result.toString()); 
									msg.obj = result;
								}
								handler.sendMessage(msg);
							}
						}.start();
						
						}catch(Exception e){
							
						}
				}
			}
		});


		Button btn_forget = (Button) findViewById(R.id.btn_forgot);
		btn_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the email is needed to request the reset mail.
				if (((EditText) LoginActivity.this.findViewById(R.id.et_email)).getText().toString().trim().length() == 0) {
					utils.DisplayToast(LoginActivity.this,"Please enter Log In Email and click on Forgot My Password to proceed.");
				}else{
					progressDialog=ProgressDialog.show(LoginActivity.this,"Logging In...","Please wait...",true, false);	
					new Thread() {
						public void run() {
							
							String SERVER_URL = "http://www.booking-service.example/AppUtils.asmx/send_forget_email";
							JSONObject jsonParams=new JSONObject();
							try {
								jsonParams.put("account_login",((EditText) LoginActivity.this.findViewById(R.id.et_email)).getText().toString().trim());	
								// This call takes a JSONObject, while the login call above takes a
								// Map.
								Object result= httpHelper.HttpGetValue(SERVER_URL,jsonParams);
								Log.i("account",String.valueOf(result)); 									
								Message msg2 = new Message();
								msg2.what = SHOW_WAIT_DIALOG2;
								// The handler checks whether obj is null before it compares the
								// text.
								msg2.obj = result;
								handler.sendMessage(msg2);
							} catch (JSONException e) {
								e.printStackTrace();
							}		
						}
					}.start();					
				}
			}
		});

		Button button_sign = (Button) findViewById(R.id.btn_sign);
		button_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog=ProgressDialog.show(LoginActivity.this,"Loading...","Please wait...",true, false);
				new Thread() {
					public void run() {					
						// Kept in the field for the OPEN_WAIT_DIALOG branch; null means the
						// country fetch failed.
						country_list = get_country();
						get_biz_type_list();
						Message msg = new Message();
						msg.what = OPEN_WAIT_DIALOG;
						handler.sendMessage(msg);
					}
				}.start();				
				
			}
		});
		//read sqlitedb store accountid....  
		autologin();
	}
	
	//read sqlitedb store accountid....  
	private void autologin(){		
		try {
			mSqLiteDatabase = this.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			// Only the first row is used, and the query finishes before the thread starts.
			Cursor cursor = mSqLiteDatabase.query("sys_autologin",
					new String[] { "account_id" },
					null, null, null, null,
					null);
			if(cursor.moveToFirst()){
				// Declared final so the thread can capture it. It travels as text and is parsed in
				// the handler just like a server reply.
				final String account_id= cursor.getString(cursor
						.getColumnIndex("account_id"));
				progressDialog=ProgressDialog.show(LoginActivity.this,"Send...","Please wait...",true, false);	
				new Thread() {
					public void run() {	
						get_biz_type_list();
						get_country();										
						Message msg = new Message();
						msg.what = SHOW_WAIT_DIALOG;				
						// A NULL column leaves obj unset, and the handler then reports a
						// connection error.
						if (account_id != null) {
							msg.obj = account_id;
						}
						
						handler.sendMessage(msg);
					}
				}.start();
				
			}
			// Any exception, such as a missing table, is swallowed, so the user simply sees the
			// login form.
			cursor.close();
		} catch (Exception e1) {
		}finally {
			mSqLiteDatabase.close();
		}
	}
	//g_get_biz_type
	private void get_biz_type_list() {
		// Opens its own local connection instead of using the field and closes it in finally.
		SQLiteDatabase mSqLiteDatabase = this.openOrCreateDatabase(DATABASE_NAME,
				Context.MODE_PRIVATE, null);
		try {
			SERVER_URL = "http://www.booking-service.example/AppUtils.asmx/get_Biz_Type";
			String result= httpHelper.HttpGetValue(SERVER_URL).toString();
			JSONArray jsonObjs = new JSONObject(result).getJSONArray("biz_types"); 
			Log.i("jsonObjs", jsonObjs.toString());
			// Rows are deleted only after the request and the array lookup succeed, so a failed
			// fetch keeps the old rows, while a failure partway through the loop leaves only the
			// rows inserted so far.
			mSqLiteDatabase.delete("sys_biz_type", null, null);
			for(int i = 0; i < jsonObjs.length() ; i++){  
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);					
					// The JSON keys are capitalised, unlike the column names.
					mSqLiteDatabase.execSQL("insert into sys_biz_type(biz_type_id,biz_type_desc) values(?,?)",
							new Object[]{jsonObj.getInt("Biz_type_id"), jsonObj.getString("Biz_type_desc")});
				}			
		}catch (Exception e) {
			Log.i("inset error", e.toString());
		}finally{
			mSqLiteDatabase.close();
		}		
	}	

	//get_country
	private List<Object> get_country() {
		// Each country is both added to this list and inserted into sys_country.
		List<Object> list = new ArrayList<Object>();
		SQLiteDatabase mSqLiteDatabase = this.openOrCreateDatabase(DATABASE_NAME,
				Context.MODE_PRIVATE, null);
		try {
			SERVER_URL = "http://www.booking-service.example/AppUtils.asmx/get_Country";
			String result= httpHelper.HttpGetValue(SERVER_URL).toString();
			JSONArray jsonObjs = new JSONObject(result).getJSONArray("countrys"); 
			Log.i("jsonObjs", jsonObjs.toString());
			mSqLiteDatabase.delete("sys_country", null, null);
			for(int i = 0; i < jsonObjs.length() ; i++){  
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				country countryInfo = new country();
				countryInfo.setCountry_id(jsonObj.getInt("country_id"));
				countryInfo.setCountry_code(jsonObj.getString("country_code"));  
				countryInfo.setCountry_desc(jsonObj.getString("country_desc"));
				list.add(countryInfo);
				mSqLiteDatabase.execSQL("insert into sys_country(country_id,country_code,country_desc) values(?,?,?)",
							new Object[]{jsonObj.getInt("country_id"), jsonObj.getString("country_code"),
							jsonObj.getString("country_desc")});
			}			
		} catch (Exception e) {
			// Callers read null as failure even if some rows were already inserted.
			list = null;
		}finally{
			mSqLiteDatabase.close();
		}
		return list;
	}	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_WAIT_DIALOG:
				if (msg.obj == null) {
					progressDialog.dismiss();
					utils.DisplayToast(LoginActivity.this,"connection error...");
					break;
				}
				// The reply is integer text. For example "57" logs in account 57, "-2" means the
				// user is unknown, and any other negative value means a wrong email or password.
				int result = Integer.valueOf(msg.obj.toString());							
				if (result >= 0) {
					//save account_id to global variable; 
					applicationHelper.setIsEnter(true);
					applicationHelper.setAccount_id(result);
					
					Intent intent =new Intent();
					intent.setClass(LoginActivity.this, Basic_SearchActivity.class);
					startActivity(intent);
					progressDialog.dismiss();
					// Finishing removes the login screen from the back stack.
					LoginActivity.this.finish();
				}else if(result == -2){	
					progressDialog.dismiss();
					utils.DisplayToast(LoginActivity.this,"User "+((EditText) LoginActivity.this.findViewById(R.id.et_email)).getText().toString().trim()+" not found.");				
				}else{	
					progressDialog.dismiss();
					utils.DisplayToast(LoginActivity.this,"Please check Log In Email or Password.");					
				}				
				break;
			case OPEN_WAIT_DIALOG:
				if (country_list == null) {
					progressDialog.dismiss();
					utils.DisplayToast(LoginActivity.this,"connection error...");
					break;
				}
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// The ArrayList built in get_country is passed as a Serializable extra.
				intent.putExtra("country_list",(Serializable)country_list);
				startActivity(intent);
				progressDialog.dismiss();
				break;
			case SHOW_WAIT_DIALOG2:
				if (msg.obj == null) {
					progressDialog.dismiss();
					utils.DisplayToast(LoginActivity.this,"connection error...");
				}else if (msg.obj.toString().equals("true")) {
					progressDialog.dismiss();
					msg.obj = null;
					utils.DisplayToast(LoginActivity.this,"Email Send success.");
				}else{
					progressDialog.dismiss();
					msg.obj = null;
					utils.DisplayToast(LoginActivity.this,"Email Not Found.");
				}				
				break;
			}
		}
	};
}
