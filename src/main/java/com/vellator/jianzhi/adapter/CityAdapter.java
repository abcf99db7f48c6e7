/*
 * Feeds a list of City objects to an Android list view, one row per city showing only its name.
 * The count, lookup and row binding all read the same listItems field, so a list swapped in
 * through setListItems is shown only after the list view asks the adapter again. Rows are inflated
 * from city_item when no recycled view is offered, and the looked-up TextView is kept in the row's
 * tag so reused rows skip the lookup.
 */
package com.vellator.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellator.jianzhi.R;
import com.vellator.jianzhi.entity.City;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	private Context context; // 运行上下文
	List<City> listItems;// 城市列表
	private LayoutInflater listContainer; // 视图容器

	public List<City> getListItems() {
		return listItems;
	}

	public void setListItems(List<City> listItems) {
		this.listItems = listItems;
	}

	public CityAdapter(Context context, List<City> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		// Returns null when no list is set; a position outside the list still throws from
		// List.get.
		if (listItems == null) {
			return null;
		}
		return listItems.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取条目布局文件的视图
			convertView = listContainer.inflate(R.layout.city_item, null);
			// 获取控件对象
			listItemView.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_city);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// A recycled row was built by the branch above, so its tag is always a ListItemView.
			listItemView = (ListItemView) convertView.getTag();
		}
		City city = listItems.get(position);
		// 设置文字
		listItemView.tvTitle.setText(city.getName());
		return convertView;
	}

	public final class ListItemView {
		public TextView tvTitle;// 城市名
	}

}
