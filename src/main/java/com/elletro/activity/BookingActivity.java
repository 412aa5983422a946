/*
 * Runs the booking screen for one profile: the user picks a service, then an object, then a free
 * time slot, and submits the booking with a coupon code and a notice option. onCreate reads the
 * profile from the launching Intent and calls service_bind to load the service spinner. Choosing a
 * service starts a worker thread that loads its photo and objects, then posts SHOW_START_LOADING
 * to handler, which fills the service details and the object spinner. Choosing an object, or
 * pressing start, calls datetime_bind, whose worker posts SHOW_DATE_TIME with the free slots.
 * Worker threads hand results back only through the shared fields bitmap, object_list and
 * date_list, which handler reads on the UI thread.
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.datetime;
import com.elletro.entity.object;
import com.elletro.entity.service;
import com.elletro.http.HttpHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingActivity extends Activity {
	private ProgressDialog progressDialog;
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper=new HttpHelper();
	/**
	 * Set by service_bind; the booking click and the worker threads declare local variables of the
	 * same name, so they never read this field.
	 */
	String SERVER_URL = "";
	private Spinner sp_datetime;
	private Spinner sp_service;
	private Spinner sp_object;
	private Button btn_start;
	private Button btn_booking;
	
	private EditText et_start = null;
	private EditText et_end = null;
	/**
	 * Shared by both date pickers; Month is zero-based as in Calendar. Each picker writes all
	 * three and then formats them into its own field, so the two fields hold separate text.
	 */
	private int Year, Month, Day;
	private static final int DATE_START_DIALOG_ID = 0;
	private static final int DATE_END_DIALOG_ID = 1;
	/**
	 * These codes go only through dateHandler, and 2 and 3 only through handler, so equal values
	 * in the two groups never clash.
	 */
	private static final int SHOW_START_DATAPICK = 0;
	private static final int SHOW_END_DATAPICK = 1;
	private static final int SHOW_START_LOADING = 2;
	private static final int SHOW_DATE_TIME = 3;
	/**
	 * Written by the service-selection worker thread and read by handler under SHOW_START_LOADING;
	 * null when the photo could not be loaded.
	 */
	private Bitmap bitmap =null;
	private int service_id;
	private int profile_id;
	private int account_id;
	private int object_id;
	/**
	 * Set only when a slot is picked in sp_datetime, and reset to null whenever a new object list
	 * or slot list arrives, so a booking can only carry a slot from the list on screen.
	 */
	private String booking_start_date;
	private String booking_end_date;
	private int initial_service_id;
	private ApplicationHelper applicationHelper;
	private String service_desc;
	/**
	 * Each worker thread replaces the whole list, or sets it to null on any failure; handler turns
	 * null into an error toast and an empty list.
	 */
	private List<Object> object_list=new ArrayList<Object>();
	private List<Object> date_list=new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(BookingActivity.this);
		setContentView(R.layout.booking);	
		// Registers this screen with the application-wide list that the exit menu item acts on.
		MyApplication.getInstance().addActivity(BookingActivity.this);
	    final Button btn_menu_search=(Button)findViewById(R.id.btn_menu_search);
	    // Only the search tab gets the rollover background here, and it has no click listener.
	    btn_menu_search.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_rollover));
		final Button btn_menu_favorites=(Button)findViewById(R.id.btn_menu_favorites);
		btn_menu_favorites.setOnClickListener(new Button.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	            Intent intent = new Intent();
	            intent.setClass(BookingActivity.this, FavoritesActivity.class);
	            startActivity(intent);
	        }
	     });
		final Button btn_menu_booking_history=(Button)findViewById(R.id.btn_menu_booking_history);
		btn_menu_booking_history.setOnClickListener(new Button.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	             Intent intent = new Intent();  
	             intent.setClass(BookingActivity.this, HistoryActivity.class);  
	             startActivity(intent);  
	        }
	     });


		// The launching Intent must carry extras, or getExtras returns null and onCreate fails
		// here; a missing profile_id reads as 0.
		utils.DebugLog(String.valueOf(getIntent().getExtras().getString("profile_name")));
		utils.DebugLog(String.valueOf(getIntent().getExtras().getInt("profile_id")));
		((TextView) findViewById(R.id.tv_profile_name)).setText(getIntent().getExtras().getString("profile_name"));
		((CheckBox) findViewById(R.id.cbx_opt)).setChecked(true);
		// Must be set before service_bind, which puts profile_id into its query.
		profile_id = getIntent().getExtras().getInt("profile_id");
		service_bind();
		
		
		et_start=(EditText) findViewById(R.id.et_start);
		et_end=(EditText) findViewById(R.id.et_end);
		// With no input type the soft keyboard does not open, so the date text changes only
		// through the picker dialogs opened by the click listeners.
		et_start.setInputType(InputType.TYPE_NULL);
		et_end.setInputType(InputType.TYPE_NULL);
		et_start.setOnClickListener(new et_start_OnClickListener());
		et_end.setOnClickListener(new et_end_OnClickListener());
		// Fills both fields with today's date, so the first slot query covers a single day.
		setDateTime();
		btn_start=(Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new OnClickListener(){
	            public void onClick(View v) {
	            	// sp_object is only assigned once the first object list has been bound; until
	            	// then pressing start does nothing.
	            	if (sp_object != null && sp_object.getSelectedItem() != null) {
	            		datetime_bind();
	            	}
	            }
	        });
		btn_booking=(Button) findViewById(R.id.btn_booking);
		btn_booking.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	// Any exception from building the JSON or from the request ends in one error
	        	// toast, and none of the later steps run.
	        	try{	     

	        	        
	        		// This local URL shadows the SERVER_URL field.
	        		String SERVER_URL = "http://www.booking-service.example/AppUtils.asmx/make_booking";
	        	    String booking_couponcode=((EditText) findViewById(R.id.et_couponcode)).getText().toString();

	   	            JSONObject jsonParams = new JSONObject(); 
	   	            // The cast requires the application class to be ApplicationHelper; the account
	   	            // id comes from there, not from the Intent.
	   	            applicationHelper = (ApplicationHelper) getApplication();
	        	    JSONObject booking = new JSONObject();  
	        	    booking.put("profile_id", profile_id);
	        	    booking.put("account_id", applicationHelper.getAccount_id());
	        	    Log.i("Account_id",String.valueOf(applicationHelper.getAccount_id()));
	        	    booking.put("service_id", service_id);
	        	    booking.put("object_id", object_id);
	        	    // When no slot has been picked these are null, and org.json's put with a null
	        	    // value leaves the key out of the object.
	        	    booking.put("booking_start", booking_start_date);
	        	    booking.put("booking_end", booking_end_date);       	    
	        	    booking.put("booking_couponcode", booking_couponcode);  
			        CheckBox cbx_optBox = (CheckBox)findViewById(R.id.cbx_opt);
			        // The checkbox starts checked in onCreate, so opt_sent is true unless the user
			        // clears it.
			        if(cbx_optBox.isChecked())
			        {
			        	 booking.put("opt_sent", true);
			        }
			        else
			        {
			        	 booking.put("opt_sent", false);
			        }
	        	    jsonParams.put("booking", booking);                
	                // The response is only logged; reaching the next line counts as success.
	                Log.i("log", httpHelper.HttpGetValue(SERVER_URL, jsonParams).toString());
	                utils.DisplayToast(BookingActivity.this, "Booking Created.");
	    			Intent intent = new Intent(BookingActivity.this, CalendarActivity.class);  
					startActivity(intent);  
					// Runs the slot query again for the current service and object after the
					// calendar screen has been started.
					datetime_bind();
	        	}catch(Exception ex){
	        		utils.DisplayToast(BookingActivity.this, "connection error...");
	        	}
	        }
	     });

	}
	
	/**
	 * Loads this profile's services on the calling thread and binds them to sp_service; the
	 * spinner shows each entry through its toString. On any failure it shows a toast and
	 * sp_service stays without an adapter.
	 */
	private void service_bind()
	{
		try {
			SERVER_URL = "http://www.booking-service.example/app_utils.aspx?arg=get_service_byprofile_id&profile_id="+profile_id;
			String result = httpHelper.HttpGetEntity(SERVER_URL).toString();
			JSONObject json = new JSONObject(result);
			final JSONArray jsonObjs = json.getJSONArray("services");
			Log.i("jsonObjs", jsonObjs.toString());
			List<Object> list = new ArrayList<Object>();
			// Every element must have all six keys; getString or getInt throws on a missing key,
			// which drops the whole list into the catch.
			for (int i = 0; i < jsonObjs.length(); i++) {

				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				service serviceinfo = new service();
				serviceinfo.setService_desc(jsonObj.getString("service_desc"));
				serviceinfo.setService_id(jsonObj.getInt("service_id"));
				serviceinfo.setService_price(jsonObj.getString("service_price"));
				serviceinfo.setService_remarks(jsonObj.getString("service_remarks"));
				serviceinfo.setService_photo_file(jsonObj.getString("service_photo_file"));
				serviceinfo.setService_duration_id(jsonObj.getString("duration_id"));
				list.add(serviceinfo);
			}
			ArrayAdapter<Object> serviceAdapter = new ArrayAdapter<Object>(this,R.layout.spinnerlayout, list);
			sp_service = (Spinner) findViewById(R.id.sp_service_desc);
			sp_service.setAdapter(serviceAdapter);
			
			// A Spinner reports its initial selection once an adapter is set, so the first service
			// loads its details and objects without a tap.
			sp_service.setOnItemSelectedListener(new OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
					// Dismissed by handler under SHOW_START_LOADING after the worker finishes.
					progressDialog = ProgressDialog.show(BookingActivity.this, "Loading...","Please wait...", true, true);
					new Thread() {
						public void run() {
							// The photo URL is the fixed image path followed by the selected
							// service's photo file name.
							String url="http://www.booking-service.example/ServiceImages/"+((service)sp_service.getSelectedItem()).getService_photo_file();
							bitmap=getHttpBitmap(url);
							// Stored before the object query because that query, datetime_bind and
							// the booking all read service_id.
							service_id=((service)sp_service.getSelectedItem()).getService_id();
				        	try{		        		
				        		String SERVER_URL = "http://www.booking-service.example/app_utils.aspx?arg=get_object_byid&profile_id="+profile_id+"&service_id="+service_id;
				        		String result = httpHelper.HttpGetEntity(SERVER_URL).toString();
								JSONObject json = new JSONObject(result);
								final JSONArray jsonObjs = json.getJSONArray("objects");
								Log.i("jsonObjs", jsonObjs.toString());
								List<Object> list = new ArrayList<Object>();
								for (int i = 0; i < jsonObjs.length(); i++) {

									JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
									object objectinfo = new object();
									objectinfo.setObject_id(jsonObj.getInt("object_id"));
									objectinfo.setObject_name(jsonObj.getString("object_name"));
									list.add(objectinfo);
								}
								object_list=list;
				        	}catch(Exception ex){
				        		object_list=null;
				        	}
					        // Posted on success and on failure alike, so the progress dialog
					        // always gets dismissed.
					        Message msg = new Message();
					        msg.what = SHOW_START_LOADING;
					        handler.sendMessage(msg);
										
						}}.start();						

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
				
			});
		} catch (Exception ex) {
			utils.DisplayToast(BookingActivity.this, "connection error...");
		}
	}
	
	/**
	 * A null bitmap, from a failed download, clears the image view.
	 */
	private void serviceInfo_bind(String service_price,String service_remarks,Bitmap bitmap)
	{
	
		((ImageView) findViewById(R.id.iv_service_photo)).setImageBitmap(bitmap);
		((TextView) findViewById(R.id.tv_service_price)).setText(service_price);
		((TextView) findViewById(R.id.tv_service_remarks)).setText(service_remarks);
		
	}
	
	  /**
	   * Returns null when the connection, the read or the decoding fails, or when BitmapFactory
	   * cannot decode the bytes.
	   */
	  private Bitmap getHttpBitmap(String url) {  
		  Bitmap bitmap =null;
		try {
			URL myFileUrl=new URL(url);
			  HttpURLConnection conn=(HttpURLConnection)myFileUrl.openConnection();
				conn.setConnectTimeout(6000);//设置超时
				conn.setDoInput(true);
				conn.setUseCaches(false);//不缓存
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	        return bitmap;  
	    }   
	
	/**
	 * Binds a new adapter on each call. Selecting an object sets the title and object_id and
	 * reloads the slots; the initial selection after binding does this at once. An empty list
	 * produces no selection, so object_id keeps its earlier value.
	 */
	private void object_bind(List<Object> list)
	{
		try{
			ArrayAdapter<Object> objectAdapter = new ArrayAdapter<Object>(this,R.layout.spinnerlayout, list);
			sp_object = (Spinner) findViewById(R.id.sp_object_name);
			sp_object.setAdapter(objectAdapter);
			sp_object.setOnItemSelectedListener(new OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					setTitle(sp_object.getSelectedItem().toString());
					object_id=((object)sp_object.getSelectedItem()).getObject_id();
					datetime_bind();

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
				
			});
		}catch(Exception ex){
			Log.i("error", ex.getMessage());
		}
	}
	
	private void datetime_bind()
	{
		try
		{
			// Dismissed by handler under SHOW_DATE_TIME, whatever the result of the query.
			progressDialog = ProgressDialog.show(BookingActivity.this, "Loading...","Please wait...", true, true);
			Log.i("datetime",((EditText) findViewById(R.id.et_start)).getText().toString());
			Log.i("datetime",((EditText) findViewById(R.id.et_end)).getText().toString());
			
			new Thread() {
			public void run() {
				try{
				// The dates are the texts written by updateDisplay, in year-month-day form, and go
				// into the query unencoded.
				String select_start_date=((EditText) findViewById(R.id.et_start)).getText().toString();
				String select_end_date=((EditText) findViewById(R.id.et_end)).getText().toString();
        		String SERVER_URL = "http://www.booking-service.example/app_utils.aspx?arg=get_datetime&select_service="+service_id+"&selectobject="+object_id+"&select_start_date="+select_start_date+"&select_end_date="+select_end_date+"&profile_id="+profile_id;
        		String result = httpHelper.HttpGetEntity(SERVER_URL).toString();
				JSONObject json = new JSONObject(result);
				final JSONArray jsonObjs = json.getJSONArray("datetime");
				List<Object> list = new ArrayList<Object>();
				Log.i("jsonObjs", jsonObjs.toString());
				for (int i = 0; i < jsonObjs.length(); i++) {

					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					datetime datetimeinfo = new datetime();
					// The combined "start To end" text is what the spinner shows; start and end
					// are also kept apart for the booking request.
					datetimeinfo.setDatetime(jsonObj.getString("start_date")+" To "+jsonObj.getString("end_date"));
					datetimeinfo.setStart_date(jsonObj.getString("start_date"));
					datetimeinfo.setEnd_date(jsonObj.getString("end_date"));
					list.add(datetimeinfo);
				}
				date_list=list;
				}catch(Exception ex){
					// Null tells handler the query failed.
					date_list=null;
				}
				Message msg =new Message();
				msg.what = SHOW_DATE_TIME;
				handler.sendMessage(msg);
			}}.start();						
			
		}catch (Exception ex) {
			Log.i("error", ex.getMessage());
		}
	}
	/**
	 * Posts to dateHandler, which opens the dialog, instead of calling showDialog here.
	 */
	class et_start_OnClickListener implements OnClickListener{
		public void onClick(View v) {
	        Message msg = new Message();
	        msg.what = SHOW_START_DATAPICK;
	        dateHandler.sendMessage(msg);
		}
	}
	class et_end_OnClickListener implements OnClickListener{
		public void onClick(View v) {
	        Message msg = new Message();
	        msg.what = SHOW_END_DATAPICK;
	        dateHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Both fields start with the same date because the shared Year, Month and Day are formatted
	 * into each.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH);
		Day = c.get(Calendar.DAY_OF_MONTH);

		updateDisplay(et_start);
		updateDisplay(et_end);
	}
	/**
	 * Managed dialogs are created once per id and then reused, so later openings show the date
	 * from the dialog's own earlier state, not the current shared fields.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		case DATE_START_DIALOG_ID:
			dialog= new DatePickerDialog(this,
					et_start_DateSetListener, 
					Year, Month, Day);
			break;
		case DATE_END_DIALOG_ID:
			dialog= new DatePickerDialog(this,
					et_end_DateSetListener, 
					Year, Month, Day);
			break;
		}
		return dialog;
	}
	private DatePickerDialog.OnDateSetListener et_start_DateSetListener = 
			new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view
				, int year, int monthOfYear,int dayOfMonth) {

			Year = year;
			Month = monthOfYear;
			Day = dayOfMonth;
			updateDisplay(et_start);			
		}
	};	
	private DatePickerDialog.OnDateSetListener et_end_DateSetListener = 
			new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view
				, int year, int monthOfYear,int dayOfMonth) {

			Year = year;
			Month = monthOfYear;
			Day = dayOfMonth;
			updateDisplay(et_end);			
		}
	};	
	/**
	 * Writes year-month-day with the month and day padded to two digits. Month is zero-based, so
	 * Month 2 and Day 7 append "-03-07" after the year; the year is not padded.
	 */
	private void updateDisplay(EditText et) {
		et.setText(
				new StringBuilder()
				.append(Year)
				.append(Month + 1 < 10 ? "-0"
						+ (Month + 1)
						: "-" + (Month + 1))
						.append(Day < 10 ? "-0" 
								+ Day
								: "-" + Day));
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views with the results
	 * the worker threads left in the shared fields.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_START_LOADING:

				setTitle(sp_service.getSelectedItem().toString());
				Log.i("service_id", String.valueOf(service_id));
				String service_price ="$ "+ ((service)sp_service.getSelectedItem()).getService_price();
				// The second label shows the duration_id value followed by " Minutes".
				String service_remarks =((service)sp_service.getSelectedItem()).getService_duration_id() + " Minutes";
				serviceInfo_bind(service_price, service_remarks, bitmap);
				if (object_list == null) {
					utils.DisplayToast(BookingActivity.this, "connection error...");
					object_list = new ArrayList<Object>();
				}
				// the free times and the time chosen were for the service before
				sp_datetime = (Spinner) findViewById(R.id.sp_datetime);
				sp_datetime.setAdapter(null);
				booking_start_date = null;
				booking_end_date = null;
				// Binding the object spinner fires its initial selection, which calls
				// datetime_bind and reloads the slots for the first object.
				object_bind(object_list);
				progressDialog.dismiss();
				break;
				
			case SHOW_DATE_TIME:
				// Dismissed first so the dialog closes even when the query failed.
				progressDialog.dismiss();
				if (date_list == null) {
					utils.DisplayToast(BookingActivity.this, "connection error...");
					date_list = new ArrayList<Object>();
				}
				// only a time that the new list shows can be booked
				booking_start_date = null;
				booking_end_date = null;
				sp_datetime = (Spinner) findViewById(R.id.sp_datetime);
				// An empty list gives no selection, so both booking dates stay null.
				ArrayAdapter<Object> datetimeAdapter = new ArrayAdapter<Object>(BookingActivity.this,R.layout.spinnerlayout, date_list);
				sp_datetime.setAdapter(datetimeAdapter);
				sp_datetime.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// The cast relies on spinnerlayout having a TextView as its root; the text
						// is shrunk to size 10.
						TextView tv = (TextView) arg1;
					    tv.setTextSize(10);
					    
						setTitle(sp_datetime.getSelectedItem().toString());
						// Read again from sp_object so the booking carries the object shown now,
						// together with the slot picked from its list.
						object_id=((object)sp_object.getSelectedItem()).getObject_id();
						booking_start_date=((datetime)sp_datetime.getSelectedItem()).getStart_date();
						booking_end_date=((datetime)sp_datetime.getSelectedItem()).getEnd_date();
						Log.i("booking_start_date",booking_start_date);
						Log.i("booking_end_date",booking_end_date);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				});
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Opens the start or end date dialog for the codes posted by the two edit-text click
	 * listeners.
	 */
	Handler dateHandler = new Handler() {
		public void handleMessage(Message msg) {
			 switch(msg.what){
		        case SHOW_START_DATAPICK:
		        	showDialog(DATE_START_DIALOG_ID);
		            break;
		        case SHOW_END_DATAPICK:
		        	showDialog(DATE_END_DIALOG_ID);
		            break;
		         default:
		             break;
		        }
		}
	};
	
	/**
	 * Builds the options menu from main_menu; returning true shows it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	
	/**
	 * Four items start another screen and exit asks for confirmation first. The result of the
	 * superclass call is returned for every item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = null;

		switch (item.getItemId()) {
		case R.id.my_bookings:

			// The my_bookings item opens Basic_SearchActivity.
			intent = new Intent(BookingActivity.this,Basic_SearchActivity.class);

			startActivity(intent);

			break;
		case R.id.calendar:

			intent = new Intent(BookingActivity.this,CalendarActivity.class);

			startActivity(intent);

			break;
		case R.id.my_account:

			intent = new Intent(BookingActivity.this,MyAcountActivity.class);

			startActivity(intent);

			break;
		case R.id.more:

			intent = new Intent(BookingActivity.this,MoreActivity.class);

			startActivity(intent);

			break;
		case R.id.exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
			builder.setMessage("Are you sure you want to exit  Booking-Service.example?");
			builder.setTitle("Exit");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Runs only after the user confirms; this screen added itself to the same list
					// in onCreate.
					MyApplication.getInstance().exit(); 
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		}
		return super.onOptionsItemSelected(item);

	}
	
}
