/*
 * Builds whichever activity the package manager resolves for the launcher intent of this package
 * and prints the visible text of its window, with the app's system properties pointed at a local
 * BookingServer on a free port. The server runs for the whole of start() and is stopped only after
 * print() has walked the view tree.
 */
package com.elletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elletro.stub.BookingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: starts the stand-in service, points the app at it, opens the screen that the
 * manifest declares MAIN/LAUNCHER and prints what it shows. Run by: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BookingServer server = new BookingServer(0);
		System.setProperty("booking.server", server.url());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo;
		// setup() runs the activity through create, start and resume, so its layout exists before
		// print() reads it; asSubclass throws if the resolved name is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), main).setup().get();
		System.out.println("Booking service stand-in at " + server.url() + "; screen " + info.name + ":");
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	/**
	 * Depth-first: an invisible view hides its whole subtree, and a TextView (buttons and edit
	 * fields included) prints its text, or its hint in brackets when the text is empty, without
	 * being searched further.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
