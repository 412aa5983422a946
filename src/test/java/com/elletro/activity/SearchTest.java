/*
 * Exercises basic search by business type and place, advanced search by part of a name, the result
 * screen's favourite, share and booking actions, and how both searches report a stopped server.
 * names() reads a result list through each row's tv_profile_name, and openResult narrows the basic
 * search from its first listing down to one business and opens it.
 */
package com.elletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends ServiceTestBase {

	private static ListView list(android.app.Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The names that a result list shows. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// The loop stops at once when no adapter is set, so an unset list and an empty one both
		// give "", which the failure checks expect; the names are joined with ", " in adapter
		// order.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.append(names.length() == 0 ? "" : ", ").append(text(list.getAdapter().getView(i, null, list), R.id.tv_profile_name));
		}
		return names.toString();
	}

	private static Search_ResultActivity openResult(Basic_SearchActivity search) throws Exception {
		Spinner types = (Spinner) search.findViewById(R.id.sp_biz_type);
		ListView results = list(search, R.id.lv_bssearch_result);
		// Before any choice, the first listing is expected to hold only Bright Smile Dental.
		waitFor(() -> names(results).equals("Bright Smile Dental"));
		assertEquals("Hair Salon", types.getItemAtPosition(2).toString());
		pick(types, 2);
		waitFor(() -> names(results).equals("Cut Above Hair Studio"));
		Spinner places = (Spinner) search.findViewById(R.id.sp_location);
		// BookingServer's get_location lists only the places that have a business of the chosen
		// type, so after Hair Salon the spinner is expected to hold two entries, with Riverside
		// second.
		assertEquals(2, places.getCount());
		assertEquals("Riverside", places.getItemAtPosition(1).toString());
		pick(places, 1);
		waitFor(() -> names(results).equals("Riverside Barbers"));
		// The narrowed list holds only Riverside Barbers, at index 0.
		tap(results, 0);
		return next(Search_ResultActivity.class);
	}

	@Test
	public void basicSearchByTypeAndPlaceOpensTheResult() throws Exception {
		Search_ResultActivity result = openResult(login());
		assertEquals("Riverside Barbers", text(result.getWindow().getDecorView(), R.id.tv_sr_profile_name));
		assertEquals("3 Quay Road", text(result.getWindow().getDecorView(), R.id.tv_sr_profile_address));
		ListView services = list(result, R.id.lv_sr_service);
		assertEquals(1, services.getAdapter().getCount());
		assertEquals("Beard Trim", text(services.getAdapter().getView(0, null, services), R.id.tv_sr_service_desc));
		assertNotNull(((BitmapDrawable) ((ImageView) result.findViewById(R.id.iv_profile_photo)).getDrawable()).getBitmap());
	}

	@Test
	public void advancedSearchByPartOfANameOpensTheResult() throws Exception {
		click(login(), R.id.btn_advanced);
		Advanced_SearchActivity advanced = next(Advanced_SearchActivity.class);
		// BookingServer lowercases both the profile name and the search text before it calls
		// contains, so "dental" matches both Dental businesses, listed in the data's order.
		type(advanced, R.id.et_search, "dental");
		click(advanced, R.id.btn_ad_Search);
		ListView results = list(advanced, R.id.lv_adsearch_result);
		waitFor(() -> names(results).equals("Bright Smile Dental, Hillview Dental Care"));
		assertEquals("Location: Hillview", text(results.getAdapter().getView(1, null, results), R.id.tv_location_desc));
		tap(results, 1);
		Search_ResultActivity result = next(Search_ResultActivity.class);
		assertEquals("Hillview Dental Care", text(result.getWindow().getDecorView(), R.id.tv_sr_profile_name));
	}

	@Test
	public void resultSharesAddsToFavouritesAndOpensBooking() throws Exception {
		Search_ResultActivity result = openResult(login());
		click(result, R.id.btn_fav);
		waitFor(() -> "Added to Favorites".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite is checked on the server: the first type-1 favourite of account 1 must be
		// profile 2.
		assertEquals(2, query("get_favourite_bybiz_type_id&account_id=1&biz_type_id=1").getJSONArray("profiles")
				.getJSONObject(0).getInt("profile_id"));

		click(result, R.id.btn_share);
		// Share goes through a chooser, whose EXTRA_INTENT carries the text to be shared.
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out Riverside Barbers "));

		tap(list(result, R.id.lv_sr_service), 0);
		BookingActivity booking = next(BookingActivity.class);
		assertEquals("Riverside Barbers", text(booking.getWindow().getDecorView(), R.id.tv_profile_name));

		// The result screen is still used after Booking opened; its toast can come after the
		// click, so it is waited for.
		server.stop();
		click(result, R.id.btn_fav);
		waitForToast("connection error...");
	}

	@Test
	public void searchesSayWhenTheServiceFailsAndShowNoEarlierResults() throws Exception {
		Basic_SearchActivity search = login();
		click(search, R.id.btn_advanced);
		Advanced_SearchActivity advanced = next(Advanced_SearchActivity.class);
		type(advanced, R.id.et_search, "dental");
		click(advanced, R.id.btn_ad_Search);
		ListView found = list(advanced, R.id.lv_adsearch_result);
		waitFor(() -> names(found).equals("Bright Smile Dental, Hillview Dental Care"));
		ListView results = list(search, R.id.lv_bssearch_result);
		// Both search screens stay alive, so each can be tried again once the server is stopped.
		pick((Spinner) search.findViewById(R.id.sp_biz_type), 2);
		waitFor(() -> names(results).equals("Cut Above Hair Studio"));

		server.stop();
		pick((Spinner) search.findViewById(R.id.sp_location), 1);
		waitForToast("connection error...");
		// A failed load clears the earlier results instead of leaving them shown.
		assertEquals("", names(results));
		// The same toast text is expected again, so the latest toast is reset first, or the next
		// wait would pass at once.
		ShadowToast.reset();
		type(advanced, R.id.et_search, "hair");
		click(advanced, R.id.btn_ad_Search);
		waitForToast("connection error...");
		assertEquals("", names(found));
		ShadowToast.reset();
		pick((Spinner) search.findViewById(R.id.sp_biz_type), 0);
		// Checked straight after pick, so this failure must already be shown by the time pick has
		// idled the main looper.
		assertEquals("connection error...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyAdvancedSearchSendsNothing() throws Exception {
		click(login(), R.id.btn_advanced);
		Advanced_SearchActivity advanced = next(Advanced_SearchActivity.class);
		// The dialogs shown so far are counted, so any dialog that the search opens would change
		// the count.
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(advanced, R.id.btn_ad_Search);
		// Nothing is expected to happen, so there is no condition to wait on; a fixed sleep and an
		// idle give any request time to show itself.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(list(advanced, R.id.lv_adsearch_result).getAdapter());
	}
}
