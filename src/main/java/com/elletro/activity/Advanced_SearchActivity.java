/*
 * A name search screen that does its network work on worker threads and draws its results on the
 * main thread. A button tap sends the typed name to a server query on a background thread and
 * turns the JSON "profiles" reply into row maps in reList. A Handler then binds those rows to a
 * list. Tapping a row starts a second thread that fetches that profile's services and photo, then
 * posts SHOW_RESULT_DIALOG, which opens the result screen and falls through to rebind the list.
 * The fields reList, serviceList, bitmap and profileHashMap carry data between threads: each is
 * written before a message is sent and read in handleMessage. Three navigation buttons and an
 * options menu open other screens.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elletro.common.ActivityUtils;
import com.elletro.common.ImageUtil;
import com.elletro.common.MyApplication;
import com.elletro.entity.service;
import com.elletro.http.HttpHelper;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Advanced_SearchActivity extends Activity {
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();
	private Button btn_search=null;
	/**
	 * Each search overwrites this field; get_service declares a local of the same name and leaves
	 * this field alone.
	 */
	String SERVER_URL="";
	ListView searchListView=null;
	/**
	 * The worker thread sets these three fields for the clicked row, and the SHOW_RESULT_DIALOG
	 * case reads them.
	 */
	private Bitmap bitmap = null;
	private HashMap<String, Object> profileHashMap;
	List<service> serviceList;
	List<Map<String, Object>> reList;
	/**
	 * Each search or row tap replaces this with a new dialog, and the handler dismisses it.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		utils.Fullscreen(Advanced_SearchActivity.this);
		setContentView(R.layout.advanced_search);
		MyApplication.getInstance().addActivity(this);
		Button btnBasic = (Button) findViewById(R.id.btn_menu_search);
		btnBasic.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_rollover));
		
		btn_search=(Button) findViewById(R.id.btn_ad_Search);
		btn_search.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				EditText et_search=(EditText) findViewById(R.id.et_search);
				String str=et_search.getText().toString();
				// An empty field starts no thread and shows no dialog.
				if(str.length()!=0)
				{
					// The last two arguments make the dialog indeterminate and cancelable.
					progressDialog = ProgressDialog.show(Advanced_SearchActivity.this, "Loading...", "Please wait...", true, true); 
					new Thread() {
						public void run() {
							// search_list_bind catches its own exceptions, so SHOW_LIST is always
							// sent, even when the search fails.
							search_list_bind();
							Message m = new Message();
							m.what = SHOW_LIST;
							handler.sendMessage(m);

						}
					}.start();
				}
			}
		});
		
		Button btn_menu_favorites = (Button) findViewById(R.id.btn_menu_favorites);
		btn_menu_favorites.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.setClass(Advanced_SearchActivity.this, FavoritesActivity.class);
				startActivity(it);
			}
		});
		
		Button btn_menu_booking_history = (Button) findViewById(R.id.btn_menu_booking_history);
		btn_menu_booking_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.setClass(Advanced_SearchActivity.this, HistoryActivity.class);
				startActivity(it);
			}
		});
		
		Button btn_basic = (Button) findViewById(R.id.btn_basic);
		btn_basic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.setClass(Advanced_SearchActivity.this, Basic_SearchActivity.class);
				startActivity(it);
			}
		});
	}
	/**
	 * Rebuilds reList from the "profiles" array of the reply. On any failure it logs and leaves
	 * reList null.
	 */
	private void search_list_bind()
	{
		try{
			// The text is read again here rather than passed in. If the field is empty by the time
			// this runs, reList keeps whatever value it had before.
			EditText et_search=(EditText) findViewById(R.id.et_search);
			String str=et_search.getText().toString();
			if(str.length()!=0)
			{
				// URLEncoder turns spaces and symbols into form encoding, so "hair salon" is sent
				// as "hair+salon".
				SERVER_URL = "http://www.appserver.example/app_utils.aspx?arg="
						+ "get_search_list_byname&name=" + URLEncoder.encode(str, "UTF-8");
				Log.i("SERVER_URL", SERVER_URL);
				String strResult = httpHelper.HttpGetEntity(SERVER_URL).toString();
				JSONObject allValues = new JSONObject(strResult);
				JSONArray jsonObjs = allValues.getJSONArray("profiles");
				Log.i("jsonObjs", jsonObjs.toString());
				// A new list is assigned before the loop. If any row is missing a key, getInt or
				// getString throws and the catch sets reList to null, so no partial list is shown.
				reList = new ArrayList<Map<String, Object>>();
				
				for (int i = 0; i < jsonObjs.length(); i++)
				{
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("biz_type_id", jsonObj.getInt("biz_type_id"));
					// The label prefixes are added here for display, so "Spa" comes out as "Type:
					// Spa".
					map.put("biz_type_desc", "Type: "+jsonObj.getString("biz_type_desc"));
					map.put("location_id", jsonObj.getInt("location_id"));
					map.put("location_desc", "Location: "+jsonObj.getString("location_desc"));
					map.put("profile_id",  jsonObj.getInt("profile_id"));
					map.put("profile_name", jsonObj.getString("profile_name"));
					map.put("profile_address", jsonObj.getString("profile_address"));
					
					map.put("fax_country_id", jsonObj.getInt("fax_country_id"));
					map.put("phone_country_id", jsonObj.getInt("phone_country_id"));
					map.put("fax_country_code", jsonObj.getString("fax_country_code"));
					map.put("phone_country_code", jsonObj.getString("phone_country_code"));
					map.put("profile_fax", jsonObj.getString("profile_fax"));
					
					map.put("profile_operation_hours", jsonObj.getString("profile_operation_hours"));
					map.put("profile_photo_file", jsonObj.getString("profile_photo_file"));
					
					// The profile_postcode key holds the country description, a space and the
					// postcode. A description "A" and a postcode "123" give "A 123".
					map.put("profile_postcode", jsonObj.getString("phone_country_desc")+" "+jsonObj.getString("profile_postcode"));
					map.put("profile_tel", jsonObj.getString("profile_tel"));
					map.put("profile_web_site", jsonObj.getString("profile_web_site"));
					map.put("profile_email", jsonObj.getString("profile_email"));
					reList.add(map);
				}
			}
			
		}
	    catch(Exception e)
	    {
	    	Log.i("error",e.toString());
	    	reList = null;
	    }
	}
	/**
	 * Returns null when a request or parse step fails.
	 */
	private List<service> get_service(int profile_id, String profile_name) 
	{
		// The list is returned only after every row has parsed. One bad row makes the method
		// return null rather than a partial list.
		List<service> list = new ArrayList<service>();
		 try {
			 	String SERVER_URL = "http://www.appserver.example/app_utils.aspx?arg="
						+ "get_service_byprofile_id&profile_id=" + profile_id;
				String strResult = httpHelper.HttpGetEntity(SERVER_URL).toString();
				JSONObject allValues = new JSONObject(strResult);
				JSONArray jsonObjs = allValues.getJSONArray("services");
				Log.i("jsonObjs", jsonObjs.toString());

				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					// The local variable named service hides the type of the same name for the
					// rest of the loop.
					service service = new service();
					service.setService_id(jsonObj.getInt("service_id"));
					service.setService_desc(jsonObj.getString("service_desc"));
					service.setDuration_desc(jsonObj.getString("duration_desc"));
					// The stored photo name becomes a full URL on the server's ServiceImages path.
					service
							.setService_photo_file("http://www.appserver.example/ServiceImages/"
									+ jsonObj.getString("service_photo_file"));
					service.setService_price(jsonObj.getString("service_price"));
					service.setService_remarks(jsonObj
							.getString("service_remarks"));
					list.add(service);
				}
				return list;
		 } 
		 catch (Exception e) {	
			 return null;
		}		
	}
	
	private static final int SHOW_RESULT_DIALOG = 100000;
	private static final int SHOW_LIST = 100001;
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_RESULT_DIALOG:
				// A null serviceList means get_service failed. A failed image download alone does
				// not stop the result screen from opening.
				if (serviceList == null) {
					progressDialog.dismiss();
					utils.DisplayToast(Advanced_SearchActivity.this, "connection error...");
					break;
				}
				Intent it = new Intent(Advanced_SearchActivity.this,
						Search_ResultActivity.class);
				// profileHashMap is the clicked row's HashMap, which is Serializable and can go
				// into the Intent as an extra.
				it.putExtra("profile", profileHashMap);
				// get_service returns an ArrayList when it does not fail, so this cast holds.
				it.putExtra("service", (Serializable) serviceList);
				// Null when the image download threw.
				it.putExtra("profile_image", bitmap);
				startActivity(it);
				progressDialog.dismiss();
				// falls through and rebinds the result list
			case SHOW_LIST:
				// A failed search shows no results from an earlier one.
				if (reList == null) {
					utils.DisplayToast(Advanced_SearchActivity.this, "connection error...");
					reList = new ArrayList<Map<String, Object>>();
				}
				// The five keys fill the five TextViews of ad_listview in order. The Integer
				// profile_id is shown as text.
				SimpleAdapter profileAdapter = new SimpleAdapter(
						Advanced_SearchActivity.this,
						reList,
						R.layout.ad_listview,
						new String[] { "profile_id", "profile_name", "profile_address", "biz_type_desc","location_desc" },
						new int[] { R.id.tv_profile_id, R.id.tv_profile_name,
								R.id.tv_profile_address, R.id.tv_biz_type_desc,R.id.tv_location_desc });
				
				searchListView = (ListView) findViewById(R.id.lv_adsearch_result);
				searchListView.setAdapter(profileAdapter);
				
				// The listener is set again on each rebind. It reads the current adapter's rows
				// through getItemAtPosition.
				searchListView.setOnItemClickListener(new ListView.OnItemClickListener() 
				{

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {			
						progressDialog = ProgressDialog.show(Advanced_SearchActivity.this, "Loading...", "Please wait...", true, true); 
						// The position is copied into a final local so the anonymous thread can
						// capture it.
						final int position = arg2;
						new Thread() {
							public void run() {
								// getItemAtPosition returns the row's map from reList, which was
								// built as a HashMap, so the cast holds.
								profileHashMap = (HashMap<String, Object>) searchListView
										.getItemAtPosition(position);
								
								// The value was stored from getInt, so it unboxes as an Integer.
								int profile_id = (Integer) profileHashMap.get("profile_id");
								String profile_name = profileHashMap.get("profile_name").toString();
								
								String url = "http://www.appserver.example/ProfileImages/"+
										profileHashMap.get("profile_photo_file").toString();
								
								serviceList = get_service(profile_id, profile_name);
			
								// The field is cleared first, so a failed download cannot leave
								// the previous row's image in place.
								bitmap = null;
								try {
									bitmap = ImageUtil.getZoomRoundBitmapFromUrl(url, 300,200,0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
								// The message is sent whether or not the services or the image
								// loaded; the handler decides what to show.
								Message m = new Message();
								m.what = SHOW_RESULT_DIALOG;
								handler.sendMessage(m);

							}
						}.start();
					
					}					
				});
				
				// Closes the dialog opened for the search. Both paths reach this line through the
				// switch.
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/*****************************create menu*************************************************/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu item opens its screen with a plain explicit Intent. Unknown ids fall to
		// default.
		switch (item.getItemId()) {
		case R.id.my_bookings:
			Intent intent = new Intent(Advanced_SearchActivity.this, Basic_SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.calendar:
			Intent calendarIntent = new Intent(Advanced_SearchActivity.this, CalendarActivity.class);
			startActivity(calendarIntent);
			break;
		case R.id.my_account:
			Intent myAccountIntent = new Intent(Advanced_SearchActivity.this, MyAcountActivity.class);
			startActivity(myAccountIntent);
			break;
		case R.id.more:
			Intent moreIntent = new Intent(Advanced_SearchActivity.this, MoreActivity.class);
			startActivity(moreIntent);
			break;
		case R.id.exit:
			// Exit asks for confirmation first. "Yes" calls the application's exit, and "No" only
			// dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(Advanced_SearchActivity.this);
			builder.setMessage("Are you sure you want to exit  appserver.example?");
			builder.setTitle("Exit");

			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MyApplication.getInstance().exit();
						}
					});

			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;

		default:
			break;
		}
		// The base class's result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}
}
