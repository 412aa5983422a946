package com.elletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;

public class MoreTest extends ServiceTestBase {

	@Test
	public void moreOpensEachBundledPage() throws Exception {
		Basic_SearchActivity search = login();
		shadowOf(search).clickMenuItem(R.id.more);
		MoreActivity more = next(MoreActivity.class);
		// Rows, screens and page files are matched by index.
		int[] rows = { R.id.rl_about, R.id.rl_terms, R.id.rl_pp, R.id.rl_hs };
		Class<?>[] screens = { AboutActivity.class, TeamsActivity.class, PricacyActivity.class, HelpActivity.class };
		String[] pages = { "about.htm", "terms_of_service.htm", "privacy_policy.htm", "help.htm" };
		for (int i = 0; i < rows.length; i++) {
			click(more, rows[i]);
			Activity page = next(screens[i].asSubclass(Activity.class));
			WebView web = (WebView) page.findViewById(R.id.webView1);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			InputStream is = page.getAssets().open(pages[i]);
			// With \\A as the delimiter, next() returns the whole file as one token.
			assertTrue(new Scanner(is, "UTF-8").useDelimiter("\\A").next().contains("<h1>"));
		}
	}
}
