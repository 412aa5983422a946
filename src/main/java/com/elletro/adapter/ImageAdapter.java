package com.elletro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elletro.activity.R;
import com.elletro.common.ImageUtil;
import com.elletro.entity.service;

import java.util.List;

/** Search result's service rows; each photo is loaded off the UI thread. */
public class ImageAdapter extends BaseAdapter {
	private static Handler handler = new Handler(Looper.getMainLooper());
	private LayoutInflater mInflater;
	private List<service> list;
	private ListView listView;

	public ImageAdapter(Context context, List<service> list, ListView listView) {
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
			convertView = mInflater.inflate(R.layout.sr_listview, null);
		}
		service serviceinfo = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_sr_service_desc)).setText(serviceinfo.getService_desc());
		((TextView) convertView.findViewById(R.id.tv_sr_service_price)).setText(serviceinfo.getService_price());
		((TextView) convertView.findViewById(R.id.tv_sr_duration_desc)).setText(serviceinfo.getDuration_desc());
		((TextView) convertView.findViewById(R.id.tv_sr_service_remarks)).setText(serviceinfo.getService_remarks());
		loadImage(listView, (ImageView) convertView.findViewById(R.id.imageView), serviceinfo.getService_photo_file());
		return convertView;
	}

	/** Downloads url in a thread, then shows it in the row's view that still carries url as its tag. */
	static void loadImage(final ListView listView, ImageView imageView, final String url) {
		imageView.setTag(url);
		imageView.setImageBitmap(null);
		new Thread() {
			public void run() {
				try {
					final Bitmap bitmap = ImageUtil.getZoomRoundBitmapFromUrl(url, 120, 80, 0);
					handler.post(new Runnable() {
						public void run() {
							ImageView view = (ImageView) listView.findViewWithTag(url);
							if (view != null) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
