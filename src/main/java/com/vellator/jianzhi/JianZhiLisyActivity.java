/*
 * Shows one category of part-time job listings. Both the category title and category number come
 * from the starting intent. The entries are read from a bundled JSON asset chosen by that number
 * and shown in a ListView. Tapping an entry opens WebViewAdActivity with the entry's title and a
 * detail page URL built from its id. The back button closes the screen.
 */
package com.vellator.jianzhi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellator.jianzhi.adapter.JianzhiAdapter;
import com.vellator.jianzhi.entity.JianzhiMsg;
import com.vellator.jianzhi.util.AssetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JianZhiLisyActivity extends ActBase implements View.OnClickListener,AdapterView.OnItemClickListener {

	Context mContext;
	
	TextView tv_tab1,tv_tab2,tv_tab3,tv_tab4;
	ViewPager mViewPager;
	String tuiguangUrl;
	
	float fHeight;
    int Offset,width;
    /**
     * The default of 1 is always overwritten in onCreate. If the "position" extra is missing,
     * getInt yields 0, and the file "json_00.txt" is looked up.
     */
    int currentPosition=1;
    float density;
    
    TextView tv1,tv2,tv3;
    LinearLayout ll_qiehuan;
    RelativeLayout.LayoutParams layoutParams;
    
    List<JianzhiMsg> list=new ArrayList<JianzhiMsg>();
    ListView listView=null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_jian_zhi_main);
        // The starting intent must carry extras. getExtras() returning null here would throw
        // before the layout is filled.
        String taskName=getIntent().getExtras().getString("taskName");
        currentPosition=getIntent().getExtras().getInt("position");
       
        TextView taskName_tv=(TextView)findViewById(R.id.taskName);
        taskName_tv.setText(taskName);
        LinearLayout ll_back=(LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        
        initView();
	}
	
	private void initView(){
		listView=(ListView)findViewById(R.id.listView);
	   // Job entries for this category are bundled as a JSON asset file
	   String fileContent=AssetUtil.getFromAssets(mContext, "json_0"+currentPosition+".txt");
	   try {
		// Every element must have location, date, point, title and id. A missing key throws
		// JSONException and skips setting the adapter, though entries parsed before it stay in
		// list.
		JSONArray jArray=new JSONArray(fileContent);
		for (int i = 0; i < jArray.length(); i++) {
		JSONObject jsonObject=jArray.getJSONObject(i);
		JianzhiMsg messge=new JianzhiMsg();
		messge.setAdress(jsonObject.getString("location"));
		messge.setDate(jsonObject.getString("date"));
		messge.setUnit(jsonObject.getString("point"));
		messge.setTitle(jsonObject.getString("title"));
		messge.setId(jsonObject.getString("id"));
		list.add(messge);
		}
		JianzhiAdapter adapter=new JianzhiAdapter(this, list);
		listView.setAdapter(adapter);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	// The click listener is attached even when parsing failed. In that case the list has no
	// adapter and produces no clicks.
	listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
		if(position>=0){
			// The adapter is built from this same list, so the clicked position indexes it
			// directly.
			JianzhiMsg messge=list.get(position);
			
			Intent intent=new Intent(this, WebViewAdActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("title", messge.getTitle());
			bundle.putString("url", "http://service.example/jianzhi/job.html?id="+messge.getId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
