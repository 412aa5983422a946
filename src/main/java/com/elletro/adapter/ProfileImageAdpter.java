package com.elletro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elletro.activity.R;
import com.elletro.entity.booking;

import java.util.List;

/** History's rows: each business booked, with its photo loaded off the UI thread. */
public class ProfileImageAdpter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<booking> list;
	private ListView listView;

	public ProfileImageAdpter(Context context, List<booking> list, ListView listView) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.listView = listView;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.his_listview, null);
		}
		booking bookinginfo = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_profile_name)).setText(bookinginfo.getProfile_name());
		((TextView) convertView.findViewById(R.id.tv_biz_type)).setText(bookinginfo.getBiz_type_desc());
		((TextView) convertView.findViewById(R.id.tv_profile_address)).setText(bookinginfo.getProfile_address());
		((TextView) convertView.findViewById(R.id.tv_post_code)).setText(bookinginfo.getProfile_postcode());
		((TextView) convertView.findViewById(R.id.tv_service_desc)).setText(bookinginfo.getService_desc());
		((TextView) convertView.findViewById(R.id.tv_object_name)).setText(bookinginfo.getObject_name());
		((TextView) convertView.findViewById(R.id.tv_booking_last_date)).setText(bookinginfo.getBooking_end());
		((TextView) convertView.findViewById(R.id.tv_booking_id)).setText(String.valueOf(bookinginfo.getBooking_id()));
		ImageAdapter.loadImage(listView, (ImageView) convertView.findViewById(R.id.imageView1), bookinginfo.getProfile_photo_file());
		return convertView;
	}
}
