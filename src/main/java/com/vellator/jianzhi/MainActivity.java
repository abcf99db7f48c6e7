/*
 * Runs the app's home screen: a three-page ViewPager with a row of three tab labels and a sliding
 * indicator bar under them, plus a city label that opens a city picker. onCreate measures the
 * screen, builds the indicator layout params, binds the views, inflates the three pages and wires
 * the pager so swipes move the bar and re-style the tabs. The first page lists six fixed job
 * categories under a banner, and the second lists fixed recent postings; one item click handler
 * serves both lists and tells them apart by view tag. At startup checkNew either shows a notice
 * that another app is installed or, when the stored update flag says so, offers an update whose
 * confirmation triggers downLoad.
 */
package com.vellator.jianzhi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellator.jianzhi.adapter.HomeNavAdapter;
import com.vellator.jianzhi.adapter.MyPagerAdapter;
import com.vellator.jianzhi.adapter.NewestPublishAdapter;
import com.vellator.jianzhi.app.AppContext;
import com.vellator.jianzhi.entity.City;
import com.vellator.jianzhi.entity.JianzhiInfo;
import com.vellator.jianzhi.entity.NewestMsg;
import com.vellator.jianzhi.entity.TaskItem;
import com.vellator.jianzhi.ui.dialog.DownAppAlert2;
import com.vellator.jianzhi.ui.dialog.FinishInstallDialog;
import com.vellator.jianzhi.ui.dialog.UpdateDialog;
import com.vellator.jianzhi.util.GPSUtil;
import com.vellator.jianzhi.util.UIHelper;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActBase implements AdapterView.OnItemClickListener, View.OnClickListener {

	int page;
	ListView list;
	FinishInstallDialog dialog0;
	Context mContext;
	ViewPager mViewPager;
	/** pager1上面的TextView */
	TextView TextView_1, TextView_2, TextView_3;

	/** 上方左右切换的动画 */
	RelativeLayout.LayoutParams layoutParams;
	/**
	 * Indicator bar under the tabs; its left margin is rewritten while the pager scrolls.
	 */
	LinearLayout ll_qiehuan;
	/**
	 * Screen width in pixels, set in onCreate and used for the indicator width, indicator position
	 * and banner height.
	 */
	int width;
	float density;
	float fHeight;
	/**
	 * Extra left shift added to the indicator position in onPageScrolled.
	 */
	int Offset;// 左右切换初始位置

	TextView tv_cityname;
	City city;
	GPSUtil gpsUtil;

	/**
	 * Back needs two presses within two seconds: the first shows a toast and records the time, and
	 * the second finishes the activity and ends the process.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// ExitTime starts at 0, so the very first press always lands in this branch.
			if ((System.currentTimeMillis() - ExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_LONG)
						.show();
				ExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	AppContext appContext;// 全局唯一的
	HttpUtils http;
	List<City> cityList;
	List<JianzhiInfo> jianzhiList;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Time of the last back press that showed the exit toast, in milliseconds.
	 */
	long ExitTime = 0;
	String tuiguangUrl;

	@SuppressWarnings({ "static-access", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		http = new HttpUtils();

		setContentView(R.layout.activity_main);
		appContext = (AppContext) getApplicationContext();

		/* 初始化左右切换的动画 获取屏幕宽度 */
		Offset = (int) (20 * density);
		// Offset is overwritten with 0 here, so the indicator gets no extra shift.
		Offset = 0;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		density = dm.density;
		fHeight = density * 5;

		// The indicator is one third of the screen wide, one per tab, and 5 dp high; at density
		// 2.0 that is 10 px.
		layoutParams = new RelativeLayout.LayoutParams((int) (width / 3f), (int) fHeight);

		// initView applies layoutParams to the indicator, so the params must be built before this
		// call.
		initView();

		// 将3个页面加载到ViewPager中，可以左右滑动
		List<View> pages = new ArrayList<View>();
		View view1 = initView1();
		View view2 = initView2();
		View view3 = initView3();

		pages.add(view1);
		pages.add(view2);
		pages.add(view3);

		// Page order sets the pager index: 0 is the category list, 1 the recent postings, 2 the
		// publish page. changeIndex and onClick depend on this order.
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(pages);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				changeIndex(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The bar follows the finger. Example: width 1080, page 0 scrolled 540 px toward
				// page 1 gives 0 + 540 / 3 + 0 = 180 px, halfway between the first and second tab
				// slots.
				int leftMargin = arg0 * width / 3 + arg2 / 3 + Offset;
				layoutParams.setMargins(leftMargin, 0, 0, 0);
				ll_qiehuan.setLayoutParams(layoutParams);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		/** 默认加载选中第一个页面 */
		changeIndex(0);

		// Runs after the UI is built because it may show a dialog over it.
		checkNew();
	}

	private void initView() {
		/** 上方的TextView */
		TextView_1 = (TextView) findViewById(R.id.TextView_1);
		TextView_2 = (TextView) findViewById(R.id.TextView_2);
		TextView_3 = (TextView) findViewById(R.id.TextView_3);

		TextView_1.setOnClickListener(this);
		TextView_2.setOnClickListener(this);
		TextView_3.setOnClickListener(this);

		ll_qiehuan = (LinearLayout) findViewById(R.id.ll_qiehuan);
		ll_qiehuan.setLayoutParams(layoutParams);

		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		tv_cityname = (TextView) findViewById(R.id.tv_cityname);
		tv_cityname.setOnClickListener(this);
	}

	/** 切换上方TextView的选中状态 */
	private void changeIndex(int pageNum) {
		// The tab for the current page is disabled, which also ignores further taps on it, and
		// drawn in the normal text color. The other two are enabled and drawn in the lighter
		// color. Any other value leaves the tabs unchanged.
		switch (pageNum) {
			case 0 :
				TextView_1.setEnabled(false);
				TextView_1.setTextColor(getResources().getColor(R.color.text));
				TextView_2.setEnabled(true);
				TextView_2
						.setTextColor(getResources().getColor(R.color.textLight2));
				TextView_3.setEnabled(true);
				TextView_3
						.setTextColor(getResources().getColor(R.color.textLight2));
				break;
			case 1 :
				TextView_2.setEnabled(false);
				TextView_2.setTextColor(getResources().getColor(R.color.text));
				TextView_1.setEnabled(true);
				TextView_1.setTextColor(getResources().getColor(R.color.textLight2));

				TextView_3.setEnabled(true);
				TextView_3
						.setTextColor(getResources().getColor(R.color.textLight2));

				break;
			case 2 :
				TextView_3.setEnabled(false);
				TextView_3.setTextColor(getResources().getColor(R.color.text));
				TextView_1.setEnabled(true);
				TextView_1.setTextColor(getResources().getColor(R.color.textLight2));

				TextView_2.setEnabled(true);
				TextView_2
						.setTextColor(getResources().getColor(R.color.textLight2));

				break;
		

		}
	}

	/** 兼职的view */
	private View initView1() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.home, null);

		list = (ListView) v.findViewById(R.id.listView);

		// 设置listView的头
		View header = LayoutInflater.from(mContext).inflate(R.layout.listhead,
				null);

		// The banner keeps a 720:240 ratio to the screen width; for example a 1080 px wide screen
		// gives 1080 * 240 / 720 = 360 px.
		int height = (int) (width * 240f / 720); // 设置图片的高
		ImageView imgHead = (ImageView) header.findViewById(R.id.imgHead);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		imgHead.setLayoutParams(lp);
		imgHead.setImageResource(R.drawable.home_banner);

		// The header takes list position 0, which onItemClick subtracts. It is added before
		// setAdapter, which older ListView versions require.
		list.addHeaderView(header);

		list.setOnItemClickListener(this);
		// Tag 1001 lets onItemClick tell this list apart from the recent postings list.
		list.setTag(1001);

		// Fills listItems, which the adapter below is built from.
		initListData();

		HomeNavAdapter adpter = new HomeNavAdapter(this, listItems);
		list.setAdapter(adpter);
		list.setOnItemClickListener(this);

		return v;
	}

	List<TaskItem> listItems;

	/**
	 * Six fixed categories. onItemClick maps list position p to listItems.get(p - 1), so their
	 * order must match the rows shown.
	 */
	private void initListData() {
		listItems = new ArrayList<TaskItem>();
		TaskItem item1 = new TaskItem();
		item1.setResourceId(R.drawable.home_icon_survey);
		item1.setTitle("问卷调查");
		listItems.add(item1);

		TaskItem item2 = new TaskItem();
		item2.setResourceId(R.drawable.home_icon_model);
		item2.setTitle("礼仪模特");
		listItems.add(item2);

		TaskItem item3 = new TaskItem();
		item3.setResourceId(R.drawable.home_icon_shoppers);
		item3.setTitle("促销导购");
		listItems.add(item3);

		TaskItem item4 = new TaskItem();
		item4.setResourceId(R.drawable.home_icon_leaflets);
		item4.setTitle("传单派发");
		listItems.add(item4);

		TaskItem item5 = new TaskItem();
		item5.setResourceId(R.drawable.home_icon_employees);
		item5.setTitle("临时员工");
		listItems.add(item5);

		TaskItem item6 = new TaskItem();
		item6.setResourceId(R.drawable.home_icon_comprehensive);
		item6.setTitle("综合服务");
		listItems.add(item6);
	}

	/** 最新消息的view */
	private View initView2() {

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.zuixinxiaoxi, null);

		ListView listView2 = (ListView) v.findViewById(R.id.listView2);

		// Fixed entries. onItemClick builds each detail page id from the item's position, so
		// reordering them changes which page each row opens.
		NewslistItems = new ArrayList<NewestMsg>();
		NewestMsg item1 = new NewestMsg();
		item1.setResourceId(R.drawable.order_icon_comprehensive);
		item1.setTitle("手工DIY兼职");
		item1.setAdress("北京朝阳");
		item1.setDate("2015-11-01");
		item1.setPrice(200);
		item1.setUnit("件");
		NewslistItems.add(item1);

		NewestMsg item2 = new NewestMsg();
		item2.setResourceId(R.drawable.order_icon_housekeeping);
		item2.setTitle("协警兼职");
		item2.setAdress("北京");
		item2.setDate("2015-11-01");
		item2.setPrice(130);
		item2.setUnit("天");
		NewslistItems.add(item2);

		NewestMsg item3 = new NewestMsg();
		item3.setResourceId(R.drawable.order_icon_housekeeping);
		item3.setTitle("咖啡促销兼职");
		item3.setAdress("北京昌平");
		item3.setDate("2015-11-01");
		item3.setPrice(200);
		item3.setUnit("天");
		NewslistItems.add(item3);

		NewestMsg item4 = new NewestMsg();
		item4.setResourceId(R.drawable.order_icon_leaflets);
		item4.setTitle("中粮传单派发");
		item4.setAdress("北京朝阳");
		item4.setDate("2015-11-01");
		item4.setPrice(180);
		item4.setUnit("天");
		NewslistItems.add(item4);

		NewestMsg item5 = new NewestMsg();
		item5.setResourceId(R.drawable.order_icon_shoppers);
		item5.setTitle("导购营业员");
		item5.setAdress("北京西城");
		item5.setDate("2015-11-01");
		item5.setPrice(5000);
		item5.setUnit("月");
		NewslistItems.add(item5);

		NewestMsg item6 = new NewestMsg();
		item6.setResourceId(R.drawable.order_icon_survey);
		item6.setTitle("市场调研员");
		item6.setAdress("北京海淀");
		item6.setDate("2015-11-01");
		item6.setPrice(5000);
		item6.setUnit("月");
		NewslistItems.add(item6);

		NewestMsg item7 = new NewestMsg();
		item7.setResourceId(R.drawable.order_icon_survey);
		item7.setTitle("问卷调查专员");
		item7.setAdress("北京");
		item7.setDate("2015-10-31");
		item7.setPrice(0);
		item7.setUnit("月");
		NewslistItems.add(item7);

		NewestMsg item8 = new NewestMsg();
		item8.setResourceId(R.drawable.order_icon_employees);
		item8.setTitle("推广员急聘");
		item8.setAdress("朝阳双井");
		item8.setDate("2015-10-31");
		item8.setPrice(200);
		item8.setUnit("天");
		NewslistItems.add(item8);

		NewestMsg item9 = new NewestMsg();
		item9.setResourceId(R.drawable.order_icon_employees);
		item9.setTitle("急招暑期超市理货员");
		item9.setAdress("北京海淀");
		item9.setDate("2015-10-31");
		item9.setPrice(200);
		item9.setUnit("天");
		NewslistItems.add(item9);

		NewestMsg item10 = new NewestMsg();
		item10.setResourceId(R.drawable.order_icon_employees);
		item10.setTitle("全时便利店招聘");
		item10.setAdress("北京朝阳");
		item10.setDate("2015-10-31");
		item10.setPrice(100);
		item10.setUnit("天");
		NewslistItems.add(item10);
		
		NewestPublishAdapter adpter = new NewestPublishAdapter(mContext,
				NewslistItems);
		listView2.setAdapter(adpter);
		// Tag 1002 routes clicks on this list to the detail page branch in onItemClick.
		listView2.setTag(1002);
		listView2.setOnItemClickListener(this);

		return v;
	}
	
	List<NewestMsg> NewslistItems;

	/** 发布消息的view */
	private View initView3() {

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.fabuxiaoxi, null);

		return v;
	}

	/**
	 * 
	 * 检查目标应用是否已安装以及是否需要更新
	 * 
	 * */

	private void checkNew() {
		// 目标应用已安装时弹出提示
		PackageInfo pinfo0 = null;
		try {
			// Looks up another app by a fixed package name; if it is absent, NameNotFoundException
			// is caught and pinfo0 stays null.
			pinfo0 = getApplicationContext().getPackageManager()
					.getPackageInfo("com.tianci.xueshengzhuan", 0);
		} catch (PackageManager.NameNotFoundException e3) {
			e3.printStackTrace();
		}

		// When that app is installed, its notice dialog is shown and the update check below is
		// skipped.
		if (pinfo0 != null) {

			// The dialog is created once and reused; the isShowing check keeps a second call from
			// showing it twice.
			if (dialog0 == null) {
				dialog0 = new FinishInstallDialog(MainActivity.this,
						R.style.MyDialogStyleMiddle);
			}

			if (!dialog0.isShowing()) {
				dialog0.show();
			}
			return;
		}

		AppContext context = (AppContext) getApplicationContext();
		if (context == null)
			return;
		// The update flag is a string kept in AppContext; only the exact value "true" brings up
		// the update dialog.
		String isUpdate = context.getString("isUpdate");

		if (isUpdate != null && "true".equals(isUpdate)) {

			if ("true".equals(isUpdate)) {

				if (dialog1 == null) {
					dialog1 = new UpdateDialog(MainActivity.this,
							R.style.MyDialogStyleMiddle,
							new UpdateDialog.ClickCallback() {// 回调

								@Override
								public void sure() {
									// Confirming in the update dialog starts the download.
									downLoad();
								}
							});

				}

				if (!dialog1.isShowing()) {
					dialog1.show();
					return;
				}

			}

		}

	}

	UpdateDialog dialog1;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists carry an Integer tag (1001 or 1002), so this cast holds for every click
		// handled here.
		int id1 = (Integer) parent.getTag();

		// task界面
		if (id1 == 1001) {

			// Position 0 is the banner header, so it is ignored and category rows start at
			// position 1.
			if (position >= 1) {
				TaskItem item = listItems.get(position - 1);

				Intent intent = new Intent(MainActivity.this,
						JianZhiLisyActivity.class);
				Bundle bundle = new Bundle();
				// The raw list position, still counting the header, is what gets passed on, not
				// the listItems index.
				bundle.putInt("position", position);
				bundle.putString("taskName", item.getTitle());
				intent.putExtras(bundle);
				startActivity(intent);
			}

		} else if (id1 == 1002) {

			/** url参数为 id=7_ 加上从1开始的序号 */
			NewestMsg item = NewslistItems.get(position);
			Intent intent = new Intent(MainActivity.this, WebViewAdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("title", item.getTitle());
			// This list has no header, so position indexes NewslistItems directly. The id query
			// value is "7_" plus position + 1; for example, the first row (position 0) gets "7_1".
			bundle.putString("url", "http://jobs.example/jianzhi/job.html?" + "id=7_" + (position+1));

			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with a data intent updates the city; other results leave the label
		// unchanged.
		if (resultCode == 1 && data != null) {
			city = (City) data.getSerializableExtra("city");
			tv_cityname.setText(city.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.TextView_1 :
				changeIndex(0);
				mViewPager.setCurrentItem(0);
				break;
			case R.id.TextView_2 :
				changeIndex(1);
				mViewPager.setCurrentItem(1);

				break;
			case R.id.TextView_3 :
				mViewPager.setCurrentItem(2);
				changeIndex(2);
				break;
			case R.id.tv_cityname :
				// The chosen city comes back through onActivityResult.
				startActivityForResult(new Intent(this, ActSelectCity.class), UIHelper.REQUEST_CODE_FOR_RESULT);
				break;

			default :
				break;

		}
	}

	private void downLoad() {

		String myPackageName = getPackageName();
		PackageInfo pinfo = null;
		try {
			// Reads this app's own installed versionCode so it can be handed to the downloader
			// next to the new version code.
			pinfo = getApplicationContext().getPackageManager().getPackageInfo(
					myPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Without the package info there is no current version to compare, so no download starts.
		if (pinfo == null) {
			return;
		}
		int currentVersionCode = pinfo.versionCode;// 获取当前自己应用的版本号

		AppContext context = (AppContext) getApplicationContext();
		// The new version code and download URL are read as strings from AppContext, the same
		// store that holds the isUpdate flag.
		String newCode = context.getString("newVersionCode");
		String url = context.getString("url");

		String localPath = "xsz.apk";

		// The file is saved under a fixed local name; DownAppFile(true) starts the download with
		// the title shown to the user.
		new DownAppAlert2(MainActivity.this, localPath, "" + url, "正在更新",
				String.valueOf(newCode), String.valueOf(currentVersionCode))
				.DownAppFile(true);

	}

}
