/*
 * Drives the city picker under Robolectric: a hot-city grid and a letter-grouped full list load,
 * the pager moves between them only by button and Back, and a pick finishes with result code 1 and
 * the City as the "city" extra.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.vellator.jianzhi.app.AppContext;
import com.vellator.jianzhi.entity.City;
import com.vellator.jianzhi.view.ControlScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActSelectCityTest extends AppTestBase {

	/**
	 * Reads the pick as a caller would: result code 1 and a City in the "city" extra.
	 */
	private static String picked(Activity a) {
		assertEquals(1, shadowOf(a).getResultCode());
		return ((City) shadowOf(a).getResultIntent().getSerializableExtra("city")).getName();
	}

	@Test
	public void showsHotCitiesThenAllGroupedAndReturnsThePick() throws Exception {
		ActSelectCity a = Robolectric.buildActivity(ActSelectCity.class).setup().get();
		final GridView grid = a.findViewById(R.id.gridView);
		final ExpandableListView all = a.findViewById(R.id.expandableListView);
		// Both lists are filled from worker threads, so the main looper is spun until each adapter
		// is set.
		waitFor(() -> grid.getAdapter() != null && all.getExpandableListAdapter() != null);
		assertEquals(6, grid.getAdapter().getCount());
		// The stub server's city data gives eleven letter groups, and each one must start
		// expanded.
		assertEquals(11, all.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < 11; i++) {
			assertTrue(all.isGroupExpanded(i));
		}
		// The fetched hot list is cached under "cityList"; the second test feeds this cache back
		// in.
		assertTrue(((AppContext) RuntimeEnvironment.getApplication()).getString("cityList").contains("北京"));

		ControlScrollViewPager pager = a.findViewById(R.id.mViewPager);
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x=300 to x=20 would turn a normal pager forward; staying on page 0
		// shows swiping is off.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 100, 0));
		assertEquals(0, pager.getCurrentItem());

		a.findViewById(R.id.btnSelectMore).performClick();
		assertEquals(1, pager.getCurrentItem());
		// Back on the full list returns false, yet the pager steps to page 0 and the activity
		// stays open.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, pager.getCurrentItem());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.btnSelectMore).performClick();
		// the first city under C
		int row = all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		all.performItemClick(null, row, 0);
		assertTrue(a.isFinishing());
		assertEquals("成都", picked(a));
	}

	@Test
	public void theCachedHotListIsUsedAndTheBackControlStepsBack() throws Exception {
		((AppContext) RuntimeEnvironment.getApplication()).setString("cityList",
				"{\"data\":{\"list\":[{\"id\":\"99\",\"name\":\"拉萨\"}]}}");
		// With one cached city, the grid is already filled right after setup, with no wait, and
		// holds one entry.
		ActSelectCity a = Robolectric.buildActivity(ActSelectCity.class).setup().get();
		GridView grid = a.findViewById(R.id.gridView);
		assertEquals(1, grid.getAdapter().getCount());

		ControlScrollViewPager pager = a.findViewById(R.id.mViewPager);
		a.findViewById(R.id.btnSelectMore).performClick();
		// The back control acts like Back here: from the full list it returns to the hot page
		// without finishing.
		a.findViewById(R.id.ll_back).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(a.isFinishing());

		grid.performItemClick(null, 0, 0);
		assertEquals("拉萨", picked(a));
	}

	@Test
	public void theLocateButtonAndTheBackControlCloseWithoutACity() {
		ActSelectCity a = Robolectric.buildActivity(ActSelectCity.class).setup().get();
		// On the first page, both locating here and the back control finish with no result intent.
		a.findViewById(R.id.btnLocationHere).performClick();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());

		ActSelectCity b = Robolectric.buildActivity(ActSelectCity.class).setup().get();
		b.findViewById(R.id.ll_back).performClick();
		assertTrue(b.isFinishing());
		assertNull(shadowOf(b).getResultIntent());
	}
}
