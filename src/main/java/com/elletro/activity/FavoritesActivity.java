/*
 * Shows the logged-in account's favourite business profiles in an expandable list grouped by
 * business type, and lets the user toggle a favourite or open a profile. onCreate starts a
 * background thread that fetches the business types, then each type's favourites and thumbnails,
 * filling groupData, childData and profiles, and then posts SHOW_DATA_DIALOG. The handler builds
 * ExAdapter on the UI thread from those lists. Tapping a row starts a second thread that finds the
 * profile, loads a larger image and its services into profileHashMap, bitmap and serviceList. It
 * then posts SHOW_DATA_DIALOG2, and the handler opens Search_ResultActivity.
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletro.common.ActivityUtils;
import com.elletro.common.ImageUtil;
import com.elletro.common.MyApplication;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.service;
import com.elletro.http.HttpHelper;
import com.superbearman6.imagecachetatics.ImageCacheManager;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesActivity extends Activity {
	
	/**
	 * Read from ApplicationHelper in onCreate; sent in the favourites query and in insert_fav.
	 */
	private int account_id;
	
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();
	ImageUtil imageUtil = new ImageUtil();
	
	/**
	 * Shared request address, reassigned right before each request by the loading thread and by
	 * the favourite button listener.
	 */
	String SERVER_URL = "";

	/**
	 * Message codes: the first marks the end of the initial load, the second the end of a profile
	 * lookup.
	 */
	private static final int SHOW_DATA_DIALOG = 0;  
    private static final int SHOW_DATA_DIALOG2 = 1;
	
	ExAdapter adapter;  
	ExpandableListView elv_fav; 
	
	/**
	 * Copy of the tapped profile, written by the click thread and read by the handler when it
	 * builds the intent.
	 */
	HashMap<String, Object> profileHashMap;
	
	/**
	 * A null value here tells the handler that the service lookup failed.
	 */
	List<service> serviceList;
	
	/**
	 * One map per business type, holding string values for biz_type_id, biz_type_desc and
	 * account_image.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();  
    /**
     * Kept parallel to groupData: childData.get(g) holds the favourites of group g, so both lists
     * must grow together.
     */
    List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();  

	private ProgressDialog progressDialog;
	
	private ImageCacheManager imageCacheManager;
	
	/**
	 * Flat list of the same child map objects; the click thread searches it by profile_id.
	 */
	private List<Map<String, Object>> profiles = new ArrayList<Map<String, Object>>();
	
	/**
	 * Group icon cache keyed by image address, so getGroupView downloads each icon once per
	 * activity.
	 */
	private HashMap<String, Drawable> bizDrawables = new HashMap<String, Drawable>();  
	
	Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.Fullscreen(FavoritesActivity.this);
		setContentView(R.layout.favorites);
		MyApplication.getInstance().addActivity(this);

		//get the logged-in account
		ApplicationHelper applicationHelper = (ApplicationHelper) getApplication();
		account_id = applicationHelper.getAccount_id();
		
		//set menu button background
		Button btn_menu_favorites = (Button) findViewById(R.id.btn_menu_favorites);
		btn_menu_favorites.setBackgroundDrawable(getResources().getDrawable(R.drawable.favorites_rollover));
		Button btn_menu_search = (Button) findViewById(R.id.btn_menu_search);
		btn_menu_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(FavoritesActivity.this, Basic_SearchActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_menu_booking_history = (Button) findViewById(R.id.btn_menu_booking_history);
		btn_menu_booking_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FavoritesActivity.this, HistoryActivity.class);
				startActivity(intent);
			}
		});


		// Dismissed by the handler once loading finishes; the last argument lets the user cancel
		// it.
		progressDialog = ProgressDialog.show(FavoritesActivity.this, "Loading...", "Please wait...", true, true);
		
		// The network calls run off the UI thread, which gets back a single message at the end.
		new Thread() {  
            public void run() { 
            	// msg.obj keeps the last exception caught; a non-null value makes the handler show
            	// a connection-error toast.
            	Message msg = new Message();
            	msg.what = SHOW_DATA_DIALOG;
            	
            	//load biz type
            	try {
            		SERVER_URL = "http://www.booking-app.example/AppUtils.asmx/get_Biz_Type";
            		
            		String result = httpHelper.HttpGetValue(SERVER_URL).toString();
            		// The reply must be a JSON object holding a "biz_types" array; anything else
            		// jumps to the outer catch.
            		JSONArray jsonObjs = new JSONObject(result).getJSONArray("biz_types");
            		Log.i("jsonObjs", jsonObjs.toString());
            		
            		for (int i = 0; i < jsonObjs.length(); i++) {
            			JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
            			
                		Map<String, String> map = new HashMap<String, String>();
                		map.put("biz_type_id", String.valueOf(jsonObj.getInt("Biz_type_id")));
                		map.put("biz_type_desc", jsonObj.getString("Biz_type_desc"));
                		map.put("account_image", jsonObj.getString("Account_image"));
                		// The group goes in before its children are fetched. Every path from here
                		// reaches childData.add at the end of this iteration, which keeps the two
                		// lists aligned.
                		groupData.add(map);
                		
                		
                		
                		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
                		
                		//load child
                		try {
                			// One favourites request per business type, filtered by this account
                			// and the type's id.
                			SERVER_URL = "http://www.booking-app.example/app_utils.aspx?arg=get_favourite_bybiz_type_id&account_id=" + account_id + "&biz_type_id=" + jsonObj.getInt("Biz_type_id");

                			String child_result = httpHelper.HttpGetEntity(SERVER_URL).toString();
                			
                			JSONArray child_jsonObjs = new JSONObject(child_result).getJSONArray("profiles");
                			Log.i("jsonObjs", jsonObjs.toString());
                			
                			for (int j = 0; j < child_jsonObjs.length(); j++) {
                    			JSONObject child_jsonObj = (JSONObject)child_jsonObjs.opt(j);
                    			
                        		HashMap<String, Object> child_map = new HashMap<String, Object>();  
                        		child_map.put("biz_type_id", child_jsonObj.getInt("biz_type_id"));
                        		child_map.put("biz_type_desc", child_jsonObj.getString("biz_type_desc"));
                        		child_map.put("location_id", child_jsonObj.getInt("location_id"));
                        		child_map.put("location_desc", child_jsonObj.getString("location_desc"));
                        		child_map.put("profile_id", child_jsonObj.getInt("profile_id"));
                        		child_map.put("profile_name", child_jsonObj.getString("profile_name"));
                        		// Country description and postcode are joined with a space, and
                        		// getChildView shows the result as a single line.
                        		child_map.put("profile_postcode", child_jsonObj.getString("phone_country_desc") + " " + child_jsonObj.getString("profile_postcode"));
                        		child_map.put("profile_address", child_jsonObj.getString("profile_address"));
                        		child_map.put("phone_country_id", child_jsonObj.getInt("phone_country_id"));
                        		child_map.put("fax_country_code", child_jsonObj.getString("fax_country_code"));
                        		child_map.put("phone_country_code", child_jsonObj.getString("phone_country_code"));                        		
                        		child_map.put("profile_fax", child_jsonObj.getString("profile_fax"));
                        		child_map.put("profile_operation_hours", child_jsonObj.getString("profile_operation_hours"));
                        		child_map.put("profile_web_site", child_jsonObj.getString("profile_web_site"));
                        		child_map.put("profile_email", child_jsonObj.getString("profile_email"));
                        		child_map.put("profile_tel", child_jsonObj.getString("profile_tel"));  
                        		child_map.put("profile_photo_file", child_jsonObj.getString("profile_photo_file"));
                        		child_map.put("account_fav_id", child_jsonObj.getString("account_fav_id"));
                        		child_map.put("phone_country_desc", child_jsonObj.getString("phone_country_desc"));
                        		// Every row loaded here is already a favourite, so it starts
                        		// filled. btn_fav toggles this between "1" and "0".
                        		child_map.put("fav_status", "1");
               			
                        		// The same map object goes into profiles and into children, so
                        		// later puts (profile_img, fav_status, account_fav_id) show up in
                        		// both.
                        		profiles.add(child_map);
                        		
                        		// The thumbnail is downloaded on this thread. If it throws, the
                        		// rest of this group is skipped, and this map stays in profiles
                        		// but is never added to children.
                        		child_map.put("profile_img", ImageUtil.getZoomRoundDrawableFromUrl("http://www.booking-app.example/ProfileThumbnail/" + child_jsonObj.getString("profile_photo_file"),120,80, 0));
                        		children.add(child_map);
                			}
                		}
                		catch (Exception ex) {
                			// A failed group does not stop the loop; the next business type is
                			// still fetched.
                			Log.i("error", ex.toString());
                			msg.obj = ex;
                		}
                		childData.add(children);
            		}
            		
            		
            	}
            	catch (Exception ex) {
            		// A failure in the type list stops the loading. Whatever groups were already
            		// collected are still shown.
            		msg.obj = ex;
            	}

            	// Sent once, after all groups are processed.
            	handler.sendMessage(msg);

            }  
        }.start();
		
	}
	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread, where
	 * view changes are allowed.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            	case SHOW_DATA_DIALOG:
            		// The list is built even after an error, from whatever partial data was
            		// loaded.
            		if (msg.obj != null) {
            			utils.DisplayToast(FavoritesActivity.this, "connection error...");
            		}
            		Log.i("groupData", groupData.toString());
            		Log.i("childData", childData.toString());

                    // The adapter is created only now, so it reads lists the loading thread has
                    // finished filling.
                    adapter = new ExAdapter(FavoritesActivity.this);
    				
    				elv_fav = (ExpandableListView) findViewById(R.id.elv_fav);
    				elv_fav.setAdapter(adapter);
    				elv_fav.setGroupIndicator(null);
    				elv_fav.setDivider(null);
    				
    				elv_fav.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
    					
    					@Override
    					public boolean onChildClick(ExpandableListView parent, final View v,
    							int groupPosition, int childPosition, long id) {
    						// Replaces the finished first dialog; SHOW_DATA_DIALOG2 dismisses this
    						// one.
    						progressDialog = ProgressDialog.show(FavoritesActivity.this, "Loading...", "Please wait...", true, true);
    						new Thread() {  
    				            public void run() {    
    				            	// The match key is the profile id that getChildView writes
    				            	// into the tapped row.
    				            	TextView tv = (TextView) v.findViewById(R.id.tv_profile_id);
    				            	
    				            	profileHashMap = new HashMap<String, Object>();
    				            	serviceList = new ArrayList<service>();
    				            	
    				            	// Linear search that compares the string form of each
    				            	// profile_id with the row's text.
    				            	for (int i = 0; i < profiles.size(); i++)
    				            	{
    				            		if (!profiles.get(i).get("profile_id").toString().equals(tv.getText().toString()))
    				            		{
    				            			continue;
    				            		}

    				            		else
    				            		{
	    				            		// Copied so that removing profile_img does not strip
	    				            		// the drawable from the row still on screen.
	    				            		profileHashMap = new HashMap<String, Object>(profiles.get(i));  
	    				            		
	    				            		//load image
	    				            		bitmap = null;
    				            			// A larger image for the detail screen. If the
    				            			// download fails, bitmap stays null and a null extra
    				            			// is sent.
    				            			try {
    				            				bitmap = ImageUtil.getZoomRoundBitmapFromUrl("http://www.booking-app.example/ProfileThumbnail/" + profileHashMap.get("profile_photo_file").toString(), 300, 200, 0);
    				            			}
    				            			catch (Exception ex) {
    				            				ex.printStackTrace();
    				            			}
	    				            		
	    				            		// A Drawable is not Serializable, so the image entry
	    				            		// is dropped before the map is put in the intent.
	    				            		profileHashMap.remove("profile_img");
	    				            		break;
    				            		}
    				            	}
    				            	
    				            	// get_service returns null on any failure, and the handler
    				            	// checks for that before navigating.
    				            	serviceList = get_service(Integer.valueOf(profileHashMap.get("profile_id").toString()), profileHashMap.get("profile_name").toString());

    				            	
    				            	Message msg = new Message();  
    			            		msg.what = SHOW_DATA_DIALOG2;
    			            		handler.sendMessage(msg);  

    				        }   
    				    }.start();
						// Returning false leaves the list's default click handling in place.
						return false;
    				}});

                    
                    // Expanding every group shows all favourites without tapping the headers.
                    for (int i = 0; i < groupData.size(); i++) {  
                        elv_fav.expandGroup(i);  
                    }
                    progressDialog.dismiss();
                    break;
            	case SHOW_DATA_DIALOG2:
            		// Failed service lookup: the dialog is closed and the user stays on this
            		// screen.
            		if (serviceList == null) {
            			progressDialog.dismiss();
            			utils.DisplayToast(FavoritesActivity.this, "connection error...");
            			break;
            		}
            		Intent intent = new Intent();
    				intent.setClass(FavoritesActivity.this, Search_ResultActivity.class);
    				// The detail screen gets the profile map, the service list and the image as
    				// extras.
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
	 * Binds groupData and childData directly by position. Rows carry their own favourite toggle,
	 * which updates the backing map and calls the favourite services.
	 */
	class ExAdapter extends BaseExpandableListAdapter {  
        FavoritesActivity elv; 
    
        public ExAdapter(FavoritesActivity elv) {  
            this.elv = elv;  
        }
    
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {  
            return true;  
        }
    
        @Override
        public boolean hasStableIds() {  
            return false;  
        }
    
        @Override
        public View getChildView(final int groupPosition, final int childPosition,  
                boolean isLastChild, View convertView, ViewGroup parent) { 
        	
        	View view = convertView;
        	final int g = groupPosition;
        	final int c = childPosition;

            // A recycled row view is reused, and only its contents are rebound.
            if (view == null) { 
            	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            	view = inflater.inflate(R.layout.fav_child_list, null); 
            }
    
            // 添加子项 
            final TextView tv_profile_name = (TextView) view.findViewById(R.id.tv_profile_name);
            tv_profile_name.setText(childData.get(groupPosition).get(childPosition).get("profile_name").toString());
            
            TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_address.setText(childData.get(groupPosition).get(childPosition).get("profile_address").toString());
            
            TextView tv_postcode = (TextView) view.findViewById(R.id.tv_postcode);
            tv_postcode.setText(childData.get(groupPosition).get(childPosition).get("profile_postcode").toString());
            
            TextView tv_contact = (TextView) view.findViewById(R.id.tv_contact);
            tv_contact.setText("Contact: +" + childData.get(groupPosition).get(childPosition).get("phone_country_code").toString() + " " + childData.get(groupPosition).get(childPosition).get("profile_tel").toString());
            
            TextView tv_profile_id = (TextView) view.findViewById(R.id.tv_profile_id);
            // Written into the row so the child-click thread can find the matching profile.
            tv_profile_id.setText(childData.get(groupPosition).get(childPosition).get("profile_id").toString());
            
            ImageView img_business = (ImageView) view.findViewById(R.id.img_business);
            // Uses the thumbnail fetched during loading, which may be null.
            img_business.setImageDrawable((Drawable) childData.get(groupPosition).get(childPosition).get("profile_img"));

            TextView tv_fav_status = (TextView) view.findViewById(R.id.tv_fav_status);

            final Button btn_fav = (Button) view.findViewById(R.id.btn_fav);
            // The stored fav_status picks the filled or hollow star.
            if (childData.get(g).get(c).get("fav_status").toString() == "1")
            {
            	btn_fav.setBackgroundResource(R.drawable.favorites_fill);
            }

            else
            {
            	btn_fav.setBackgroundResource(R.drawable.favorites_hollow);
            }
            
            // A new listener is attached on every bind, so a recycled view always acts on its
            // current g and c.
            btn_fav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("profile_name", tv_profile_name.getText().toString());
					Log.i("g+c", g + "," + c);
					Log.i("fav_status", childData.get(g).get(c).get("fav_status").toString());

					
					// The toggle updates the star and the map first, then calls the service, and
					// undoes the change when the call does not succeed.
					if (childData.get(g).get(c).get("fav_status").toString() == "1")
					{
						btn_fav.setBackgroundResource(R.drawable.favorites_hollow);
						childData.get(g).get(c).put("fav_status", "0");
						//call web service to delete fav
						try {
							SERVER_URL = "http://www.booking-app.example/AppUtils.asmx/delete_fav";
							
							JSONObject jsonParams = new JSONObject();
							// Uses the favourite record id from the initial load, or the one
							// returned by an earlier insert_fav.
							jsonParams.put("account_fav_id", childData.get(g).get(c).get("account_fav_id"));
							
							// the star stays full when the service has not taken the favourite off
							if (!"true".equals(String.valueOf(httpHelper.HttpGetValue(SERVER_URL, jsonParams)))) {
								btn_fav.setBackgroundResource(R.drawable.favorites_fill);
								childData.get(g).get(c).put("fav_status", "1");
								utils.DisplayToast(FavoritesActivity.this, "connection error...");
							}
						}
		            	catch (Exception e) {
		            		
		            	}
					}

					else
					{
						btn_fav.setBackgroundResource(R.drawable.favorites_fill);
						
						childData.get(g).get(c).put("fav_status", "1");
						//call web service to insert fav
						try {
							SERVER_URL = "http://www.booking-app.example/AppUtils.asmx/insert_fav";
							
							JSONObject jsonParams = new JSONObject();
							jsonParams.put("account_id", account_id);
							jsonParams.put("profile_id", childData.get(g).get(c).get("profile_id"));
							
							// The reply is stored as account_fav_id so a later removal can send
							// it. A null reply throws at toString, and the catch below undoes the
							// add.
							Object result = httpHelper.HttpGetValue(SERVER_URL, jsonParams);
							childData.get(g).get(c).put("account_fav_id", result.toString());
						}
		            	catch (Exception e) {
		            		// no favourite stored: the star stays hollow
		            		btn_fav.setBackgroundResource(R.drawable.favorites_hollow);
		            		childData.get(g).get(c).put("fav_status", "0");
		            		utils.DisplayToast(FavoritesActivity.this, "connection error...");
		            	}
					}
					
					Log.i("childData", childData.toString());
				}
			});
            
            return view;  
        }
    
        @Override
        public int getChildrenCount(int groupPosition) {  
            // Sized from childData, which is why that list must hold one entry per group.
            return childData.get(groupPosition).size();
        }
    
        @Override
        public Object getGroup(int groupPosition) {  
            // Rows are bound from the lists by position, so no group or child object is handed
            // out.
            return null;  
        }
    
        @Override
        public int getGroupCount() {  
        	return groupData.size();
        }
    
        @Override
        public long getGroupId(int groupPosition) {  
            // Ids are plain positions, which matches hasStableIds returning false.
            return groupPosition;  
        }
    
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,  
                View convertView, ViewGroup parent) {  

			View view = convertView;

            if (view == null) {
            	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            	view = inflater.inflate(R.layout.fav_list, null); 
            }
    
            // 添加组 
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(groupData.get(groupPosition).get("biz_type_desc").toString());
            
            ImageView img_biz_type = (ImageView) view.findViewById(R.id.img_biz_type);
            String url = "http://www.booking-app.example/Images/" + groupData.get(groupPosition).get("account_image").toString();
            // A cache hit skips the download.
            if (bizDrawables.containsKey(url)) {
                img_biz_type.setImageDrawable(bizDrawables.get(url));
               }
            else
            {
            	Drawable d = null;
            	try {
            		// Downloaded in place while the header is being bound. A failure leaves d as
            		// null.
            		d = ImageUtil.getZoomRoundDrawableFromUrl(url, 80, 80, 0);
                }
            	catch(Exception ex)
            	{
            		ex.printStackTrace();
            	}
            	
            	img_biz_type.setImageDrawable(d);
                // A null result is cached as well, so a failed icon is not fetched again.
                bizDrawables.put(url, d);
            }
    
            return view;
        }
    
        @Override
        public long getChildId(int groupPosition, int childPosition) {  
            return childPosition;  
        }
    
        @Override
        public Object getChild(int groupPosition, int childPosition) {  
            return null;  
        }
		
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Both the options and exit entries come from the main_menu resource.
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	
	//click on menu option
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AlertDialog.Builder builder;
		// Each entry opens its screen. Exit asks for confirmation first, and only Yes calls
		// MyApplication.exit.
		switch (item.getItemId()) {
		case R.id.my_bookings:
			Intent intent_my_bookings = new Intent(FavoritesActivity.this,Basic_SearchActivity.class);
			startActivity(intent_my_bookings);
			break;
		case R.id.calendar:
			Intent intent_calendar = new Intent(FavoritesActivity.this,CalendarActivity.class);
			startActivity(intent_calendar);
			break;
		case R.id.my_account:
			Intent intent_my_account = new Intent(FavoritesActivity.this,MyAcountActivity.class);
			startActivity(intent_my_account);
			break;
		case R.id.more:
			Intent intent_more = new Intent(FavoritesActivity.this,MoreActivity.class);
			startActivity(intent_more);
			break;
		case R.id.exit:
			builder = new AlertDialog.Builder(FavoritesActivity.this);
			builder.setMessage("Are you sure you want to exit booking-app.example?");
			builder.setTitle("Exit");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
				@Override  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();
                    MyApplication.getInstance().exit();
                }
			});

			builder.setNegativeButton("No", new DialogInterface.OnClickListener(){
			
			@Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
            }  
		});
	
	    builder.create().show();
	    break;
		}
		// The superclass result is returned for every item, including handled ones.
		return super.onOptionsItemSelected(item);
	}	
	
	/**
	 * Fetches the services of one profile and maps each entry of the "services" array to a service
	 * object, prefixing the photo file with the service image folder. Any exception discards the
	 * partial list and returns null.
	 */
	private List<service> get_service(int profile_id, String profile_name) {
		List<service> list = new ArrayList<service>();
		try {
			
			String SERVER_URL = "http://www.booking-app.example/app_utils.aspx?arg=get_service_byprofile_id&profile_id=" + profile_id;
			String result = httpHelper.HttpGetEntity(SERVER_URL).toString();
			
        	JSONArray jsonObjs = new JSONObject(result).getJSONArray("services");
        	Log.i("jsonObjs", jsonObjs.toString());
                
    		for (int i = 0; i < jsonObjs.length(); i++) {
        		JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
                    	
				service service1 = new service();
            	service1.setService_id(jsonObj.getInt("service_id"));
            	service1.setService_desc(jsonObj.getString("service_desc"));
            	service1.setDuration_desc(jsonObj.getString("duration_desc"));
            	service1.setService_photo_file("http://www.booking-app.example/ServiceImages/" + jsonObj.getString("service_photo_file"));
            	service1.setService_price(jsonObj.getString("service_price"));
            	service1.setService_remarks(jsonObj.getString("service_remarks"));
            		
				list.add(service1);
            }
        	return list;
            }
            catch (Exception e) {
            	list = null;
            }
		
		return list;
	}
	
	 /**
	  * Downloads an image through imageCacheManager off the UI thread and puts it in the given
	  * ImageView, which shows the launcher icon until the download finishes.
	  */
	 private class DownloadTask extends AsyncTask<String, Void, Bitmap> {
	        private ImageView mImageView;
	 
	        public DownloadTask(ImageView img) {
	            mImageView = img;
	        }
	 
	        @Override
	        protected Bitmap doInBackground(String... params) {
	            Bitmap mBitmap=null;
	            try {
	                mBitmap=imageCacheManager.downlaodImage
	                        (new URL
	                        (params[0]));
	            } catch (IOException e) {
	                // On failure the null bitmap is still delivered, which clears the image view.
	                e.printStackTrace();
	            }
	            return mBitmap;
	        }
	 
	        @Override
	        protected void onPostExecute(Bitmap result) {
	            mImageView.setImageBitmap(result);
	            super.onPostExecute(result);
	        }
	 
	        @Override
	        protected void onPreExecute() {
	            mImageView.setImageResource(R.drawable.ic_launcher);
	            super.onPreExecute();
	        }
	    }
}
