/*
 * Collects sign-up details from a form and checks them on the UI thread: the email must be
 * non-empty, the password non-empty, and the confirmation must match. It then builds a JSON body
 * on a worker thread and sends it to a registration service through HttpHelper. The worker thread
 * reports back only by sending REGISTER_OK or REGISTER_FAILED to dateHandler, which runs on the
 * main thread. On success it stores the returned account id in ApplicationHelper and opens the
 * search screen; on failure it dismisses the progress dialog and shows an error. The same handler
 * opens the date picker, and the picked date is written back into the birth-date field as
 * yyyy-MM-dd.
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.elletro.common.ActivityUtils;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.country;
import com.elletro.http.HttpHelper;

import java.util.Calendar;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class RegisterActivity extends Activity  {
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();
	String SERVER_URL = "";
	HttpPost request = null;
	JSONObject jsonParams = null;
	private ProgressDialog progressDialog;
	private EditText et_date_of_birth = null;
	private ApplicationHelper applicationHelper;
	/**
	 * Stays 0 until the country spinner reports its first selection; it is sent as
	 * phone_country_id.
	 */
	private int country_id =0;
	/**
	 * "M" matches the spinner's first entry "Male", so the default agrees with what the spinner
	 * shows before any selection callback runs.
	 */
	private String genderstrString = "M";
	private Spinner sp_country, sp_gender;
	/**
	 * DATE_DIALOG_ID is the id passed to showDialog and onCreateDialog; the next three constants
	 * are the message.what codes that dateHandler switches on.
	 */
	private static final int DATE_DIALOG_ID = 1; 
	private static final int SHOW_DATAPICK = 0;
	private static final int REGISTER_OK = 2;
	private static final int REGISTER_FAILED = 3;
	/**
	 * mMonth is zero-based, as Calendar and DatePicker use it; updateDisplay adds one when
	 * formatting.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private List<Object> country_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(this);
		setContentView(R.layout.register);
		gender_bind();
		// The launching intent must carry a "country_list" extra; its entries must be country
		// objects, because country_bind's listener casts the selected item to country.
		country_list = (List<Object>)this.getIntent().getExtras().getSerializable("country_list");
		country_bind();

		et_date_of_birth = (EditText)findViewById(R.id.et_date_of_birth);
		// TYPE_NULL keeps the soft keyboard from opening, so the field is filled through the date
		// picker opened by the click listener.
		et_date_of_birth.setInputType(InputType.TYPE_NULL);
		et_date_of_birth.setOnClickListener(new et_date_of_birthOnClickListener());
		
		Button button_register = (Button)findViewById(R.id.btn_register);
		button_register.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					EditText et_account_login_EditText = (EditText)findViewById(R.id.et_account_login);
					if(et_account_login_EditText.getText().toString().length() == 0)
					{
						utils.DisplayToast(RegisterActivity.this, "Please enter Email");
					}
					else
					{
						EditText et_account_password_EditText = (EditText)findViewById(R.id.et_account_password);
						if(et_account_password_EditText.getText().toString().length() == 0)
						{
							utils.DisplayToast(RegisterActivity.this, "Please enter Password");
						}
						else
						{
							EditText et_re_account_password_EditText = (EditText)findViewById(R.id.et_re_account_password);
							if(et_account_password_EditText.getText().toString().equals(et_re_account_password_EditText.getText().toString()))
							{
								// The last two arguments make the dialog indeterminate and not
								// cancelable, so it stays up until dateHandler dismisses it for
								// either outcome.
								progressDialog = ProgressDialog.show(RegisterActivity.this, "Loading...", "Please wait...", true, false);
								new Thread(){
									public void run()
									{
										// SERVER_URL and jsonParams are fields that are
										// overwritten on every press.
										SERVER_URL = "https://www.bookingdesk.example/AccountInfo.asmx/insert_account";
										jsonParams = new JSONObject();

										JSONObject object = new JSONObject();
										try {
											object.put("account_id", 0);
											EditText et_first_name = (EditText)findViewById(R.id.et_first_name);
											object.put("first_name", et_first_name.getText().toString());
											EditText et_last_name = (EditText)findViewById(R.id.et_last_name);
											object.put("last_name", et_last_name.getText().toString());
											EditText et_date_of_birth = (EditText)findViewById(R.id.et_date_of_birth);
											// utils.String2Date receives the yyyy-MM-dd text that
											// updateDisplay wrote into the field.
											object.put("date_of_birth", utils.String2Date(et_date_of_birth.getText().toString()));
											object.put("account_gender", genderstrString);
											object.put("phone_country_id", country_id);
											EditText account_phone = (EditText)findViewById(R.id.et_account_phone);
											object.put("account_phone", account_phone.getText().toString());
											EditText account_login = (EditText)findViewById(R.id.et_account_login);
											object.put("account_login", account_login.getText().toString());
											EditText account_password = (EditText)findViewById(R.id.et_account_password);
											object.put("account_password", account_password.getText().toString());
											// The account fields are nested under a "result" key,
											// so the body has the shape {"result": {...}}.
											jsonParams.put("result", object);
											
											// The response's string form becomes message.obj;
											// REGISTER_OK parses it as the new account id.
											String jsonText = httpHelper.HttpGetValue(SERVER_URL, jsonParams).toString();
											Log.i("log", jsonText);
											Message message = new Message();
											message.what = REGISTER_OK;
											message.obj = jsonText;
											dateHandler.sendMessage(message);
										} catch (Exception e) {
											Message message = new Message();
											message.what = REGISTER_FAILED;
											dateHandler.sendMessage(message);
										}
									}
								}.start();
							}
							else
							{
								utils.DisplayToast(RegisterActivity.this, "Password Not Match.");
							}
						}
					}
				} catch (Exception e) {
				}
			}
			
		});
		// Runs after et_date_of_birth is looked up, because updateDisplay writes into that field.
		setDateTime(); 
	}
	
	/**
	 * Seeds the date fields with today's date and shows it, so the birth date defaults to the
	 * current day until the user picks another.
	 */
	private void setDateTime()
	{
		final Calendar c=Calendar.getInstance();       
		mYear=c.get(Calendar.YEAR);  
		mMonth=c.get(Calendar.MONTH);   
		mDay=c.get(Calendar.DAY_OF_MONTH);        
		updateDisplay();
	}
	
	class et_date_of_birthOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Instead of calling showDialog directly, the click posts SHOW_DATAPICK, and
			// dateHandler opens the dialog.
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;                           
			dateHandler.sendMessage(msg);
		}

	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the main looper; this is how the worker thread's results reach the
	 * views.
	 */
	Handler dateHandler =new Handler()                  
	{                                  
		public void handleMessage(Message  msg)
		{
			switch (msg.what) 
			{
			case SHOW_DATAPICK:                           
				showDialog(DATE_DIALOG_ID);              
				break;
				
			case REGISTER_OK:                           
				applicationHelper = (ApplicationHelper)getApplication();
				applicationHelper.setIsEnter(true);
				// msg.obj must be plain integer text from the service; for example, "42" becomes
				// account id 42.
				applicationHelper.setAccount_id(Integer.valueOf(msg.obj.toString()));
				
				Intent intent = new Intent(RegisterActivity.this, Basic_SearchActivity.class);
				intent.putExtra("register_ok", true);
				RegisterActivity.this.startActivity(intent);
				// The progress dialog is dismissed before finish() is called on this activity.
				progressDialog.dismiss();
				RegisterActivity.this.finish();		
				
				break;

			case REGISTER_FAILED:
				progressDialog.dismiss();
				utils.DisplayToast(RegisterActivity.this, "connection error...");
				break;

			default:
				break;
			}            
		}
	};
	/**
	 * With managed dialogs, showDialog calls this only the first time an id is shown and reuses
	 * that dialog afterwards, so its initial date is whatever mYear/mMonth/mDay held at the first
	 * open.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog=null;
		switch (id) 
		{
		case DATE_DIALOG_ID:                                               
			dialog = new DatePickerDialog(this,                       
					mDateSetListener,                       
					mYear, mMonth, mDay);                   
			break;                                        
		}                                                  
		// Returns null for any id other than DATE_DIALOG_ID.
		return dialog;           
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener =         
			new DatePickerDialog.OnDateSetListener() 
	{       
		public void onDateSet(DatePicker view, int year,             
				int monthOfYear, int dayOfMonth) {   
			mYear = year;                                             
			mMonth = monthOfYear;                                     
			mDay = dayOfMonth;                                         
			updateDisplay();                                     
		}                                                 
	};  
	
	private void updateDisplay() 
	{ 
		// For example, mYear 1990, mMonth 2 and mDay 5 give "1990-03-05"; the +1 converts the
		// zero-based month, and single-digit months and days get a leading 0.
		et_date_of_birth.setText(mYear + (mMonth+1<10? "-0" + (mMonth+1) : "-" + (mMonth+1)) + (mDay<10? "-0" + mDay  : "-" + mDay)); 
	} 
	
	private void gender_bind()
	{
		try {
			// The text "Male" here must match the equals check in the selection listener, which
			// maps it to "M".
			String []arr = {"Male","Female"};
			ArrayAdapter<Object> genderAdapter = new ArrayAdapter<Object>(RegisterActivity.this, R.layout.spinnerlayout, arr);
			sp_gender = (Spinner)findViewById(R.id.sp_gender);
			sp_gender.setAdapter(genderAdapter);
			sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					setTitle(sp_gender.getSelectedItem().toString());
					// Any item other than "Male" maps to "F".
					if(sp_gender.getSelectedItem().equals("Male"))
					{
						genderstrString = "M";
					}
					else
					{
						genderstrString = "F";
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		} catch (Exception e) {
			Log.i("error", e.getMessage());
		}
	}
	
	private void country_bind()
	{
		try {
			// The adapter shows each country entry through its toString().
			ArrayAdapter<Object> countryAdapter = new ArrayAdapter<Object>(RegisterActivity.this, R.layout.spinnerlayout, country_list);
			sp_country = (Spinner)findViewById(R.id.sp_phone_country_id);
			sp_country.setAdapter(countryAdapter);
			sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					setTitle(sp_country.getSelectedItem().toString());
					// The cast requires every entry of country_list to be a country.
					country_id = ((country)sp_country.getSelectedItem()).getCountry_id();
					Log.i("country_id0", String.valueOf(country_id));
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		} catch (Exception e) {
			Log.i("error", e.getMessage());
		}
	}
}
