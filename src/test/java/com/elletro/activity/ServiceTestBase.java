package com.elletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elletro.http.HttpHelper;
import com.elletro.stub.BookingServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh stand-in service, which the app reaches through booking.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
	protected BookingServer server;

	@Before
	public void startServer() throws Exception {
		server = new BookingServer(0);
		System.setProperty("booking.server", server.url());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("booking.server");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Lets the main looper run the background threads' messages until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits for a toast with this text; ShadowToast.reset() first where the same text was shown before. */
	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the screen that the app starts next, checks that it is cls, and opens it. */
	protected static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent[0]).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Lets the screen settle, as a person would, then chooses an item of the spinner. */
	protected static void pick(Spinner spinner, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		spinner.setSelection(position, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** What the service answers to app_utils.aspx?arg=..., through the app's own HttpHelper. */
	protected static JSONObject query(String arg) throws Exception {
		return new JSONObject(new HttpHelper().HttpGetEntity("http://host/app_utils.aspx?arg=" + arg));
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}

	/** Logs in as the stand-in's seeded account and returns Basic search. */
	protected static Basic_SearchActivity login() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_email, "dana@example.com");
		type(login, R.id.et_password, "dana123");
		click(login, R.id.btn_login);
		return next(Basic_SearchActivity.class);
	}
}
