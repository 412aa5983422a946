package com.elletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.elletro.entity.ApplicationHelper;
import com.elletro.http.HttpHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServiceTestBase {

	private static int accountId() {
		return ((ApplicationHelper) RuntimeEnvironment.getApplication()).getAccount_id();
	}

	private static int count(String table) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("qqueue", Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	private static JSONObject account(int id) throws Exception {
		return query("get_accountbyid&account_id=" + id).getJSONObject("account");
	}

	private static LoginActivity loginScreen(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_email, email);
		type(login, R.id.et_password, password);
		return login;
	}

	@Test
	public void logInOpensBasicSearchAndCachesTypesAndCountries() throws Exception {
		login();
		assertEquals(1, accountId());
		assertEquals(3, count("sys_biz_type"));
		assertEquals(3, count("sys_country"));
	}

	@Test
	public void autoLogInGoesStraightToBasicSearch() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("qqueue", Context.MODE_PRIVATE, null);
		db.execSQL("insert into sys_autologin(autologin,account_id) values(?,?)", new Object[] { 1, 1 });
		db.close();
		Robolectric.buildActivity(LoginActivity.class).setup();
		next(Basic_SearchActivity.class);
		assertEquals(1, accountId());
	}

	@Test
	public void forgotPasswordForAKnownLoginSendsTheMail() throws Exception {
		click(loginScreen("dana@example.com", ""), R.id.btn_forgot);
		waitForToast("Email Send success.");
	}

	@Test
	public void signUpRegistersAndLogsInAsTheNewAccount() throws Exception {
		LoginActivity login = loginScreen("dana@example.com", "wrong");
		click(login, R.id.btn_login);
		waitForToast("Please check Log In Email or Password.");
		click(login, R.id.btn_sign);
		RegisterActivity register = next(RegisterActivity.class);
		Spinner countries = (Spinner) register.findViewById(R.id.sp_phone_country_id);
		assertEquals(3, countries.getCount());
		assertEquals("Malaysia", countries.getItemAtPosition(1).toString());
		pick(countries, 1);
		type(register, R.id.et_first_name, "Sam");
		type(register, R.id.et_account_login, "sam@example.com");
		type(register, R.id.et_account_password, "secret");
		type(register, R.id.et_re_account_password, "secret");
		String birth = ((EditText) register.findViewById(R.id.et_date_of_birth)).getText().toString();
		click(register, R.id.btn_register);
		next(Basic_SearchActivity.class);
		int id = accountId();
		JSONObject stored = account(id);
		assertEquals("Sam", stored.getString("first_name"));
		assertEquals(birth, stored.getString("date_of_birth"));
		assertEquals(2, stored.getInt("phone_country_id"));

		((ApplicationHelper) RuntimeEnvironment.getApplication()).setAccount_id(0);
		click(loginScreen("sam@example.com", "secret"), R.id.btn_login);
		next(Basic_SearchActivity.class);
		assertEquals(id, accountId());
	}

	@Test
	public void myAccountShowsAndUpdatesTheAccount() throws Exception {
		shadowOf(login()).clickMenuItem(R.id.my_account);
		MyAcountActivity my = next(MyAcountActivity.class);
		waitFor(() -> ((EditText) my.findViewById(R.id.et_first_name)).getText().length() > 0);
		assertEquals("Dana", ((EditText) my.findViewById(R.id.et_first_name)).getText().toString());
		assertEquals("dana@example.com", ((EditText) my.findViewById(R.id.et_email)).getText().toString());
		assertEquals("1990-05-17", ((EditText) my.findViewById(R.id.et_date_of_birth)).getText().toString());
		type(my, R.id.et_first_name, "Danielle");
		click(my, R.id.btn_update);
		waitForToast("Update success..");
		next(Basic_SearchActivity.class);
		JSONObject stored = account(1);
		assertEquals("Danielle", stored.getString("first_name"));
		assertEquals("S1234567D", stored.getString("account_fin"));
		assertEquals(1, stored.getInt("phone_country_id"));
		assertEquals("F", stored.getString("account_gender"));
	}

	@Test
	public void exitFinishesEveryRegisteredScreen() throws Exception {
		Basic_SearchActivity search = login();
		click(search, R.id.btn_advanced);
		Advanced_SearchActivity advanced = next(Advanced_SearchActivity.class);
		shadowOf(advanced).clickMenuItem(R.id.exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isFinishing());
		assertTrue(advanced.isFinishing());
	}

	@Test
	public void logInRejectsMissingOrWrongCredentials() throws Exception {
		click(loginScreen("", "dana123"), R.id.btn_login);
		assertEquals("Please enter Log In Email.", ShadowToast.getTextOfLatestToast());
		click(loginScreen("dana@example.com", ""), R.id.btn_login);
		assertEquals("Please enter Log In Password.", ShadowToast.getTextOfLatestToast());
		click(loginScreen("nobody@example.com", "x"), R.id.btn_login);
		waitForToast("User nobody@example.com not found.");
		click(loginScreen("dana@example.com", "wrong"), R.id.btn_login);
		waitForToast("Please check Log In Email or Password.");
		server.stop();
		click(loginScreen("dana@example.com", "dana123"), R.id.btn_login);
		waitForToast("connection error...");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordNeedsAKnownEmail() throws Exception {
		click(loginScreen("", ""), R.id.btn_forgot);
		assertEquals("Please enter Log In Email and click on Forgot My Password to proceed.", ShadowToast.getTextOfLatestToast());
		click(loginScreen("nobody@example.com", ""), R.id.btn_forgot);
		waitForToast("Email Not Found.");
		server.stop();
		click(loginScreen("dana@example.com", ""), R.id.btn_forgot);
		waitForToast("connection error...");
	}

	@Test
	public void signUpAndMyAccountCheckTheirFormsAndReportFailedCalls() throws Exception {
		click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.btn_sign);
		RegisterActivity register = next(RegisterActivity.class);
		Basic_SearchActivity search = login();
		shadowOf(search).clickMenuItem(R.id.my_account);
		MyAcountActivity my = next(MyAcountActivity.class);
		waitFor(() -> ((EditText) my.findViewById(R.id.et_email)).getText().length() > 0);
		int[][] forms = { { R.id.et_account_login, R.id.btn_register }, { R.id.et_email, R.id.btn_update } };
		android.app.Activity[] screens = { register, my };
		for (int i = 0; i < 2; i++) {
			android.app.Activity screen = screens[i];
			type(screen, forms[i][0], "");
			type(screen, R.id.et_account_password, "one");
			click(screen, forms[i][1]);
			assertEquals("Please enter Email", ShadowToast.getTextOfLatestToast());
			type(screen, forms[i][0], "new@example.com");
			type(screen, R.id.et_account_password, "");
			click(screen, forms[i][1]);
			assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());
			type(screen, R.id.et_account_password, "one");
			type(screen, R.id.et_re_account_password, "two");
			click(screen, forms[i][1]);
			assertEquals("Password Not Match.", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("dana@example.com", account(1).getString("account_login"));
		assertEquals(-2, new HttpHelper().HttpGetValue("http://host/AccountInfo.asmx/check_account_exist",
				new JSONObject().put("account_login", "new@example.com").put("account_password", "one")));

		server.stop();
		type(register, R.id.et_re_account_password, "one");
		click(register, R.id.btn_register);
		waitForToast("connection error...");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(my, R.id.et_re_account_password, "one");
		click(my, R.id.btn_update);
		waitForToast("Update failed.");
		shadowOf(search).clickMenuItem(R.id.my_account);
		next(MyAcountActivity.class);
		waitForToast("connection error...");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
