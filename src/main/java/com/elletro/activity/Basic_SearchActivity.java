/*
 * Drives a search screen that narrows results in three steps: business type, then location, then a
 * list of matching profiles. Business types come from a local SQLite table. Locations, profiles
 * and services come as JSON over HTTP. Choosing a type reloads the location spinner, and choosing
 * a location starts a worker thread that fills the profile list. Tapping a profile starts another
 * worker that loads its services and image and then opens the result screen. Worker threads store
 * results in fields and post a message code, and the handler reads those fields on the UI thread
 * and dismisses the progress dialog shown before the thread started.
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.elletro.common.ActivityUtils;
import com.elletro.common.ImageUtil;
import com.elletro.common.MyApplication;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.location;
import com.elletro.entity.service;
import com.elletro.entity.sys_biz_type;
import com.elletro.http.HttpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Basic_SearchActivity extends Activity {

	ActivityUtils utils = new ActivityUtils();
	private ApplicationHelper applicationHelper;

	private static final String DATABASE_NAME = "qqueue";
	/**
	 * Message codes for the handler; each marks which worker finished and which shared fields are
	 * ready to read.
	 */
	private static final int SHOW_PROFILE = 100000;
	private static final int SHOW_PROFILE2 = 100001;
	private Spinner sp_biz_type;
	private Spinner sp_location;
	HttpHelper httpHelper = new HttpHelper();
	/**
	 * Written by location_bind on the UI thread and by getProfileData on a worker thread;
	 * get_service uses its own local variable instead.
	 */
	String SERVER_URL = "";
	List<Object> biz_type_list;
	/**
	 * Null means the last profile fetch failed; the handler replaces it with an empty list.
	 */
	List<Map<String, Object>> profileList;
	/**
	 * Null means the service fetch for the tapped profile failed, which stops navigation.
	 */
	List<service> serviceList;
	private ProgressDialog progressDialog;
	private ListView searchListView;
	/**
	 * The tapped list row, set by the worker thread and read by the handler when it builds the
	 * result intent.
	 */
	private HashMap<String, Object> profileHashMap;
	/**
	 * Both ids stay 0 until a spinner selection sets them; they are sent as query parameters.
	 */
	private int biz_type_id = 0;
	private int location_id = 0;
	/**
	 * Reset to null before each download, so a failed image load passes null instead of the
	 * previous profile's image.
	 */
	private Bitmap bitmap = null;
	private SQLiteDatabase mSqLiteDatabase = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(this);
		setContentView(R.layout.basic_search);
		MyApplication.getInstance().addActivity(this);

		applicationHelper = (ApplicationHelper) getApplication();
		Log.i("account_id000",
				String.valueOf(applicationHelper.getAccount_id()));

		Button btn_menu_search = (Button) findViewById(R.id.btn_menu_search);
		// Marks search as the current tab; this button gets no click listener.
		btn_menu_search.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_rollover));

		Button btn_menu_favorites = (Button) findViewById(R.id.btn_menu_favorites);
		btn_menu_favorites.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Basic_SearchActivity.this,
						FavoritesActivity.class);
				startActivity(intent);
			}

		});

		Button btn_menu_booking_history = (Button) findViewById(R.id.btn_menu_booking_history);
		btn_menu_booking_history
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Basic_SearchActivity.this,
								HistoryActivity.class);
						startActivity(intent);

					}

				});

		// The local table must be readable here, because get_biz_type catches nothing and an error
		// ends onCreate. Once a spinner has items it reports its first selection after layout, so
		// the first type's locations load without a tap.
		biz_type_list = get_biz_type();
		biz_type_bind();

		Button btn_advanced = (Button) findViewById(R.id.btn_advanced);
		btn_advanced.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Basic_SearchActivity.this,
						Advanced_SearchActivity.class);
				startActivity(intent);

			}

		});

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setPositiveButton("Rate Now",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builder.setNegativeButton("Later",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create();
	}

	/**
	 * Requires the launching intent to carry a register_ok extra; the search_dialog layout is
	 * shown only when its text is exactly "true".
	 */
	private void first_dialog() {
		String reString = getIntent().getExtras().get("register_ok").toString();
		Log.i("register_ok", reString);
		if (reString.equals("true")) {
			LayoutInflater factory = LayoutInflater.from(this);
			View aboutView = factory.inflate(R.layout.search_dialog,
					null);
			AlertDialog dialog = new AlertDialog.Builder(this).setView(
					aboutView).create();
			dialog.show();

		}
	}

	// Runs on the UI thread once the background loads have finished
	private Handler handler = new Handler() {
		// Runs on the UI thread because the Handler is created while the activity is built on the
		// main thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROFILE:
				// Swapping in an empty list still rebinds the adapter, which clears any earlier
				// results from the list view.
				if (profileList == null) {
					utils.DisplayToast(Basic_SearchActivity.this, "connection error...");
					profileList = new ArrayList<Map<String, Object>>();
				}
				SimpleAdapter profileAdapter = new SimpleAdapter(Basic_SearchActivity.this,
						profileList, R.layout.bs_listview, new String[] {
								"profile_id", "profile_name",
								"profile_address", "profile_postcode" },
						new int[] { R.id.tv_profile_id,
								R.id.tv_profile_name, R.id.tv_profile_address,
								R.id.tv_profile_postcode });
				searchListView = (ListView) findViewById(R.id.lv_bssearch_result);
				searchListView.setAdapter(profileAdapter);

				searchListView
						.setOnItemClickListener(profileAdapterOnItemClickListener);

				// Relies on the location listener having assigned progressDialog before starting
				// the worker.
				progressDialog.dismiss();
				break;
			case SHOW_PROFILE2:
				// The dialog is dismissed here too, because the break skips the dismiss at the end
				// of this case.
				if (serviceList == null) {
					progressDialog.dismiss();
					utils.DisplayToast(Basic_SearchActivity.this, "connection error...");
					break;
				}
				Intent intent = new Intent(Basic_SearchActivity.this,
						Search_ResultActivity.class);
				// A HashMap is Serializable and a Bitmap is Parcelable, so both travel as extras;
				// the service list needs an explicit cast.
				intent.putExtra("profile", profileHashMap);
				intent.putExtra("service", (Serializable)serviceList);
				intent.putExtra("profile_image", bitmap);

				startActivity(intent);
				progressDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Each item is a sys_biz_type, and the spinner shows its toString text. A null list leaves the
	 * spinner unbound.
	 */
	private void biz_type_bind() {

		try {
			if (biz_type_list != null) {
				ArrayAdapter<Object> biz_typeAdapter = new ArrayAdapter<Object>(
						Basic_SearchActivity.this, R.layout.spinnerlayout,
						biz_type_list);
				sp_biz_type = (Spinner) findViewById(R.id.sp_biz_type);
				sp_biz_type.setAdapter(biz_typeAdapter);
				sp_biz_type
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Basic_SearchActivity.this
										.setTitle(sp_biz_type
												.getSelectedItem().toString());
								// The cast holds because get_biz_type only adds sys_biz_type
								// objects.
								biz_type_id = ((sys_biz_type) sp_biz_type
										.getSelectedItem()).getBiz_type_id();
								Log.i("country_id0",
										String.valueOf(biz_type_id));
								// Every type change rebuilds the location spinner, which in turn
								// reports a selection and reloads profiles.
								location_bind();
							}

							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
			}

		} catch (Exception e) {
			Log.i("error", e.getMessage());
		}

	}

	/**
	 * Fetches the locations for the current biz_type_id and expects an object with a "locations"
	 * array of Location_id and Location_desc entries. Any network, parse or missing-key error is
	 * caught, shows a toast and leaves the location spinner as it was.
	 */
	private void location_bind() {

		try {

			SERVER_URL = "http://www.booking-server.example/app_utils.aspx?arg=get_location"
					+ "&biz_type_id=" + biz_type_id;
			// Runs on the thread that called this method, here the type spinner's callback on the
			// UI thread.
			String result = httpHelper.HttpGetEntity(SERVER_URL).toString();

			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonObjs = jsonObject.getJSONArray("locations");
			Log.i("jsonObjs", jsonObjs.toString());

			location locationinfo = null;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);

				locationinfo = new location();
				locationinfo.setLocation_id(jsonObj.getInt("Location_id"));
				locationinfo.setLocation_desc(jsonObj
						.getString("Location_desc"));

				list.add(locationinfo);
			}

			ArrayAdapter<Object> locationAdapter = new ArrayAdapter<Object>(
					Basic_SearchActivity.this, R.layout.spinnerlayout, list);
			sp_location = (Spinner) findViewById(R.id.sp_location);
			sp_location.setAdapter(locationAdapter);
			// Each selection sets the title and location_id, then loads profiles for the pair of
			// ids in the background.
			sp_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Basic_SearchActivity.this.setTitle(sp_location
							.getSelectedItem().toString());
					location_id = ((location) sp_location.getSelectedItem())
							.getLocation_id();
					Log.i("location_id0", String.valueOf(location_id));

					try {
						// The last argument makes the dialog non-cancelable, so it stays until the
						// handler dismisses it.
						progressDialog = ProgressDialog.show(
								Basic_SearchActivity.this, "Loading...",
								"Please wait...", true, false);
						// The worker only fills profileList; all view work waits for the
						// SHOW_PROFILE message.
						new Thread() {
							public void run() {
								getProfileData();
								Message msg = new Message();
								msg.what = SHOW_PROFILE;
								handler.sendMessage(msg);
							}
						}.start();
					} catch (Exception e) {
					}

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		} catch (Exception e) {
			Log.i("error", e.toString());
			utils.DisplayToast(Basic_SearchActivity.this, "connection error...");
		}

	}

	/**
	 * Turns each profile object into a map of named values for the list adapter and for the result
	 * screen. Any exception sets profileList to null and drops the rows already parsed, which the
	 * handler reports as a connection error.
	 */
	private void getProfileData() {

		try {

			SERVER_URL = "http://www.booking-server.example/app_utils.aspx?arg=get_search_list"
					+ "&biz_type_id=" + biz_type_id + "&location_id="
					+ location_id;
			String result = httpHelper.HttpGetEntity(SERVER_URL).toString();

			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonObjs = jsonObject.getJSONArray("profiles");
			Log.i("jsonObjs", jsonObjs.toString());

			profileList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("biz_type_id", jsonObj.getInt("biz_type_id"));
				map.put("biz_type_desc", jsonObj.getString("biz_type_desc"));
				map.put("location_id", jsonObj.getInt("location_id"));
				map.put("location_desc", jsonObj.getString("location_desc"));
				map.put("profile_id", jsonObj.getInt("profile_id"));
				map.put("profile_name", jsonObj.getString("profile_name"));
				map.put("profile_address", jsonObj.getString("profile_address"));
				map.put("fax_country_id", jsonObj.getInt("fax_country_id"));
				map.put("phone_country_id", jsonObj.getInt("phone_country_id"));
				map.put("fax_country_code", jsonObj.getString("fax_country_code"));
				map.put("phone_country_code",
						jsonObj.getString("phone_country_code"));
				map.put("profile_fax", jsonObj.getString("profile_fax"));
				map.put("profile_operation_hours",
						jsonObj.getString("profile_operation_hours"));
				map.put("profile_photo_file",
						jsonObj.getString("profile_photo_file"));
				// The shown postcode joins two fields with a space, e.g. country "UK" and postcode
				// "AB1 2CD" give "UK AB1 2CD".
				map.put("profile_postcode", jsonObj.getString("phone_country_desc") + " " + jsonObj.getString("profile_postcode"));
				map.put("profile_tel", jsonObj.getString("profile_tel"));
				map.put("profile_web_site", jsonObj.getString("profile_web_site"));
				map.put("profile_email", jsonObj.getString("profile_email"));
				profileList.add(map);
			}

		} catch (Exception e) {
			Log.i("error", e.toString());
			profileList = null;
		}
	}

	/**
	 * This dialog is cancelable, but cancelling only hides it: the worker keeps running and still
	 * posts SHOW_PROFILE2.
	 */
	private AdapterView.OnItemClickListener profileAdapterOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			progressDialog = ProgressDialog.show(
					Basic_SearchActivity.this, "Loading...",
					"Please wait...", true, true);
			// A final copy lets the anonymous thread read the tapped position.
			final int position = pos;

			new Thread() {
				public void run() {
					// The item is one of the maps built by getProfileData, so the keys read below
					// exist.
					profileHashMap = (HashMap<String, Object>) searchListView
							.getItemAtPosition(position);
					// Stored as an Integer by getProfileData, so the unboxing cast holds.
					int profile_id = (Integer) profileHashMap.get("profile_id");
					String profile_name = profileHashMap.get("profile_name").toString();

					String url = "http://www.booking-server.example/ProfileImages/"
							+ profileHashMap.get("profile_photo_file").toString();
					serviceList = get_service(profile_id, profile_name);
					bitmap = null;
					try {
						// An image failure is only logged; navigation still proceeds with a null
						// bitmap.
						bitmap = ImageUtil.getZoomRoundBitmapFromUrl(url, 300,
								200, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Message msg = new Message();
					msg.what = SHOW_PROFILE2;
					handler.sendMessage(msg);
				}
			}.start();

		}

	};

	/**
	 * Returns one service per array entry, an empty list when the array is empty, and null on any
	 * failure. Each photo name gets the service image base path added in front.
	 */
	private List<service> get_service(int profile_id, String profile_name) {
		List<service> list = new ArrayList<service>();

		try {

			// This local variable hides the SERVER_URL field, so this worker leaves the field
			// untouched.
			String SERVER_URL = "http://www.booking-server.example/app_utils.aspx?arg=get_service_byprofile_id"
					+ "&profile_id=" + profile_id;
			String result = httpHelper.HttpGetEntity(SERVER_URL).toString();

			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonObjs = jsonObject.getJSONArray("services");
			Log.i("jsonObjs", jsonObjs.toString());

			service service = null;
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				service = new service();

				service.setService_id(jsonObj.getInt("service_id"));
				service.setService_desc(jsonObj.getString("service_desc"));
				service.setDuration_desc(jsonObj.getString("duration_desc"));
				service.setService_photo_file("http://www.booking-server.example/ServiceImages/"
						+ jsonObj.getString("service_photo_file"));
				service.setService_price(jsonObj.getString("service_price"));
				service.setService_remarks(jsonObj.getString("service_remarks"));

				list.add(service);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * Opens, or creates, the app's private database, reads every row of sys_biz_type sorted by
	 * biz_type_desc, and closes the cursor and database before returning.
	 */
	private List<Object> get_biz_type() {

		List<Object> list = new ArrayList<Object>();

			mSqLiteDatabase = openOrCreateDatabase(DATABASE_NAME,
					MODE_PRIVATE, null);

			Cursor cursor = mSqLiteDatabase.query("sys_biz_type",
					new String[] { "biz_type_id", "biz_type_desc" }, null,
					null, null, null, "biz_type_desc");
			// An empty table gives an empty list, which binds a spinner with no items, so no
			// location load starts.
			while (cursor.moveToNext()) {
				sys_biz_type s = new sys_biz_type();
				s.setBiz_type_id(cursor.getInt(cursor
						.getColumnIndex("biz_type_id")));
				s.setBiz_type_desc(cursor.getString(cursor
						.getColumnIndex("biz_type_desc")));
				list.add(s);

			}
			cursor.close();
			mSqLiteDatabase.close();

		return list;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflate = getMenuInflater();
		inflate.inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Exit asks for confirmation first. Yes calls MyApplication's exit, with which onCreate
	 * registered this activity. Every item, handled or not, still returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.calendar:
			Intent intent = new Intent(this, CalendarActivity.class);
			startActivity(intent);
			break;
		case R.id.my_account:
			Intent intent2 = new Intent(this, MyAcountActivity.class);
			startActivity(intent2);
			break;
		case R.id.more:
			Intent intent3 = new Intent(this, MoreActivity.class);
			startActivity(intent3);
			break;
		case R.id.exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit  booking-server.example?");
			builder.setTitle("Exit");
			builder.setPositiveButton("Yes",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MyApplication.getInstance().exit();
						}
					});
			builder.setNegativeButton("No",
					new android.content.DialogInterface.OnClickListener() {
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
