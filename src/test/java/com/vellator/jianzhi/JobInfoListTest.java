/*
 * Checks how job JSON becomes screen rows: LocationUtil parses job and city lists, keeping entries
 * that parse and dropping the rest, and JianzhiAdapter2 binds a job to a row, showing a
 * placeholder icon until the fetched one fades in.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellator.jianzhi.adapter.JianzhiAdapter2;
import com.vellator.jianzhi.entity.City;
import com.vellator.jianzhi.entity.City2;
import com.vellator.jianzhi.entity.JianzhiInfo;
import com.vellator.jianzhi.util.LocationUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobInfoListTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowTheJobInfoAndLoadTheIcon() throws Exception {
		// The second job has only id, title and certification, so the test can show how missing
		// fields render.
		List<JianzhiInfo> jobs = LocationUtil.getZhijianDataList("{\"data\":{\"list\":["
				+ "{\"id\":\"1\",\"title\":\"派单员\",\"salary\":\"80\",\"salaryUnitName\":\"天\",\"areaName\":\"海淀\","
				+ "\"iconPhotoUrl\":\"http://service.example/files/icon.png\",\"sexLimit\":\"不限\","
				+ "\"certification\":1,\"refreshTime\":\"11-02\",\"jobType\":\"日结\"},"
				+ "{\"id\":\"2\",\"title\":\"理货员\",\"certification\":2}]}}");
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView parent = new ListView(activity);
		JianzhiAdapter2 adapter = new JianzhiAdapter2(activity, jobs);
		assertEquals(2, adapter.getCount());

		View row = adapter.getView(0, null, parent);
		assertEquals("派单员", text(row, R.id.tv_title));
		assertEquals("海淀", text(row, R.id.tv_areaName));
		assertEquals("不限", text(row, R.id.tv_sexLimit));
		assertEquals("日结", text(row, R.id.tv_jobType));
		// Salary and unit name are joined with a slash into one text.
		assertEquals("80/天", text(row, R.id.tv_gongzi));
		assertEquals("11-02", text(row, R.id.tv_date));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_certification).getVisibility());
		final ImageView icon = row.findViewById(R.id.img);
		// While the download runs, the row shows the launcher icon.
		assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A TransitionDrawable means the fetched image has been set with a cross-fade.
		waitFor(() -> icon.getDrawable() instanceof TransitionDrawable);

		// The first row passed back as convertView is reused, so every field must be bound again;
		// the empty area and the hidden badge for certification 2 show that old values do not
		// carry over.
		View second = adapter.getView(1, row, parent);
		assertEquals(row, second);
		assertEquals("理货员", text(second, R.id.tv_title));
		assertEquals("", text(second, R.id.tv_areaName));
		assertEquals(View.GONE, second.findViewById(R.id.ll_certification).getVisibility());
	}

	@Test
	public void cityListsKeepWhatParsesAndDropWhatDoesNot() {
		// Of groups A (empty), B (good), C (a city plus a number), D (a string) and S (good), only
		// B and S come back, in that order, so one bad entry drops its whole group.
		List<City2> groups = LocationUtil.getCity2List("{\"data\":{\"list\":{"
				+ "\"A\":[],\"B\":[{\"id\":\"1\",\"name\":\"北京\"}],\"C\":[{\"id\":\"5\",\"name\":\"成都\"},7],"
				+ "\"D\":\"x\",\"S\":[{\"id\":\"2\",\"name\":\"上海\"}]}}}");
		assertEquals(2, groups.size());
		assertEquals("B", groups.get(0).getWord());
		assertEquals("S", groups.get(1).getWord());
		assertEquals("上海", groups.get(1).getCityList().get(0).getName());

		// Only the entry before the number 7 is kept, and the city after it is lost too.
		List<City> hot = LocationUtil.getCityList("{\"data\":{\"list\":[{\"id\":\"1\",\"name\":\"北京\"},7,"
				+ "{\"id\":\"2\",\"name\":\"上海\"}]}}");
		assertEquals(1, hot.size());
		assertEquals("1", hot.get(0).getId());

		// A missing list, text that is not JSON, and a list of the wrong type all give null rather
		// than an empty list.
		assertNull(LocationUtil.getCityList("{\"data\":{}}"));
		assertNull(LocationUtil.getCity2List("not json"));
		assertNull(LocationUtil.getZhijianDataList("{\"data\":{\"list\":{}}}"));
	}
}
