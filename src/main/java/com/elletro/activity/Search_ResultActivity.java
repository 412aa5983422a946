/*
 * Shows one profile passed in through the intent: a HashMap under "profile", a Bitmap under
 * "profile_image" and a list of service items under "service". The header text views are filled
 * from the map, and the services go into a ListView whose height is set from its children. Tapping
 * any service opens BookingActivity with the profile's id and name. The favourites button calls a
 * web endpoint on a worker thread and reports the result through handler on the main thread. Menu
 * buttons and the options menu open other screens, and the exit item asks for confirmation before
 * calling MyApplication's exit.
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elletro.adapter.ImageAdapter;
import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.service;
import com.elletro.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Search_ResultActivity extends Activity {
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();
	ListView serviceListView ;
	/**
	 * profile_id and profile_name are set near the end of onCreate; the click listeners registered
	 * earlier read them only when clicked, by which time they hold the profile's values.
	 */
	private int profile_id ; 
	private String profile_name;
	private List<service> serviceList;
	private List<Map<String, Object>> service_list;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(this);
		setContentView(R.layout.search_result);
		// Registering with MyApplication lets the exit item's MyApplication.exit() call reach this
		// activity along with the others.
		MyApplication.getInstance().addActivity(this);

		Button btn_share_button = (Button)findViewById(R.id.btn_share);
		btn_share_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Queue-Queue Share");
				// profile_name is read when the button is clicked, not when the listener is
				// created.
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + profile_name + " on www.bookingdesk.example");
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				Search_ResultActivity.this.startActivity(Intent.createChooser(shareIntent, "Queue-Queue Share"));
			}

		});
		
		Button menu_search_Button = (Button)findViewById(R.id.btn_menu_search);
		// Only the search button gets the rollover background, and no click listener is set on it
		// here.
		menu_search_Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_rollover));
		
		Button menu_favorites_Button = (Button)findViewById(R.id.btn_menu_favorites);
		menu_favorites_Button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Search_ResultActivity.this, FavoritesActivity.class);
				Search_ResultActivity.this.startActivity(intent);
			}
		});
		
		Button menu_booking_history_Button = (Button)findViewById(R.id.btn_menu_booking_history);
		menu_booking_history_Button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Search_ResultActivity.this, HistoryActivity.class);
				Search_ResultActivity.this.startActivity(intent);
			}
		});

		Button btn_fav_button = (Button)findViewById(R.id.btn_fav);
		btn_fav_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog is cancelable, so the user can close it while the request runs; the
				// handler still calls dismiss when the thread reports back.
				progressDialog = ProgressDialog.show(Search_ResultActivity.this, "Loading...", "Please wait...", true, true);
				new Thread(){
					public void run()
					{
						ApplicationHelper applicationHelper = (ApplicationHelper)getApplication();
						// The account id from ApplicationHelper and this profile_id are sent as
						// query parameters of a GET request.
						String SERVER_URL = "http://www.bookingdesk.example/app_utils.aspx?arg=add_favourite&account_id=" + applicationHelper.getAccount_id() + "&profile_id=" + profile_id;
						String result = httpHelper.HttpGetEntity(SERVER_URL);
						Message message = new Message();
						message.what = 0;
						message.obj = result;
						// what 0 is the only code the handler acts on; obj is HttpGetEntity's
						// result, possibly null.
						handler.sendMessage(message);
					}
				}.start();
			}
		});
		// Every key read below must be present in the map, since each value is turned into text
		// with toString().
		HashMap<String, Object> map = (HashMap<String, Object>)this.getIntent().getExtras().get("profile");
		TextView tv_sr_profile_name = (TextView)findViewById(R.id.tv_sr_profile_name);
		tv_sr_profile_name.setText(map.get("profile_name").toString());

		TextView tv_sr_biz_type_desc_TextView = (TextView)findViewById(R.id.tv_sr_biz_type_desc);
		tv_sr_biz_type_desc_TextView.setText("Type: " + map.get("biz_type_desc").toString());

		TextView tv_sr_loaction_desc_TextView = (TextView)findViewById(R.id.tv_sr_loaction_desc);
		tv_sr_loaction_desc_TextView.setText("Location: " + map.get("location_desc").toString());

		TextView tv_sr_profile_address_TextView = (TextView)findViewById(R.id.tv_sr_profile_address);
		tv_sr_profile_address_TextView.setText(map.get("profile_address").toString());

		TextView tv_sr_profile_email_TextView = (TextView)findViewById(R.id.tv_sr_profile_email);
		tv_sr_profile_email_TextView.setText(map.get("profile_email").toString());

		TextView tv_sr_profile_fax_TextView = (TextView)findViewById(R.id.tv_sr_profile_fax);
		// For example, fax_country_code "44" and profile_fax "1234" display as "Fax: +44   1234",
		// with three spaces between the parts.
		tv_sr_profile_fax_TextView.setText("Fax: " + "+" + map.get("fax_country_code").toString() + "   " + map.get("profile_fax").toString());

		TextView tv_sr_profile_operation_hours_TextView = (TextView)findViewById(R.id.tv_sr_profile_operation_hours);
		tv_sr_profile_operation_hours_TextView.setText(map.get("profile_operation_hours").toString());

		TextView tv_sr_profile_phone_TextView = (TextView)findViewById(R.id.tv_sr_profile_phone);
		tv_sr_profile_phone_TextView.setText("Contact: " + "+" + map.get("phone_country_code").toString() + "   " + map.get("profile_tel").toString());

		TextView tv_sr_profile_postcode_TextView = (TextView)findViewById(R.id.tv_sr_profile_postcode);
		tv_sr_profile_postcode_TextView.setText(map.get("profile_postcode").toString());

		TextView tv_sr_profile_web_site_TextView = (TextView)findViewById(R.id.tv_sr_profile_web_site);
		tv_sr_profile_web_site_TextView.setText(map.get("profile_web_site").toString());
		
		// The id arrives in the map as a value whose string form is parsed, for example "17" to
		// 17.
		profile_id = Integer.parseInt(map.get("profile_id").toString());
		profile_name = map.get("profile_name").toString();

		Bitmap profile_photo = (Bitmap)this.getIntent().getExtras().get("profile_image");
		ImageView iv_profile_photo_ImageView = (ImageView)findViewById(R.id.iv_profile_photo);
		iv_profile_photo_ImageView.setImageBitmap(profile_photo);

		// The "service" extra must hold a List of service items; it feeds ImageAdapter together
		// with the list view itself.
		serviceList = (List<service>)this.getIntent().getExtras().get("service");
		try {
			serviceListView = (ListView)findViewById(R.id.lv_sr_service);
			serviceListView .setAdapter(new ImageAdapter(Search_ResultActivity.this, serviceList, serviceListView));
			// Sets the ListView's height from its rows, so all services are laid out at once
			// rather than in a scrolling window.
			utils.setListViewHeightBasedOnChildren(serviceListView);
			// The row position is ignored: every row opens the same booking screen, with only the
			// profile id and name as extras.
			serviceListView .setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(Search_ResultActivity.this, BookingActivity.class);
					intent.putExtra("profile_id", profile_id);
					intent.putExtra("profile_name", profile_name);
					utils.DebugLog(String.valueOf(profile_id));
					utils.DebugLog(String.valueOf(profile_name));
					Search_ResultActivity.this.startActivity(intent);
				}
			});
		} catch (Exception e) {
			Log.i("error", e.getMessage());
		}
	}
	
	/**
	 * Created on the main thread, so messages from the favourites thread are handled on the UI
	 * thread, where the dialog and toasts can be used.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// A null result counts as a connection error; any non-null result, whatever its
				// content, is reported as added.
				if (msg.obj == null) {
					utils.DisplayToast(Search_ResultActivity.this, "connection error...");
					break;
				}
				utils.DisplayToast(Search_ResultActivity.this, "Added to Favorites");
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflate = getMenuInflater();
		inflate.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each menu id opens its own activity; exit opens a Yes/No confirmation instead.
		switch(item.getItemId()){
		case R.id.my_bookings:
			Intent intent = new Intent(Search_ResultActivity.this, Basic_SearchActivity.class);
			Search_ResultActivity.this.startActivity(intent);
			break;
		case R.id.calendar:
			Intent intent3 = new Intent(Search_ResultActivity.this, CalendarActivity.class);
			Search_ResultActivity.this.startActivity(intent3);
			break;
		case R.id.my_account:
			Intent intent2 = new Intent(Search_ResultActivity.this, MyAcountActivity.class);
			Search_ResultActivity.this.startActivity(intent2);
			break;
		case R.id.more:
			Intent intent4 = new Intent(Search_ResultActivity.this, MoreActivity.class);
			Search_ResultActivity.this.startActivity(intent4);
			break;
		case R.id.exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit bookingdesk.example?");
			builder.setTitle("Exit");

			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Yes hands off to MyApplication.exit() after closing the dialog.
					MyApplication.getInstance().exit();
				}
			});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
			break;
		default:
			break;

		}

		// The handled cases also fall through to the superclass result instead of returning true.
		return super.onOptionsItemSelected(item);
	}


}
