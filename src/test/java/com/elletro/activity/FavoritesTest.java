/*
 * Checks the favourites screen, which shows account 1's favourites grouped under business types
 * and lets the star on each row remove or restore one. Profiles 1 and 3 are made favourites on the
 * server before login, and each change is read back from the server with
 * get_favourite_bybiz_type_id. One test then stops the server to see that a failed toggle shows
 * "connection error..." and leaves the star as it was; another opens every menu and tab target
 * from these screens.
 */
package com.elletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends ServiceTestBase {

	private static JSONArray favourites(int biz_type_id) throws Exception {
		return query("get_favourite_bybiz_type_id&account_id=1&biz_type_id=" + biz_type_id).getJSONArray("profiles");
	}

	private static FavoritesActivity openFavorites() throws Exception {
		// add_favourite returns the existing entry when the account and profile pair is already
		// stored, so seeding adds no duplicates.
		query("add_favourite&account_id=1&profile_id=1");
		query("add_favourite&account_id=1&profile_id=3");
		click(login(), R.id.btn_menu_favorites);
		FavoritesActivity favorites = next(FavoritesActivity.class);
		ExpandableListView list = (ExpandableListView) favorites.findViewById(R.id.elv_fav);
		waitFor(() -> list.getExpandableListAdapter() != null);
		return favorites;
	}

	private static View child(FavoritesActivity favorites, int group, int child) {
		ExpandableListView list = (ExpandableListView) favorites.findViewById(R.id.elv_fav);
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	@Test
	public void favouritesAreGroupedByTypeAndTheStarTogglesThem() throws Exception {
		FavoritesActivity favorites = openFavorites();
		ExpandableListView list = (ExpandableListView) favorites.findViewById(R.id.elv_fav);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Three types are expected, the third with no favourites, and one favourite under each of
		// Hair Salon and Dental Clinic.
		assertEquals(3, adapter.getGroupCount());
		assertEquals("Hair Salon", text(adapter.getGroupView(0, true, null, list), R.id.tv_title));
		assertEquals("Dental Clinic", text(adapter.getGroupView(1, true, null, list), R.id.tv_title));
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals(1, adapter.getChildrenCount(1));
		assertEquals(0, adapter.getChildrenCount(2));
		View row = child(favorites, 1, 0);
		assertEquals("Bright Smile Dental", text(row, R.id.tv_profile_name));

		// The first click takes Bright Smile Dental off on the server and the second puts it back;
		// both are read through type 2.
		row.findViewById(R.id.btn_fav).performClick();
		assertEquals(0, favourites(2).length());
		row.findViewById(R.id.btn_fav).performClick();
		assertEquals(3, favourites(2).getJSONObject(0).getInt("profile_id"));

		// The click goes through the list's flat position for group 1, child 0, as a tap on that
		// row would.
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		Search_ResultActivity result = next(Search_ResultActivity.class);
		assertEquals("Bright Smile Dental", text(result.getWindow().getDecorView(), R.id.tv_sr_profile_name));
		// A row built again from the adapter is expected to show its business picture.
		assertNotNull(((ImageView) child(favorites, 1, 0).findViewById(R.id.img_business)).getDrawable());
	}

	@Test
	public void aFavouritePutBackIsTakenOffByItsNewId() throws Exception {
		FavoritesActivity favorites = openFavorites();
		View star = child(favorites, 0, 0).findViewById(R.id.btn_fav);
		int first = favourites(1).getJSONObject(0).getInt("account_fav_id");
		star.performClick();
		star.performClick();
		// Each insert takes a new id from nextId, so the restored favourite cannot keep its first
		// id.
		assertNotEquals(first, favourites(1).getJSONObject(0).getInt("account_fav_id"));
		// delete_fav looks the id up with find, and an unknown id makes BookingServer answer 404,
		// so the list only empties if the app sent the new id.
		star.performClick();
		assertEquals(0, favourites(1).length());

		server.stop();
		star.performClick();
		assertEquals("connection error...", ShadowToast.getTextOfLatestToast());
		// The star is read from a row built again from the adapter: after the failed add it stays
		// hollow.
		assertEquals(R.drawable.favorites_hollow, star(favorites, 0));
		ShadowToast.reset();
		child(favorites, 1, 0).findViewById(R.id.btn_fav).performClick();
		assertEquals("connection error...", ShadowToast.getTextOfLatestToast());
		// After a failed removal, the other group's star stays filled.
		assertEquals(R.drawable.favorites_fill, star(favorites, 1));
	}

	/** The picture that the first favourite of the group shows on its star, drawn anew from its state. */
	private static int star(FavoritesActivity favorites, int group) {
		// getCreatedFromResId gives the drawable resource that the background was made from.
		return shadowOf(child(favorites, group, 0).findViewById(R.id.btn_fav).getBackground()).getCreatedFromResId();
	}

	@Test
	public void menusAndTabsOpenTheirScreens() throws Exception {
		FavoritesActivity favorites = openFavorites();
		click(favorites, R.id.btn_menu_booking_history);
		HistoryActivity history = next(HistoryActivity.class);
		click(history, R.id.btn_menu_favorites);
		next(FavoritesActivity.class);
		// The history screen is used again after Favorites was opened from it, since next() only
		// builds the screen that was started.
		click(history, R.id.btn_menu_search);
		next(Basic_SearchActivity.class);
		click(favorites, R.id.btn_menu_search);
		next(Basic_SearchActivity.class);
		// Menu items and the screens they must open are matched by index; My Bookings leads back
		// to Basic search.
		int[] items = { R.id.my_bookings, R.id.calendar, R.id.my_account, R.id.more };
		Class<?>[] screens = { Basic_SearchActivity.class, CalendarActivity.class, MyAcountActivity.class, MoreActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(history).clickMenuItem(items[i]);
			next(screens[i].asSubclass(Activity.class));
		}
	}
}
