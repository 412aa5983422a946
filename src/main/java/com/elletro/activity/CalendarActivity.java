/*
 * Shows an account's bookings one month at a time, with controls to step between months, delete a
 * booking and set its email alert. onCreate starts a background thread that fetches every booking
 * for the account as JSON, stores them in bookingList and posts a message to the handler. The
 * handler runs on the UI thread and filters that list down to the month held in curDate before
 * handing it to bookingAdapter. The back and next buttons move curDate by one month and post the
 * same message, so a month change refilters the list already fetched. Each row's buttons send a
 * request to the server and change local data only when the reply is "true".
 */
package com.elletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elletro.activity.R;
import com.elletro.common.ActivityUtils;
import com.elletro.common.MyApplication;
import com.elletro.entity.ApplicationHelper;
import com.elletro.entity.booking;
import com.elletro.http.HttpHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarActivity extends Activity
{
	/**
	 * Shared by the activity and by the adapter's row listeners for toasts and HTTP calls.
	 */
	ActivityUtils utils = new ActivityUtils();
	HttpHelper httpHelper = new HttpHelper();
	/**
	 * Handler message codes. SHOW_WAIT_DIALOG asks the handler to rebuild the month list and
	 * dismiss the progress dialog. SHOW_ERROR dismisses it and shows a toast.
	 */
	private static final int SHOW_WAIT_DIALOG = 0;
	private static final int SHOW_ERROR = 1;
	/**
	 * Any moment inside the selected month; the handler compares only its month and year. It is
	 * set to the current time in onCreate.
	 */
	private Date curDate = null;
    /**
     * Bookings for every month, set once by the loader thread. It stays null until the fetch
     * succeeds, and the handler checks for that. Deletes also remove entries here, so a deleted
     * booking does not return when the month changes.
     */
    private List<booking> bookingList;
    
    private GestureDetector mGestureDetector;
    /**
     * Replaced by each month switch and by the initial load; the handler dismisses whichever
     * dialog is current.
     */
    private ProgressDialog progressDialog;

    
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        utils.Fullscreen(CalendarActivity.this);
	        setContentView(R.layout.calendar);
	        MyApplication.getInstance().addActivity(this);
	        // The US locale keeps month abbreviations in English whatever the device language is.
	        final SimpleDateFormat format = new SimpleDateFormat("MMM yyyy",Locale.US);
	        final TextView tv_date = (TextView) findViewById(R.id.tv_date);
	        tv_date.setText(format.format(new Date()));
	        curDate = new Date();
		    Button btn_back = (Button) findViewById(R.id.btn_back);
		    btn_back.setOnClickListener(new View.OnClickListener()
		    {
		    	@Override
		    	public void onClick(View v)
		    	{
		    		// Calendar.add also rolls the year, so stepping back from January gives
		    		// December of the previous year. If the day does not exist in the target
		    		// month, it is clamped to that month's last day, so the month is still
		    		// correct.
		    		Calendar c = Calendar.getInstance();
		    		c.setTime(curDate);
		    		c.add(Calendar.MONTH, -1);
		    		tv_date.setText(format.format(c.getTime()));
		    		curDate = c.getTime();
				    // The dialog is indeterminate and cancelable (the last argument is true); the
				    // handler dismisses it once the list is rebuilt.
				    progressDialog = ProgressDialog.show(CalendarActivity.this, "Send...", "Please wait...", true, true);
					    // Create Message Object (To Send Message To Handler)
					    Message msg = new Message();
					    // Set Flag To 0
					    msg.what = SHOW_WAIT_DIALOG;	
				    	// Ask the handler to refresh the list for the new month
				    	handler.sendMessage(msg);
		    	}
		    	});
		    // Mirrors the back button, moving one month forward.
		    Button btn_next = (Button) findViewById(R.id.btn_next);
		    btn_next.setOnClickListener(new View.OnClickListener()
		    	{
		    	@Override
		    	public void onClick(View v)
		    	{
		    		Calendar c = Calendar.getInstance();
		    		c.setTime(curDate);
		    		c.add(Calendar.MONTH, 1);
		    		tv_date.setText(format.format(c.getTime()));
		    		curDate = c.getTime();
				    progressDialog = ProgressDialog.show(CalendarActivity.this, "Send...", "Please wait...", true, true);
					    // Create Message Object (To Send Message To Handler)
					    Message msg = new Message();
					    // Set Flag To 0
					    msg.what = SHOW_WAIT_DIALOG;	
				    	// Ask the handler to refresh the list for the new month
				    	handler.sendMessage(msg);
		    	}
		    	});
	        
	        // Covers the initial fetch; either handler case dismisses it.
	        progressDialog = ProgressDialog.show(this, "Send...", "Please wait...", true, true);
	        // The request runs off the UI thread. Results go back through the handler because
	        // views may only be touched on the UI thread.
	        new Thread(){
	        	public void run(){
	        		try {
		  			ApplicationHelper applicationHelper =(ApplicationHelper)getApplication();
		  			// The account id comes from the Application object and is appended to the
		  			// query string.
		  			String SERVER_URL = "http://www.bookingapp.example/app_utils.aspx?arg=get_booking&account_id=" + applicationHelper.getAccount_id();
		  			String result = httpHelper.HttpGetEntity(SERVER_URL).toString();
		  			JSONObject json = new JSONObject(result);
		  			// Expects an object with a "profiles" array. A non-JSON reply or any missing
		  			// or mistyped key throws into the catch, so one bad record discards the whole
		  			// list.
		  			JSONArray jsonObjs = json.getJSONArray("profiles"); 
		  			List<booking> list = new ArrayList<booking>();
	  				for(int i = 0; i < jsonObjs.length(); i++)
					{
					    JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					    booking bookinginfo = new booking();
					    bookinginfo.setProfile_id(jsonObj.getInt("profile_id"));
					    bookinginfo.setBiz_type_desc(jsonObj.getString("biz_type_desc"));
					    bookinginfo.setProfile_name(jsonObj.getString("profile_name"));
					    bookinginfo.setBooking_end(jsonObj.getString("booking_end"));
					    bookinginfo.setBooking_start(jsonObj.getString("booking_start"));
					    bookinginfo.setProfile_address(jsonObj.getString("profile_address"));
					    // The postcode field holds the phone country description and the postcode
					    // joined by a space.
					    bookinginfo.setProfile_postcode(jsonObj.getString("phone_country_desc") + " " + jsonObj.getString("profile_postcode"));
					    bookinginfo.setService_desc(jsonObj.getString("service_desc"));
					    bookinginfo.setObject_name(jsonObj.getString("object_name"));
					    bookinginfo.setProfile_tel(jsonObj.getString("profile_tel"));
					    bookinginfo.setBooking_couponcode(jsonObj.getString("booking_couponcode"));
					    bookinginfo.setBooking_id(jsonObj.getInt("booking_id"));
					    bookinginfo.setPhone_country_code(jsonObj.getString("phone_country_code"));
					    bookinginfo.setFax_country_code(jsonObj.getString("fax_country_code"));
					    bookinginfo.setEmail_trigger_duration_id(jsonObj.getInt("email_trigger_duration_id"));
					    Log.i("_id", String.valueOf(jsonObj.getInt("booking_id")) + "  " + String.valueOf(jsonObj.getInt("email_trigger_duration_id")));
					    // The photo file name is prefixed with the server's image folder to make a
					    // full URL.
					    bookinginfo.setProfile_photo_file("http://www.bookingapp.example/ProfileImages/" + jsonObj.getString("profile_photo_file"));
					    list.add(bookinginfo);
			        }
			        // Assigned only after the loop completes, so the handler never filters a
			        // partly built list.
			        bookingList = list;
				    Message msg = new Message();
				    msg.what = SHOW_WAIT_DIALOG;	
			    	handler.sendMessage(msg);
	        		}
	  			catch (Exception e) {
					// On failure bookingList stays null and the handler only shows the error.
					Log.i("error", e.toString());
					Message msg = new Message();
					msg.what = SHOW_ERROR;
					handler.sendMessage(msg);
				}
	        	}        		
	        }.start();
	   }
	   
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			MenuInflater inflater = getMenuInflater();
			// Returning true makes the inflated menu visible.
			inflater.inflate(R.menu.main_menu, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Each item except exit opens another activity. Exit shows a confirmation dialog and
			// then falls through into default, which only breaks.
			switch (item.getItemId()) {
			case R.id.my_bookings:
				Intent intent = new Intent(this, Basic_SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.my_account:
				Intent intent1 = new Intent(this, MyAcountActivity.class);
				startActivity(intent1);
				break;
			case R.id.more:
				Intent intent2 = new Intent(this, MoreActivity.class);
				startActivity(intent2);
				break;
			case R.id.exit:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure you want to exit bookingapp.example?");
				builder.setTitle("Exit");
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 退出程序
								MyApplication.getInstance().exit();
							}
						});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			default:
				break;
			}

			// The superclass result is returned for every item, including the ones handled above.
			return super.onOptionsItemSelected(item);
		}
		
		// Shows only the bookings that start in the currently selected month
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_ERROR:
					progressDialog.dismiss();
					utils.DisplayToast(CalendarActivity.this, "connection error...");
					break;
				case SHOW_WAIT_DIALOG:
					// No bookings yet: the load is still running or has failed
					if (bookingList == null) {
						progressDialog.dismiss();
						break;
					}
					// Rebuilt from the full list on every message, so switching months never needs
					// a new fetch.
					ListView listView=(ListView)findViewById(R.id.lv_booking);
					List<booking> newList = new ArrayList<booking>();
					// parse reads only the leading date pattern, so a start value with a time
					// after the date still parses. An unparsable value prints a stack trace and
					// leaves d null, and that booking is skipped.
					SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");
					for (booking  b : bookingList)
					{
						Date d = null;
						try {
							d = curFormat.parse(b.getBooking_start());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Both month and year must match, so a booking in the same month of a
						// different year is left out.
						if (d != null && d.getMonth() == curDate.getMonth() && d.getYear() == curDate.getYear())
							newList.add(b);
					}
					
					// A new adapter gets the filtered copy; bookingList itself is not changed by
					// filtering.
					bookingAdapter adapter=new bookingAdapter(CalendarActivity.this, newList);
					listView.setAdapter(adapter);
					progressDialog.dismiss();
					break;
				}
			}
		};
		
		/**
		 * Builds a row for each booking in the list it is given. It keeps that list by reference
		 * and removes from or edits it when a row's buttons succeed.
		 */
		public class bookingAdapter extends BaseAdapter {
			/**
			 * Reassigned at the start of every getView call before use.
			 */
			private ViewHolder holder;
			private LayoutInflater mInflater;
			private Context mContext;
			private List<booking> list = null;

			public bookingAdapter(Context c, List<booking> bookings) {
				mContext = c;
				// Get the LayoutInflater
				mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				list = bookings;

			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Positions serve as ids, so an id shifts once a row above it is deleted.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row carries its holder in the tag set when it was first inflated.
				if (convertView != null) {
					// get holder back...much faster than inflate
					holder = (ViewHolder) convertView.getTag();
				} else {

					// Inflate the row layout
					convertView = mInflater.inflate(R.layout.calendar_list, null);
					holder = new ViewHolder();
					holder.tv_profile_name = (TextView) convertView
							.findViewById(R.id.tv_profile_name);
					holder.tv_biz_type_desc = (TextView) convertView
							.findViewById(R.id.tv_biz_type_desc);
					holder.tv_booking_couponcode = (TextView) convertView
							.findViewById(R.id.tv_coupon);
					holder.tv_booking_end = (TextView) convertView
							.findViewById(R.id.tv_booking_end);
					holder.tv_booking_start = (TextView) convertView
							.findViewById(R.id.tv_booking_start);
					holder.tv_object_name = (TextView) convertView
							.findViewById(R.id.tv_object_name);
					holder.tv_profile_address = (TextView) convertView
							.findViewById(R.id.tv_profile_address);
					holder.tv_profile_postcode = (TextView) convertView
							.findViewById(R.id.tv_profile_postcode);
					holder.tv_profile_tel = (TextView) convertView
							.findViewById(R.id.tv_profile_tel);
					holder.tv_service_desc = (TextView) convertView
							.findViewById(R.id.tv_service_desc);
					holder.btn_email = (Button) convertView
							.findViewById(R.id.btn_email);
					holder.btn_delete = (Button) convertView
							.findViewById(R.id.btn_delete);
					convertView.setTag(holder);
				}
				booking bookinginfo = list.get(position);
				holder.tv_biz_type_desc.setText("Type: " + bookinginfo.getBiz_type_desc());
				holder.tv_booking_couponcode.setText("Coupon Code: " +bookinginfo.getBooking_couponcode());
				holder.tv_booking_end.setText("To: " +bookinginfo.getBooking_end());
				holder.tv_booking_start.setText("From: " +bookinginfo.getBooking_start());
				holder.tv_object_name.setText("Object: " +bookinginfo.getObject_name());
				holder.tv_profile_address.setText("Address: " +bookinginfo.getProfile_address());
				holder.tv_profile_name.setText(bookinginfo.getProfile_name());
				holder.tv_profile_postcode.setText(bookinginfo.getProfile_postcode());
				// Shown as a plus sign, the country code, a space and the number.
				holder.tv_profile_tel.setText("Contact: +" + bookinginfo.getPhone_country_code() + " " + bookinginfo.getProfile_tel());
				holder.tv_service_desc.setText("Service: " +bookinginfo.getService_desc());
				// Listeners are set again on every bind, so a recycled row acts on the booking now
				// at its position.
				holder.btn_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CalendarActivity.this);
						builder.setMessage("Are you sure you want to delete this appointment?");
						builder.setTitle("Delete Booking");
						builder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Uses the position captured when the row was bound and
										// reads the booking id only after the user confirms.
										int booking_id = list.get(position).getBooking_id();
										try {
											String SERVER_URL = "http://www.bookingapp.example/AppUtils.asmx/delete_booking";
											JSONObject jsonParams =new JSONObject();
											jsonParams.put("booking_id", booking_id);
											// The reply is turned into a string and compared with
											// "true". Any other reply or any exception falls
											// through to the error toast.
											if ("true".equals(String.valueOf(httpHelper.HttpGetValue(SERVER_URL,jsonParams)))) {
												// list.remove returns the removed booking, which is
												// then removed from the full bookingList, so it
												// stays gone after a month change.
												bookingList.remove(list.remove(position));
												utils.DisplayToast(CalendarActivity.this, "Booking Deleted.");
												notifyDataSetChanged();
												return;
											}
										} catch (Exception e) {
										}
										utils.DisplayToast(CalendarActivity.this, "connection error...");
									}
								});
						builder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
						
					}
				});
				
				
				
				Log.i("Email_trigger_duration_id", String.valueOf(bookinginfo.getEmail_trigger_duration_id()));
				// The label comes from the stored duration id, for example 24 shows "1 day".
				holder.btn_email.setText(GetEmailAlert(bookinginfo.getEmail_trigger_duration_id()));
				holder.btn_email.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order of these labels matches the index-to-hours mapping below and
						// the labels GetEmailAlert returns. For example, index 5 maps to 48 hours,
						// and 48 is shown as "2 days".
						final String[] ss =new String[]{"1 hour","2 hours","3 hours","12 hours","1 day","2 days","3 days"};
						final Button btn = (Button) v;
				        new AlertDialog.Builder(CalendarActivity.this)
		    	          .setTitle("Email Alert")
		    	           .setItems(ss,
		    	    	           new DialogInterface.OnClickListener() {
									
		    		       @Override
		    		       public void onClick(DialogInterface dialog, int which) {	    		        
		   	        		// Map the chosen item to the alert duration in hours
		   	        		int setid = 0;
		   	        		// Indices 0 to 6 become 1, 2, 3, 12, 24, 48 or 72 hours; any other
		   	        		// index leaves 0.
		   	        		if (which == 0)
		   	        			setid = 1;
		   	        		else if (which == 1)
		   	        			setid = 2;
		   	        		else if (which == 2)
		   	        			setid = 3;
		   	        		else if (which == 3)
		   	        			setid = 12;
		   	        		else if (which == 4)
		   	        			setid = 24;
		   	        		else if (which == 5)
		   	        			setid = 48;
		   	        		else if (which == 6)
		   	        			setid = 72;
		   	        		int booking_id = list.get(position).getBooking_id();
							try {
								String SERVER_URL = "http://www.bookingapp.example/AppUtils.asmx/modify_email_trigger_duration";
								JSONObject jsonParams =new JSONObject();
								jsonParams.put("booking_id", booking_id);
								jsonParams.put("email_trigger_duration_id", setid);
								if ("true".equals(String.valueOf(httpHelper.HttpGetValue(SERVER_URL,jsonParams)))) {
									// The label and stored id change only after the server
									// confirms. The refresh rebinds the row, which sets the same
									// label again through GetEmailAlert.
									btn.setText(ss[which]);
									list.get(position).setEmail_trigger_duration_id(setid);
									notifyDataSetChanged();
									return;
								}
							} catch (Exception e) {
							}
							utils.DisplayToast(CalendarActivity.this, "connection error...");
		    		       }
		    	           })
		    	            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int which) {
									d.dismiss();
								}
							})
		    	          .show();
					}
				});
				return convertView;
			}

			/**
			 * Caches a row's views so findViewById runs only when a row is first inflated.
			 */
			private class ViewHolder {
				TextView tv_profile_name;
				TextView tv_biz_type_desc;
				TextView tv_booking_couponcode;
				TextView tv_booking_end;
				TextView tv_booking_start;
				TextView tv_object_name;
				TextView tv_profile_address;
				TextView tv_profile_postcode;
				TextView tv_profile_tel;
				TextView tv_service_desc;
				Button btn_email;
				Button btn_delete;
			}
			

		}
		
	    /**
	     * Reverses the hour mapping used by the email dialog. An id of 0 and any id not in the
	     * mapping both show "Email Alert"; for example, 72 shows "3 days".
	     */
	    private String GetEmailAlert(int email_trigger_duration_id)
	    {
	    	String str = "";
	    	switch (email_trigger_duration_id) {
	        case 0:
	        	str = "Email Alert";
	            break;
	        case 1:
	        	str = "1 hour";
	            break;
	        case 2:
	        	str = "2 hours";
	            break;
	        case 3:
	        	str = "3 hours";
	            break;
	        case 12:
	        	str = "12 hours";
	            break;
	        case 24:
	        	str = "1 day";
	            break;
	        case 48:
	            str = "2 days";
	            break;
	        case 72:
	        	str = "3 days";
	        	break;
	        default:
	        	str = "Email Alert";
	        	break;
	    	}
	    	return str;
	    }

}
