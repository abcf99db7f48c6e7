/*
 * Runs a two-page city picker inside a pager that cannot be swiped. Page 0 is a grid of hot
 * cities. Page 1 is a grouped list of all cities. The hot-city list is taken from text cached in
 * AppContext, or fetched over HTTP when that cache is empty. The full list is fetched each time
 * the screen opens. Picking a city from either page returns it as the "city" extra with result
 * code 1 and closes the screen. The field index records which page is showing, so the back button
 * and back key can return to page 0 before closing.
 */
package com.vellator.jianzhi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellator.jianzhi.adapter.CityAdapter;
import com.vellator.jianzhi.adapter.ListSignAdapter;
import com.vellator.jianzhi.adapter.MyPagerAdapter;
import com.vellator.jianzhi.app.AppContext;
import com.vellator.jianzhi.entity.City;
import com.vellator.jianzhi.entity.City2;
import com.vellator.jianzhi.util.LocationUtil;
import com.vellator.jianzhi.view.ControlScrollViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ActSelectCity extends ActBase{
	ExpandableListView expandableListView;
	GridView gridView;
	HttpUtils http;
	ControlScrollViewPager mViewPager;
	AppContext appContext;
	
	/**
	 * cityList backs the grid and city2List backs the expandable list. Both are replaced when
	 * cached or downloaded text is parsed, and each stays null until that parsing happens.
	 */
	List<City> cityList;
	List<City2> city2List;
	/**
	 * Holds 1 while page 0 is showing and 2 after "select more" opens page 1. The back button and
	 * back key read it to choose between returning a page and finishing.
	 */
	int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		http=new HttpUtils();
		appContext=(AppContext)getApplicationContext();
		setContentView(R.layout.select_city);
		TextView taskName=(TextView)findViewById(R.id.taskName);
		taskName.setText("选择城市");
		
		mViewPager = (ControlScrollViewPager) findViewById(R.id.mViewPager);
		// With swiping turned off, pages change only through the code below, which keeps index in
		// step with the visible page.
		mViewPager.setScrollable(false);
		
		List<View> list=new ArrayList<View>();
		View view1=initView1();
		View view2=initView2();
		list.add(view1);
		list.add(view2);
		// The page order matters because setCurrentItem(0) and setCurrentItem(1) elsewhere assume
		// the grid at position 0 and the full list at position 1.
		MyPagerAdapter mAdapter=new MyPagerAdapter(list);
		mViewPager.setAdapter(mAdapter);
		
		LinearLayout ll_back=(LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, with index 2 a tap shows page 0 and resets index to 1. A second tap
				// then sees index 1 and finishes the activity.
				if(index>1){
					mViewPager.setCurrentItem(0);
					index=1;
				}else{
					finish();
				}
			}
		});
		index=1;
	}
	
	private View initView1(){
		LayoutInflater inflater=LayoutInflater.from(this);
		View v=inflater.inflate(R.layout.select_city1, null);
		
		gridView=(GridView)v.findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The grid adapter is built from this same cityList, so the clicked position
				// indexes it directly.
				intent.putExtra("city", cityList.get(position));
				setResult(1, intent);
				finish();
			}
		});
		
		Button btnLocationHere=(Button)v.findViewById(R.id.btnLocationHere);
		btnLocationHere.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This closes the picker without calling setResult, so the caller gets no "city"
				// extra.
				finish();
			}
		});
		
		Button btnSelectMore=(Button)v.findViewById(R.id.btnSelectMore);
		btnSelectMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index=2;
				mViewPager.setCurrentItem(1);
			}
		});
		
		// Cached text is parsed without a network call, so a request is sent only when the cache
		// is empty. If the cached text parses to no cities, the grid stays without an adapter.
		String data=appContext.getString("cityList");
		if(!TextUtils.isEmpty(data)){
			cityList=LocationUtil.getCityList(data);
			if(cityList!=null&&cityList.size()>0){
				CityAdapter adapter=new CityAdapter(this,cityList);
				gridView.setAdapter(adapter);
			}
		}else{
			http.send(HttpRequest.HttpMethod.GET, "http://cityapi.example/v1/cities/hot", null, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String data=responseInfo.result;
					cityList=LocationUtil.getCityList(data);
					if(cityList!=null&&cityList.size()>0){
						// The response is cached only when it yields at least one city.
						// Unparseable or empty text is not stored, so the next open requests it
						// again.
						appContext.setString("cityList", data);
						CityAdapter adapter=new CityAdapter(ActSelectCity.this,cityList);
						gridView.setAdapter(adapter);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	    return v;
	}
	
	private View initView2(){
		LayoutInflater inflater=LayoutInflater.from(this);
		View v=inflater.inflate(R.layout.select_city2, null);

        expandableListView= (ExpandableListView) v.findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
		expandableListView.setFooterDividersEnabled(false);
		expandableListView.setHeaderDividersEnabled(false);
		expandableListView.setSelector(android.R.color.transparent);

		// Groups stay expanded; clicks on group headers are consumed
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				Intent intent=new Intent();
				// Group and child positions index the nested structure directly: the outer list
				// holds the groups, and each group holds its own city list.
				intent.putExtra("city", city2List.get(groupPosition).getCityList().get(childPosition));
				setResult(1, intent);
				finish();
				return false;
			}
		});

		// This request runs on every open, regardless of any cached copy. Its text is stored under
		// "city2List" only when it parses to at least one group.
		http.send(HttpRequest.HttpMethod.GET, "http://cityapi.example/v1/cities", null, new RequestCallBack<String>() {
			@Override
			public void onStart() {}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data=responseInfo.result;
				city2List=LocationUtil.getCity2List(data);
				if(city2List!=null&&city2List.size()>0){
					appContext.setString("city2List", data);

					ListSignAdapter adapter=new ListSignAdapter(city2List,ActSelectCity.this);
					expandableListView.setAdapter(adapter);
					// The adapter is set first and the groups are expanded afterwards. Group
					// clicks are consumed, so this loop is the only thing that makes the cities
					// visible.
					int groupCount=expandableListView.getCount();
					for(int i=0;i<groupCount;i++){
						expandableListView.expandGroup(i);
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {}
		});

		return v;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On page 1 the key only returns to page 0. The method returns without calling super,
			// so the default back handling that would close the activity does not run.
			if(index>1){
				mViewPager.setCurrentItem(0);
				index=1;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
