/*
 * Shows and edits the signed-in user's account profile. onCreate fills the gender spinner from a
 * fixed two-item list and the phone-country spinner from the local sys_country table. It then
 * fetches the account on a background thread and posts message 0, so the handler can copy the data
 * into the form on the UI thread. The update button checks the email and password fields, builds a
 * JSON account object on another thread, sends it, and posts message 1 with the server reply.
 * genderstrString and country_id are written by the spinner listeners and read when the update is
 * built. The country spinner is bound before the load starts because the handler searches
 * countryList.
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.account;
import com.elletro.entity.country;
import com.elletro.http.HttpHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MyAcountActivity extends Activity 
{	
	/*定义变量*/
 	ActivityUtils utils = new ActivityUtils();
 	HttpHelper httpHelper = new HttpHelper();
 	/**
 	 * Filled by account_bind on the worker thread; set to null when loading or parsing fails,
 	 * which the handler treats as a connection error.
 	 */
 	private account accountinfo = new account();
 	private Spinner sp_gender;
 	private EditText et_date_of_birth;
	private int account_id;
	/**
	 * Gender code sent on update; "M" until the gender spinner reports a selection, then "M" for
	 * Male and "F" for anything else.
	 */
	private String genderstrString="M";
	/**
	 * sys_country id of the chosen phone country, kept by the country spinner listener; 0 until a
	 * selection is reported.
	 */
	private int country_id=0;
	private SQLiteDatabase mSqLiteDatabase=null;
	/**
	 * Shared by the load and update flows; each show replaces the reference, and the handler
	 * dismisses whichever dialog is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt on each update run, where it wraps the account object under the key "result".
	 */
	JSONObject jsonParams = null;
	Spinner sp_phone_country_id;
	/**
	 * Country entities from get_country in cursor order; the handler scans this list to map the
	 * loaded phone_country_id back to a spinner position.
	 */
	private List<Object> countryList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		utils.Fullscreen(this);//全屏
		 
		setContentView(R.layout.my_account);//绑定my_account.xml
		MyApplication.getInstance().addActivity(this);
		
		et_date_of_birth=(EditText)findViewById(R.id.et_date_of_birth);
		// TYPE_NULL keeps the soft keyboard closed, so the date is set only through the picker
		// dialog opened on click.
		et_date_of_birth.setInputType(InputType.TYPE_NULL);
		ApplicationHelper applicationHelper = (ApplicationHelper) getApplication();
	 	// The id is read from the application object, so it must be stored there before this
	 	// screen opens; it keys both the fetch and the update result check.
	 	account_id = applicationHelper.getAccount_id();
	 	Log.i("account_id",String.valueOf(this.account_id));
		et_date_of_birth.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				showDialog();
			}
		});
		// Both spinners are bound on the UI thread before the load thread starts, so countryList
		// exists when the handler fills the form.
		gender_bind();
		country_bind();
		// Indeterminate, cancelable dialog that stays up until the handler processes message 0.
		progressDialog = ProgressDialog.show(MyAcountActivity.this, "Loading...","Please wait...", true,true);
		// Network access runs off the main thread, and its result reaches the views only through
		// the handler message.
		new Thread()
		{
			public void run(){
				account_bind();
		    	Message msg = new Message();  
		    	msg.what = 0;
		    	handler.sendMessage(msg);
 			}
		 }.start();

		Button btn_update=(Button)findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					// The checks run in order and stop at the first failure, so only one toast is
					// shown: empty email, then empty password, then password and confirmation
					// differing.
					if (((EditText)findViewById(R.id.et_email)).getText().toString().length()==0)
					{
						utils.DisplayToast(MyAcountActivity.this,"Please enter Email");
					}
					else if (((EditText)findViewById(R.id.et_account_password)).getText().toString().length()==0)
					{
						utils.DisplayToast(MyAcountActivity.this,"Please enter Password");
					}
					else  if (!((EditText)findViewById(R.id.et_account_password)).getText().toString().equals(((EditText)findViewById(R.id.et_re_account_password)).getText().toString()))
					{
						utils.DisplayToast(MyAcountActivity.this,"Password Not Match.");
					}
					else
					{
						progressDialog = ProgressDialog.show(MyAcountActivity.this, "Loading...","Please wait...", true,true);
						// Field values are read when this thread runs, not when the button is
						// clicked.
						new Thread(){
							public void run(){
								String SERVER_URL="https://www.booking-service.example/AccountInfo.asmx/insert_account";
								jsonParams = new JSONObject();
								JSONObject account = new JSONObject();
								try {
									account.put("account_id",account_id);
									account.put("first_name",((EditText)findViewById(R.id.et_first_name)).getText().toString());
									account.put("last_name",((EditText)findViewById(R.id.et_last_name)).getText().toString());
									account.put("date_of_birth",((EditText)findViewById(R.id.et_date_of_birth)).getText().toString());
									// Gender and country come from the fields the spinner
									// listeners maintain, not from the spinners directly.
									account.put("account_gender",genderstrString);
									account.put("phone_country_id",country_id);
									account.put("account_phone",((EditText)findViewById(R.id.et_account_phone)).getText().toString());
									account.put("account_login",((EditText)findViewById(R.id.et_email)).getText().toString());
									account.put("account_password",((EditText)findViewById(R.id.et_account_password)).getText().toString());
									account.put("account_fin",((EditText)findViewById(R.id.et_fin)).getText().toString());
									
									  CheckBox cbxBox = (CheckBox)findViewById(R.id.cbx_is);
									  // is_subscribe is sent as 1 when the box is checked and 0
									  // otherwise.
									  if(cbxBox.isChecked())
				                      {  
											account.put("is_subscribe",1);
					                  } 
					                 else
					                 {
					                	    account.put("is_subscribe",0);
						             }
								
							        jsonParams.put("result",account);
							        // The reply becomes msg.obj as a string; the handler counts
							        // the update as successful only when it equals the account id
							        // as text.
							        String result=String.valueOf(httpHelper.HttpGetValue(SERVER_URL,jsonParams));
							        Log.i("log", result);  
	        
							        Message msg = new Message();  
							        msg.what = 1;
							        msg.obj=result;
							        handler.sendMessage(msg);
								} catch (Exception e) {
									}	
							}
						}.start();
					}
					
				} catch (Exception e) {
					 
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	    super.onCreateOptionsMenu(menu);
   		getMenuInflater().inflate(R.menu.main_menu,menu);
   		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Each navigation item opens its screen, and exit first asks for confirmation; every path
		// still returns the superclass result.
		switch (item.getItemId()){
	      case R.id.my_bookings:
	       {
	      	 Intent intent =new Intent(MyAcountActivity.this,Basic_SearchActivity.class);
	      	 startActivity(intent);
	    	} 
	      break;
	      case R.id.calendar:
		       {
		    	   Intent intent =new Intent(MyAcountActivity.this,CalendarActivity.class);
		      	 startActivity(intent);
		    	}
	      break;
	      case R.id.more:
	       {
	      	 Intent intent =new Intent(MyAcountActivity.this,MoreActivity.class);
	      	 startActivity(intent);
	    	}
	      break;
	      case R.id.exit:
		       {
		    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		    	   		builder.setMessage("Are you sure you want to exit Booking-Service.example?");  
		    	   		builder.setTitle("Exit");  
		    	   		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {  
		    	   			public void onClick(DialogInterface dialog, int which) {  
		    	   				dialog.dismiss();  
		    	   			// Exit is handed to MyApplication, which this activity registered with
		    	   			// in onCreate.
		    	   			MyApplication.getInstance().exit();
		    	   			}  
		    	   		});  
		    	   		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {  
		    	   			public void onClick(DialogInterface dialog, int which) {  
		    	   			dialog.dismiss();  
		    	   			}  
		    	   		});  
		    	   		builder.create().show(); 
		    	}
	      break;
	     
	     }
	    return super.onOptionsItemSelected(item);
	}
 
	/**
	 * date time
	 */
	private void showDialog() {

		// The picker opens on today's date, not on the date already in the field.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog date = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Formats the date as year-MM-dd with zero padding; picker months are
						// zero-based, so March 5, 2001 (monthOfYear 2, dayOfMonth 5) gives
						// "2001-03-05".
						et_date_of_birth.setText(new StringBuilder().append(year)
								.append( (monthOfYear+1)<10?"-0"+(monthOfYear+1):"-"+(monthOfYear+1))
								.append((dayOfMonth<10?"-0" + dayOfMonth :"-" + dayOfMonth))
								);
					}
				}, year, monthOfYear, dayOfMonth);
		date.show();
	}	
	/*绑定account*/
	private void account_bind()
	{		    		
			try 
			{
			   	// Runs on the worker thread started in onCreate; the account id is appended as a
			   	// query parameter.
			   	String SERVER_URL="https://www.booking-service.example/app_utils.aspx?arg=get_accountbyid&account_id="+account_id;
		        String child_result=httpHelper.HttpGetEntity(SERVER_URL).toString();
		        JSONObject jsonObj = new JSONObject(child_result);
		        // Expects the profile under an "account" object; a missing key or a wrong type
		        // throws into the catch below.
		        JSONObject child_jsonObj = jsonObj.getJSONObject("account");
		        accountinfo.setAccount_gender(child_jsonObj.getString("account_gender"));
		        accountinfo.setAccount_login(child_jsonObj.getString("account_login"));
		        accountinfo.setAccount_password(child_jsonObj.getString("account_password"));
		        accountinfo.setDate_of_birth(child_jsonObj.getString("date_of_birth"));
		        accountinfo.setFirst_name(child_jsonObj.getString("first_name"));
		        accountinfo.setIs_subscribe(child_jsonObj.getInt("is_subscribe"));
		        accountinfo.setLast_name(child_jsonObj.getString("last_name"));
		        accountinfo.setPhone_country_id(child_jsonObj.getInt("phone_country_id"));
		        accountinfo.setAccount_phone(child_jsonObj.getString("account_phone"));
		        accountinfo.setAccount_fin(child_jsonObj.getString("account_fin"));
		        Log.i("account",accountinfo.toString());
			} 
			catch (Exception e)
		   	{
				Log.e("error",e.toString());
				// Null signals failure to the handler, which then shows a connection-error toast
				// instead of filling the form.
				accountinfo = null;
		   	}
	}
		
		private void gender_bind(){
			 	try
			   	{
			   		// Position 0 is Male and position 1 is Female; the handler relies on this
			   		// order when it selects by gender code.
			   		String [] arr={"Male","Female"};
			   		ArrayAdapter<Object> gAdapter=new ArrayAdapter<Object>(MyAcountActivity.this,R.layout.spinnerlayout,arr);
			   		sp_gender = (Spinner) findViewById(R.id.sp_gender);
			   		sp_gender.setAdapter(gAdapter);
			   		
			   	 	sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			   	 	{

			   			@Override
			   			public void onItemSelected(AdapterView<?> parent, View view,
			   					int position, long id) {
			   					// Also shows the chosen label in the title bar.
			   					MyAcountActivity.this.setTitle(sp_gender.getSelectedItem().toString());
			   					if(sp_gender.getSelectedItem().equals("Male")){
								  genderstrString="M";
								}else{
									genderstrString="F";
								} 
			   					
			   			}
			   			
			   			@Override
			   			public void onNothingSelected(AdapterView<?> arg0) {
			   			}
			   			
			   	 	});	 
			   	}
			   	catch (Exception e)
			   	{
						Log.i("error", e.getMessage());
			   	}
		}
		private List<Object> get_country()
		 {
			 // Opens the app-private "qqueue" database and reads every sys_country row, with no
			 // filter or ordering.
			 mSqLiteDatabase=openOrCreateDatabase("qqueue",Context.MODE_PRIVATE,null);
			 Cursor cursor = mSqLiteDatabase.query("sys_country", new String[] {"country_id", "country_code","country_desc"}, null, null, null, null,null);			
			 List<Object> list=new ArrayList<Object>();
			 while(cursor.moveToNext()) 
			 {
				 country c = new country();
				 c.setCountry_id(cursor.getInt(cursor.getColumnIndex("country_id")));
				 c.setCountry_code(cursor.getString(cursor.getColumnIndex("country_code")));
				 c.setCountry_desc(cursor.getString(cursor.getColumnIndex("country_desc")));
				 list.add(c);
			 } 
			 cursor.close();
			 // The cursor and the database are both closed before the list of country objects is
			 // returned.
			 this.mSqLiteDatabase.close();
			 return list;
		 }	
		 private void country_bind()
		 {
			 try
			 {
				 countryList=get_country();//调用函数
				 Log.i("country",countryList.toString());
				 // The spinner shows each country through its toString.
				 ArrayAdapter<Object> countryAdapter=new ArrayAdapter<Object>(MyAcountActivity.this,R.layout.spinnerlayout,countryList);
				 sp_phone_country_id=(Spinner)findViewById(R.id.sp_phone_country_id);
				 sp_phone_country_id.setAdapter(countryAdapter);
				 
				 sp_phone_country_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				 {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						MyAcountActivity.this.setTitle(sp_phone_country_id.getSelectedItem().toString());
						// The id is stored rather than the position, so the update sends the
						// sys_country key.
						country_id = ((country) sp_phone_country_id.getSelectedItem()).getCountry_id();
						Log.i("country_id0", String.valueOf(sp_phone_country_id));
					 
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				 }) ;
			 }
			 catch (Exception e) 
			 {
				Log.i("error",e.getMessage());
			 }
		 }
	
		// Fills the form once the account has been loaded (0), or reports a finished update (1)
		private Handler handler = new Handler() 
    {  
		 @Override  
		 public void handleMessage(Message msg) 
		 {  
		    // The handler is created on the UI thread, so this method runs there and may touch the
		    // views that the worker threads only report to.
		    switch (msg.what) 
		    {  
		    	case 0:
		    {
					if (accountinfo == null) {
						progressDialog.dismiss();
						utils.DisplayToast(MyAcountActivity.this,"connection error...");
						break;
					}
					EditText et_first_name=(EditText)findViewById(R.id.et_first_name);
					EditText et_last_name=(EditText)findViewById(R.id.et_last_name);
					EditText et_date_of_birth=(EditText)findViewById(R.id.et_date_of_birth);
					sp_gender = (Spinner) findViewById(R.id.sp_gender);
					sp_phone_country_id=(Spinner)findViewById(R.id.sp_phone_country_id);
					EditText et_account_phone=(EditText)findViewById(R.id.et_account_phone);
					EditText et_email=(EditText)findViewById(R.id.et_email);
					EditText et_account_password=(EditText)findViewById(R.id.et_account_password);
					EditText et_re_account_password=(EditText)findViewById(R.id.et_re_account_password);
					EditText et_account_fin=(EditText)findViewById(R.id.et_fin);
					CheckBox cbx_is = (CheckBox)findViewById(R.id.cbx_is);
					
					 
					et_account_password.setText(accountinfo.getAccount_password());
					et_account_phone.setText(accountinfo.getAccount_phone());
					et_date_of_birth.setText(accountinfo.getDate_of_birth());
					et_email.setText(accountinfo.getAccount_login());
					et_first_name.setText(accountinfo.getFirst_name());
					et_last_name.setText(accountinfo.getLast_name());
					et_account_password.setText(accountinfo.getAccount_password());
					// The stored password fills both password fields, so the match check passes
					// until the user edits one of them.
					et_re_account_password.setText(accountinfo.getAccount_password());
					et_account_fin.setText(accountinfo.getAccount_fin());
					// Any gender other than "M", including null, selects Female.
					if  ("M".equals(accountinfo.getAccount_gender()))
					{
						sp_gender.setSelection(0);
					}
					else
					{
						sp_gender.setSelection(1);
					}
					
					// Only the value 1 checks the box.
					if  (accountinfo.getIs_subscribe()==1)
					{
						cbx_is.setChecked(true);
					}
					else
					{
						 cbx_is.setChecked(false);
					}
					
					 // The loop keeps the last matching position, and with no match it stays 0, so
					 // the first country is selected; for example, ids 5, 9, 12 with
					 // phone_country_id 9 give index 1.
					 int index=0;
					 for(int i=0;i<countryList.size();i++)
					 {
						country cy =(country) countryList.get(i);
						Log.i("c1",String.valueOf(cy.getCountry_id()));
						Log.i("c2",String.valueOf(accountinfo.getPhone_country_id()));
							if(cy.getCountry_id()==accountinfo.getPhone_country_id()){
								index=i;
							}
					 }
			 	 // A changed selection lets the country listener update country_id, so an
			 	 // untouched form sends back the loaded country.
			 	 sp_phone_country_id.setSelection(index);
				 progressDialog.dismiss();
		    }
		    	break;
		    case 1:
		    {
				// For account 42, a reply of "42" counts as success and opens the search screen;
				// any other reply shows "Update failed.".
				if (!String.valueOf(account_id).equals(msg.obj)) {
					progressDialog.dismiss();
					utils.DisplayToast(MyAcountActivity.this,"Update failed.");
					break;
				}

				utils.DisplayToast(MyAcountActivity.this,"Update success..");
				progressDialog.dismiss();
				// On success the app moves to Basic_SearchActivity without finishing this screen.
				Intent intent = new Intent();
	    		intent.setClass(MyAcountActivity.this, Basic_SearchActivity.class);
	    		MyAcountActivity.this.startActivity(intent);
		    }
		    	break;
		   }  
		}            
    };  
}
