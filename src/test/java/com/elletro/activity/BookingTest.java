package com.elletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elletro.http.HttpHelper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends ServiceTestBase {

	/** Books through the service, as another session of the app would have. */
	private static int book(int profile_id, int service_id, int object_id, String start, String end) throws Exception {
		JSONObject booking = new JSONObject().put("profile_id", profile_id).put("account_id", 1).put("service_id", service_id)
				.put("object_id", object_id).put("booking_start", start).put("booking_end", end)
				.put("booking_couponcode", "").put("opt_sent", true);
		return (Integer) new HttpHelper().HttpGetValue("http://host/AppUtils.asmx/make_booking", new JSONObject().put("booking", booking));
	}

	private static JSONArray bookings() throws Exception {
		return query("get_booking&account_id=1").getJSONArray("profiles");
	}

	private static String day(LocalDate date) {
		return date.format(DateTimeFormatter.ISO_LOCAL_DATE);
	}

	private static void pickDate(BookingActivity booking, int id, LocalDate date) {
		click(booking, id);
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bookingAFreeTimeStoresItAndOpensCalendar() throws Exception {
		login();
		Intent intent = new Intent().putExtra("profile_id", 1).putExtra("profile_name", "Cut Above Hair Studio");
		BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
		Spinner services = (Spinner) booking.findViewById(R.id.sp_service_desc);
		Spinner objects = (Spinner) booking.findViewById(R.id.sp_object_name);
		Spinner times = (Spinner) booking.findViewById(R.id.sp_datetime);
		waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0);
		services.setSelection(1, false);
		waitFor(() -> "$ 80.00".equals(text(booking.getWindow().getDecorView(), R.id.tv_service_price)));
		assertEquals("90 Minutes", text(booking.getWindow().getDecorView(), R.id.tv_service_remarks));
		assertNotNull(((ImageView) booking.findViewById(R.id.iv_service_photo)).getDrawable());
		waitFor(() -> objects.getAdapter().getCount() == 1 && "Anna".equals(objects.getSelectedItem().toString()));

		LocalDate date = LocalDate.now().plusDays(2);
		pickDate(booking, R.id.et_start, date);
		pickDate(booking, R.id.et_end, date);
		click(booking, R.id.btn_start);
		String first = day(date) + " 09:00 To " + day(date) + " 10:30";
		waitFor(() -> times.getAdapter().getCount() == 6 && first.equals(times.getItemAtPosition(0).toString()));
		times.setSelection(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		click(booking, R.id.btn_booking);
		assertEquals("Booking Created.", ShadowToast.getTextOfLatestToast());
		next(CalendarActivity.class);

		JSONObject stored = bookings().getJSONObject(0);
		assertEquals(day(date) + " 10:30", stored.getString("booking_start"));
		assertEquals("Anna", stored.getString("object_name"));
		waitFor(() -> times.getAdapter().getCount() == 5 && first.equals(times.getItemAtPosition(0).toString()));
		assertFalse(times.getItemAtPosition(1).toString().startsWith(day(date) + " 10:30"));
	}
}
