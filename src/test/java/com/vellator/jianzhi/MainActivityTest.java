/*
 * Covers the main screen: three pages switched by tab or swipe, with the current tab's colour and
 * a sliding indicator; a Back press that warns before exiting the process; the city name opening
 * the picker and showing its result; and a dialog offered when a given partner app is installed.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellator.jianzhi.entity.City;
import com.vellator.jianzhi.ui.dialog.FinishInstallDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	private static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int color(Activity a, int id) {
		return a.getResources().getColor(id);
	}

	@Test
	public void tabsAndSwipesChangeThePageTheColoursAndTheIndicator() {
		MainActivity a = open();
		ViewPager pager = a.findViewById(R.id.mViewPager);
		TextView[] tabs = { a.findViewById(R.id.TextView_1), a.findViewById(R.id.TextView_2),
				a.findViewById(R.id.TextView_3) };
		assertEquals(3, pager.getAdapter().getCount());
		// The current tab uses R.color.text and the others R.color.textLight2.
		assertEquals(color(a, R.color.text), tabs[0].getCurrentTextColor());

		// a swipe from the first page towards the second
		LinearLayout indicator = a.findViewById(R.id.ll_qiehuan);
		int width = a.getResources().getDisplayMetrics().widthPixels;
		pager.beginFakeDrag();
		// In mid-drag the indicator's left margin already sits inside the first third of the
		// screen, so it follows the drag offset.
		pager.fakeDragBy(-0.7f * pager.getWidth());
		int margin = ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin;
		assertTrue(margin > 0 && margin < width / 3);
		// Releasing past the halfway point settles the pager on page 1.
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(color(a, R.color.text), tabs[1].getCurrentTextColor());
		assertEquals(color(a, R.color.textLight2), tabs[0].getCurrentTextColor());

		// A tab tap jumps straight to its page and recolours both the new tab and the old one.
		tabs[2].performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(color(a, R.color.text), tabs[2].getCurrentTextColor());
		assertEquals(color(a, R.color.textLight2), tabs[1].getCurrentTextColor());
	}

	@Test
	public void backOnceWarnsAndTwiceLeaves() {
		MainActivity a = open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		SecurityManager before = System.getSecurityManager();
		// The second press calls System.exit(0); this manager throws in checkExit so the test can
		// catch it, and its empty checkPermission lets every other operation through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// The earlier manager is restored in finally, so later tests do not keep the throwing
			// exit check.
			System.setSecurityManager(before);
		}
		// The activity is already finishing after exit threw, so finish runs before the exit call.
		assertTrue(a.isFinishing());
	}

	@Test
	public void theCityNameOpensThePickerAndShowsThePick() {
		MainActivity a = open();
		TextView cityName = a.findViewById(R.id.tv_cityname);
		cityName.performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(ActSelectCity.class.getName(), picker.getComponent().getClassName());

		// A cancelled result leaves the default name 北京 in place.
		shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals("北京", cityName.getText().toString());

		City city = new City();
		city.setId("12");
		city.setName("南京");
		// Result code 1 with a City under "city" is what the picker returns, and its name then
		// shows.
		shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("city", city));
		assertEquals("南京", cityName.getText().toString());
	}

	@Test
	public void anInstalledPartnerAppIsOfferedAndOpened() {
		// Registering a launcher activity for this package makes it count as installed, and the
		// main screen then offers the dialog at start.
		String partner = "com.tianci.xueshengzhuan";
		ComponentName main = new ComponentName(partner, partner + ".Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, filter);

		MainActivity a = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FinishInstallDialog);
		// The close button dismisses the dialog.
		dialog.findViewById(R.id.phone_pic_dialog_close).performClick();
		assertFalse(dialog.isShowing());

		dialog.show();
		// The bottom button dismisses the dialog and starts an activity in the partner package.
		dialog.findViewById(R.id.bottom).performClick();
		assertFalse(dialog.isShowing());
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(partner, opened.getComponent().getPackageName());
	}
}
