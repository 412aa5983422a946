/*
 * Shows the booking history of the signed-in account as a list, with buttons and an options menu
 * that lead to the other screens. onCreate reads the account id, shows a progress dialog and
 * starts a worker thread that fetches the history as JSON and turns each entry into a booking. The
 * worker then posts one message to the handler, which runs on the UI thread, binds the list to the
 * ListView and makes each row open a booking screen for its profile. The worker and the handler
 * share bookingList, and a null value there means the load failed.
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elletro.adapter.ProfileImageAdpter;
import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.booking;
import com.elletro.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends Activity {
	/**
	 * The worker sends this code once it finishes, whether it succeeded or failed; the handler
	 * reads bookingList to tell which.
	 */
	private static final int SHOW_WAIT_DIALOG = 0;
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();
	String SERVER_URL="";
	/**
	 * The worker thread writes this list, then the handler and the row click listener read it;
	 * null means the request or the parsing failed.
	 */
	List<booking> bookingList;	
	ListView hislistView;
	private ProgressDialog progressDialog;
	/**
	 * Set in onCreate before the worker starts, so the request URL always carries it.
	 */
	private int account_id;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(this);
		this.setContentView(R.layout.history);
		MyApplication.getInstance().addActivity(this);
		Button btn_menu_history = (Button) findViewById(R.id.btn_menu_booking_history);
		// Gives the history tab its rollover drawable so it shows as the current screen.
		btn_menu_history.setBackgroundDrawable(getResources().getDrawable(R.drawable.booking_history_rollover));
		//get-set account id.
		ApplicationHelper applicationHelper = (ApplicationHelper)getApplication();
		account_id=applicationHelper.getAccount_id();
		Button btn_menu_search = (Button) findViewById(R.id.btn_menu_search);
		btn_menu_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(HistoryActivity.this, Basic_SearchActivity.class);
				startActivity(intent);
			}
		});
		Button btn_menu_favorites = (Button) findViewById(R.id.btn_menu_favorites);
		btn_menu_favorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(HistoryActivity.this, FavoritesActivity.class);
				startActivity(intent);
			}
		});

		// The last argument makes the dialog cancelable; the handler dismisses it on both the
		// success path and the error path.
		progressDialog = ProgressDialog.show(HistoryActivity.this, "Loading...",
				"Please wait...", true, true);
		new Thread() {
			public void run() {
				try {
					// The account id goes in as a query parameter, so account 42 ends the URL with
					// account_id=42.
					SERVER_URL = "http://www.booking-service.example/app_utils.aspx?arg=get_history&account_id="+account_id;
					String result = httpHelper.HttpGetEntity(SERVER_URL).toString();
					JSONArray jsonObjs = new JSONObject(result).getJSONArray("profiles");
					Log.i("jsonObjs", jsonObjs.toString());
					bookingList=new ArrayList<booking>();
					// Each element of "profiles" becomes one booking. A missing key throws, and
					// the catch then drops the whole list, not just that entry.
					for(int i = 0; i < jsonObjs.length() ; i++){  
						JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
						booking bookinginfo=new booking();
						bookinginfo.setProfile_id(jsonObj.getInt("profile_id"));
						// The labels are stored inside the values, so the adapter can show them
						// unchanged.
						bookinginfo.setBiz_type_desc("Type: "+jsonObj.getString("biz_type_desc"));
						bookinginfo.setProfile_name(jsonObj.getString("profile_name"));
						bookinginfo.setBooking_end("Last Booking: "+jsonObj.getString("booking_end"));
						bookinginfo.setProfile_address(jsonObj.getString("profile_address"));
						// The postcode field holds the country description, a space, then the
						// postcode.
						bookinginfo.setProfile_postcode(jsonObj.getString("phone_country_desc")+" "+jsonObj.getString("profile_postcode"));
						bookinginfo.setService_desc("Service: "+jsonObj.getString("service_desc"));
						bookinginfo.setObject_name("Object: "+jsonObj.getString("object_name"));
						bookinginfo.setBooking_id(jsonObj.getInt("booking_id"));
						// The bare file name becomes an absolute image URL under the server's
						// profile image folder.
						bookinginfo.setProfile_photo_file("http://www.booking-service.example/ProfileImages/" + jsonObj.getString("profile_photo_file"));
						bookingList.add(bookinginfo);					
					}
				} catch (Exception e) {
					Log.i("error", e.toString());
					// Nulling the list makes the handler show an error instead of a half-filled
					// list.
					bookingList = null;
				}
				// This is reached on both paths, so the dialog is always dismissed.
				Message msg = new Message();
				msg.what = SHOW_WAIT_DIALOG;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * The field is initialised while the activity is built on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_WAIT_DIALOG:
				if (bookingList == null) {
					progressDialog.dismiss();
					utils.DisplayToast(HistoryActivity.this, "connection error...");
					break;
				}
				//waiting and listView item...
				hislistView = (ListView) findViewById(R.id.lv_history );
				hislistView.setAdapter(new ProfileImageAdpter(HistoryActivity.this,
						bookingList, hislistView));
				
				// The position indexes bookingList directly, because the adapter was built from
				// this same list.
				hislistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						//open booking for the selected profile
						
						utils.DebugLog(String.valueOf(bookingList.get(position).getProfile_id()));
						utils.DebugLog(bookingList.get(position).getProfile_name());
						Intent intent =new Intent(HistoryActivity.this, BookingActivity.class);
						// Only the profile id and name are passed on to BookingActivity.
						intent.putExtra("profile_id", bookingList.get(position).getProfile_id());
						intent.putExtra("profile_name", bookingList.get(position).getProfile_name());
						startActivity(intent);
					}
				});
				
				//progressDialog close....
				progressDialog.dismiss();
				break;

			}
		}
	};



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each navigation case starts its screen without finishing this one; exit asks for
		// confirmation first.
		switch(item.getItemId()){
		case R.id.my_bookings:
			Intent intent = new Intent(this,Basic_SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.calendar:
			intent = new Intent(this,CalendarActivity.class);
			startActivity(intent);
			break;
		case R.id.my_account:
			intent = new Intent(this,MyAcountActivity.class);
			startActivity(intent);
			break;
		case R.id.more:
			intent = new Intent(this,MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit booking-service.example?");
			builder.setTitle("Exit");
			builder.setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Exit is handed to MyApplication, which this activity registered with in
					// onCreate.
					MyApplication.getInstance().exit();
				}
			});
			builder.setNegativeButton("No", new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		};
		// Returns the superclass result even for items handled above.
		return super.onOptionsItemSelected(item);
	}
}
