/*
 * Follows a job from the main screen to its web page: a category tap starts the job list with its
 * position, a job row opens WebViewAdActivity with a title and url, and that page handles links,
 * Back history, a JavaScript bridge for calls and texts, and downloads passed on to the system.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellator.jianzhi.util.JavaScriptObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JobPagesTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aCategoryListsItsAssetJobsAndAJobOpensItsPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView categories = main.findViewById(R.id.listView);
		// Tapping item 3 becomes the "position" extra that the job list reads to pick its
		// category.
		shadowOf(categories).performItemClick(3);
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(3, listIntent.getIntExtra("position", 0));

		JianZhiLisyActivity jobs = Robolectric.buildActivity(JianZhiLisyActivity.class, listIntent).setup().get();
		assertEquals("促销导购", ((TextView) jobs.findViewById(R.id.taskName)).getText().toString());
		ListView list = jobs.findViewById(R.id.listView);
		// That category's jobs give three rows.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("超市饮料促销", text(row, R.id.tv_title));
		assertEquals("北京海淀", text(row, R.id.tv_adress));
		assertEquals("2015-11-02", text(row, R.id.tv_date));
		assertEquals("150元/天", text(row, R.id.tv_price));

		shadowOf(list).performItemClick(0);
		Intent page = shadowOf(jobs).getNextStartedActivity();
		assertEquals(WebViewAdActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("超市饮料促销", page.getStringExtra("title"));
		assertEquals("http://service.example/jianzhi/job.html?id=3_1", page.getStringExtra("url"));

		jobs.findViewById(R.id.ll_back).performClick();
		assertTrue(jobs.isFinishing());
	}

	@Test
	public void theJobPageLoadsFollowsLinksWalksBackAndServesThePage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView newest = main.findViewById(R.id.listView2);
		// Item 6 of the newest list opens the job page directly, skipping the job list.
		shadowOf(newest).performItemClick(6);
		Intent intent = shadowOf(main).getNextStartedActivity();
		WebViewAdActivity page = Robolectric.buildActivity(WebViewAdActivity.class, intent).setup().get();
		assertEquals("问卷调查专员", ((TextView) page.findViewById(R.id.taskName)).getText().toString());

		WebView web = page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		String first = "http://jobs.example/jianzhi/job.html?id=7_7";
		// The page loads the url it was given as soon as it is set up, with JavaScript enabled.
		assertEquals(first, shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// the web view has pages to go back to, as a real one has after a link
		shadow.setCanGoBack(true);
		String link = "http://jobs.example/jianzhi/apply.html?id=7_7";
		// Returning true means the page loads the link in its own web view, as the last loaded url
		// shows, instead of handing it to another app.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		// a link back to the job's own page, then Back walks the pages in order
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, first);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While history remains, each Back press is used up and brings back the url loaded before
		// the current one.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(link, shadow.getLastLoadedUrl());
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(first, shadow.getLastLoadedUrl());
		assertFalse(page.isFinishing());
		// Once that history runs out, Back finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());

		// The bridge is registered under the name androidObj, the name page scripts use to reach
		// it.
		JavaScriptObject js = (JavaScriptObject) shadow.getJavascriptInterface("androidObj");
		js.toTel("10086");
		Intent dial = shadowOf(page).getNextStartedActivity();
		// toTel opens the dialer with the number filled in; it does not place the call itself.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		js.toSms("10086");
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto://10086", sms.getDataString());

		String apk = "http://jobs.example/files/app.apk";
		// The web view does not fetch downloads itself; the url is handed in a VIEW intent to
		// whichever app handles it.
		shadow.getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 10);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
	}

	@Test
	public void aJobWithoutTitleIsCalledTaskDetails() {
		// An empty title falls back to the fixed heading 任务详情.
		Intent intent = new Intent().putExtra("title", "").putExtra("url", "http://jobs.example/jianzhi/job.html?id=7_1");
		WebViewAdActivity page = Robolectric.buildActivity(WebViewAdActivity.class, intent).setup().get();
		assertEquals("任务详情", ((TextView) page.findViewById(R.id.taskName)).getText().toString());
		page.findViewById(R.id.ll_back).performClick();
		assertTrue(page.isFinishing());
	}
}
