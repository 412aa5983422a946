/*
 * Drives the Booking, Calendar and History screens against the fresh BookingServer that
 * ServiceTestBase starts for each test. Bookings are seeded by posting straight to the server's
 * make_booking, and results are checked on screen and by reading the server back through
 * get_booking. Several tests then stop the server to see that each action reports "connection
 * error..." and leaves earlier lists cleared or unchanged as the test expects.
 */
package com.elletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elletro.http.HttpHelper;

import java.time.Duration;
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
		// BookingServer reads the four ids with getInt and the three strings with getString, so
		// all seven keys must be present; account 1 is the account the tests read back with
		// get_booking.
		JSONObject booking = new JSONObject().put("profile_id", profile_id).put("account_id", 1).put("service_id", service_id)
				.put("object_id", object_id).put("booking_start", start).put("booking_end", end)
				.put("booking_couponcode", "").put("opt_sent", true);
		// Only the path of this URL matters: startServer points http.proxyHost/proxyPort at
		// BookingServer, which routes on the path alone and answers {"d": booking_id}, and the
		// cast expects HttpGetValue to return that d value as an Integer.
		return (Integer) new HttpHelper().HttpGetValue("http://host/AppUtils.asmx/make_booking", new JSONObject().put("booking", booking));
	}

	private static JSONArray bookings() throws Exception {
		// BookingServer sorts the account's bookings by booking_start before answering, so index 0
		// is the earliest one.
		return query("get_booking&account_id=1").getJSONArray("profiles");
	}

	private static String day(LocalDate date) {
		// ISO_LOCAL_DATE gives yyyy-MM-dd, the date half of the server's "yyyy-MM-dd HH:mm" slot
		// strings, so the expected texts built from it match exactly.
		return date.format(DateTimeFormatter.ISO_LOCAL_DATE);
	}

	private static void pickDate(BookingActivity booking, int id, LocalDate date) {
		click(booking, id);
		// Runs the click's posted work so that the date dialog exists before getLatestDialog reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0 while LocalDate months count from 1, so a March date
		// (getMonthValue 3) is passed as month 2.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in and opens Booking for Cut Above Hair Studio once it shows free times. */
	private static BookingActivity openBooking() throws Exception {
		login();
		Intent intent = new Intent().putExtra("profile_id", 1).putExtra("profile_name", "Cut Above Hair Studio");
		BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
		Spinner times = (Spinner) booking.findViewById(R.id.sp_datetime);
		// The screen loads its free times without any action from the test; waiting for a
		// non-empty list lets that first reply arrive before the test changes anything.
		waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0);
		return booking;
	}

	@Test
	public void bookingAFreeTimeStoresItAndOpensCalendar() throws Exception {
		BookingActivity booking = openBooking();
		Spinner services = (Spinner) booking.findViewById(R.id.sp_service_desc);
		Spinner objects = (Spinner) booking.findViewById(R.id.sp_object_name);
		Spinner times = (Spinner) booking.findViewById(R.id.sp_datetime);
		pick(services, 1);
		// The second service is expected to show $ 80.00 and 90 Minutes, and then to offer a
		// single object, Anna.
		waitFor(() -> "$ 80.00".equals(text(booking.getWindow().getDecorView(), R.id.tv_service_price)));
		assertEquals("90 Minutes", text(booking.getWindow().getDecorView(), R.id.tv_service_remarks));
		assertNotNull(((BitmapDrawable) ((ImageView) booking.findViewById(R.id.iv_service_photo)).getDrawable()).getBitmap());
		waitFor(() -> objects.getAdapter().getCount() == 1 && "Anna".equals(objects.getSelectedItem().toString()));

		LocalDate date = LocalDate.now().plusDays(2);
		pickDate(booking, R.id.et_start, date);
		pickDate(booking, R.id.et_end, date);
		click(booking, R.id.btn_start);
		// freeSlots steps from opening time by the service length, so the six 90-minute slots the
		// test expects start at 09:00, 10:30, 12:00, 13:30, 15:00 and 16:30; position 1, picked
		// below, is the 10:30 one.
		String first = day(date) + " 09:00 To " + day(date) + " 10:30";
		waitFor(() -> times.getAdapter().getCount() == 6 && first.equals(times.getItemAtPosition(0).toString()));
		pick(times, 1);
		click(booking, R.id.btn_booking);
		// Checked without waiting, so the success toast must be shown by the time the click
		// returns.
		assertEquals("Booking Created.", ShadowToast.getTextOfLatestToast());
		next(CalendarActivity.class);

		JSONObject stored = bookings().getJSONObject(0);
		assertEquals(day(date) + " 10:30", stored.getString("booking_start"));
		assertEquals("Anna", stored.getString("object_name"));
		// freeSlots drops a slot when a booking of the same object starts before the slot ends and
		// ends after it starts: 10:30–12:00 is taken, while 09:00–10:30 and 12:00–13:30 only touch
		// it, so exactly one slot goes and 09:00 stays first.
		waitFor(() -> times.getAdapter().getCount() == 5 && first.equals(times.getItemAtPosition(0).toString()));
		assertFalse(times.getItemAtPosition(1).toString().startsWith(day(date) + " 10:30"));
	}

	@Test
	public void bookingSaysWhenTheServiceFailsAndOffersNoEarlierTimes() throws Exception {
		BookingActivity booking = openBooking();
		Spinner objects = (Spinner) booking.findViewById(R.id.sp_object_name);
		Spinner times = (Spinner) booking.findViewById(R.id.sp_datetime);
		pick(times, 1);

		// From here on, every request fails, because nothing listens on the server's port any
		// more.
		server.stop();
		click(booking, R.id.btn_booking);
		assertEquals("connection error...", ShadowToast.getTextOfLatestToast());
		// A failed booking must not move on to the calendar.
		assertNull(shadowOf(booking).getNextStartedActivity());
		// waitForToast matches the latest toast's text, so without this reset the identical
		// earlier toast would satisfy the next wait at once.
		ShadowToast.reset();
		click(booking, R.id.btn_start);
		waitForToast("connection error...");
		// The failed search clears the times it had listed instead of leaving them on offer.
		assertEquals(0, times.getAdapter().getCount());
		ShadowToast.reset();
		pick((Spinner) booking.findViewById(R.id.sp_service_desc), 1);
		waitForToast("connection error...");
		assertEquals(0, objects.getAdapter().getCount());
		// After the failed object load, the times list has no adapter at all, not merely an empty
		// one.
		assertNull(times.getAdapter());

		// startServer builds a new BookingServer on a new port, with its state read again from
		// data.json, and re-points the properties; the server field now holds it, so stopServer
		// stops this one after the test.
		startServer();
		click(booking, R.id.btn_start);
		// There is no change to wait for, so a fixed sleep and an idle give any reply time to
		// arrive; with the object list left empty, no times are expected to appear.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(times.getAdapter());
	}

	@Test
	public void calendarListsTheMonthsBookingsAndChangesThem() throws Exception {
		LocalDate today = LocalDate.now();
		book(1, 1, 1, day(today) + " 10:00", day(today) + " 10:30");
		// One booking this month and one next month, for different businesses, so each month's
		// page can be told apart; plusMonths(1) always lands in the following calendar month,
		// clamping the day when that month is shorter.
		book(3, 4, 4, day(today.plusMonths(1)) + " 09:00", day(today.plusMonths(1)) + " 09:45");
		// login() returns Basic search, whose options menu opens the calendar.
		shadowOf(login()).clickMenuItem(R.id.calendar);
		CalendarActivity calendar = next(CalendarActivity.class);
		ListView list = (ListView) calendar.findViewById(R.id.lv_booking);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Cut Above Hair Studio", text(list.getAdapter().getView(0, null, list), R.id.tv_profile_name));
		click(calendar, R.id.btn_next);
		waitFor(() -> list.getAdapter().getCount() == 1
				&& "Bright Smile Dental".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_profile_name)));
		click(calendar, R.id.btn_back);
		waitFor(() -> "Cut Above Hair Studio".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_profile_name)));

		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_email).performClick();
		// Choosing item 3 of the alert list is expected to store duration 12 on the server and
		// relabel the button "12 hours".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// get_booking sorts by start, so index 0 is today's booking, not next month's.
		assertEquals(12, bookings().getJSONObject(0).getInt("email_trigger_duration_id"));
		assertEquals("12 hours", text(list.getAdapter().getView(0, null, list), R.id.btn_email));

		row.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the confirmation's posted work before the list is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		JSONArray left = bookings();
		// Only the confirmed booking is gone from the server; next month's remains.
		assertEquals(1, left.length());
		assertEquals("Bright Smile Dental", left.getJSONObject(0).getString("profile_name"));
		click(calendar, R.id.btn_next);
		// Paging away and back must still show nothing for this month.
		click(calendar, R.id.btn_back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());

		click(calendar, R.id.btn_next);
		shadowOf(Looper.getMainLooper()).idle();
		// The server is stopped after next month's list is shown, so the row below belongs to the
		// Bright Smile Dental booking.
		server.stop();
		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_email).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("connection error...", ShadowToast.getTextOfLatestToast());
		// A failed change leaves the button label as it was.
		assertEquals("Email Alert", text(list.getAdapter().getView(0, null, list), R.id.btn_email));
		ShadowToast.reset();
		row.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("connection error...", ShadowToast.getTextOfLatestToast());
		// A failed delete keeps the row in the list.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void calendarAndHistorySayWhenTheirLoadFails() throws Exception {
		Basic_SearchActivity search = login();
		// The server is stopped before the calendar opens, so its very first load fails.
		server.stop();
		shadowOf(search).clickMenuItem(R.id.calendar);
		CalendarActivity calendar = next(CalendarActivity.class);
		waitForToast("connection error...");
		click(calendar, R.id.btn_next);
		shadowOf(Looper.getMainLooper()).idle();
		// The failed load must not leave the latest dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		click(search, R.id.btn_menu_booking_history);
		HistoryActivity history = next(HistoryActivity.class);
		waitForToast("connection error...");
		// A failed history load never sets an adapter on the list.
		assertNull(((ListView) history.findViewById(R.id.lv_history)).getAdapter());
	}

	@Test
	public void historyListsEachBusinessBookedWithItsLatestBooking() throws Exception {
		String day = day(LocalDate.now().plusDays(1));
		book(1, 1, 1, day + " 09:00", day + " 09:30");
		book(1, 1, 2, day + " 11:00", day + " 11:30");
		book(5, 6, 7, day + " 07:00", day + " 08:00");
		click(login(), R.id.btn_menu_booking_history);
		HistoryActivity history = next(HistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		waitFor(() -> list.getAdapter() != null);
		// get_history keeps each business's latest booking and sorts by start: the 11:00 booking
		// of Cut Above replaces its 09:00 one, and the 07:00 booking of Core Fitness comes before
		// it, giving two rows with Cut Above second.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Cut Above Hair Studio", text(row, R.id.tv_profile_name));
		// The date shown is the end of the 11:00–11:30 booking, and its object is object 2.
		assertEquals("Last Booking: " + day + " 11:30", text(row, R.id.tv_booking_last_date));
		assertEquals("Object: Ben", text(row, R.id.tv_object_name));
		// The test waits until both rows are laid out and the first holds a bitmap before it reads
		// that row's picture.
		waitFor(() -> list.getChildCount() == 2
				&& ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.imageView1)).getDrawable()).getBitmap() != null);
		assertEquals("Core Fitness Studio", text(list.getChildAt(0), R.id.tv_profile_name));
		// Tapping a history row opens Booking for that business.
		tap(list, 0);
		BookingActivity booking = next(BookingActivity.class);
		assertEquals("Core Fitness Studio", text(booking.getWindow().getDecorView(), R.id.tv_profile_name));
		// its free times come last: no reply of this screen's is left to reach the next test
		waitFor(() -> ((Spinner) booking.findViewById(R.id.sp_datetime)).getAdapter() != null);
	}
}
