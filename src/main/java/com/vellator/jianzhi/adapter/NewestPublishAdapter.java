/*
 * Lists the newest job posts as NewestMsg rows, each with a local drawable icon, a title, an
 * address, a date and a price line. The constructor stores the list and a LayoutInflater, and
 * getCount, getItem and getView all read listItems, so a list passed to setListItems shows on the
 * next layout pass. Rows from zuixinxiaoxi_item are inflated once, their views cached in a
 * ListItemView tag, and every bind rewrites all five views so nothing carries over from a recycled
 * row.
 */
package com.vellator.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellator.jianzhi.R;
import com.vellator.jianzhi.entity.NewestMsg;

import java.util.List;

/**
 * 最新兼职信息
 *
 */
public class NewestPublishAdapter extends BaseAdapter{
	private Context context; // 运行上下文
	List<NewestMsg> listItems;// 信息列表
	private LayoutInflater listContainer; // 视图容器

	public List<NewestMsg> getListItems() {
		return listItems;
	}

	public void setListItems(List<NewestMsg> listItems) {
		this.listItems = listItems;
	}

	public NewestPublishAdapter(Context context, List<NewestMsg> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		// Returns null with no list set; getCount has no such check.
		if (listItems == null) {
			return null;
		}
		return listItems.get(position);
	}

	/**
	 * Ids are positions, so they are not stable across list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		// First use of this row: inflate it and find the icon and four TextViews once.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取条目布局文件的视图
			convertView = listContainer.inflate(R.layout.zuixinxiaoxi_item, null);
			// 获取控件对象
			listItemView.imgIcon = (ImageView) convertView.findViewById(R.id.img);
			listItemView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			listItemView.tvAdress = (TextView) convertView.findViewById(R.id.tv_adress);
			listItemView.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			listItemView.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// Reused row: the tag holds the views cached when it was inflated.
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字和图片
		listItemView.tvTitle.setText(listItems.get(position).getTitle());
		listItemView.tvAdress.setText(listItems.get(position).getAdress());
		listItemView.tvDate.setText(listItems.get(position).getDate());
		// Price and unit are joined with a slash, e.g. 50 and hour give "50/hour".
		listItemView.tvPrice.setText(listItems.get(position).getPrice()+ "/" + listItems.get(position).getUnit());
		// The icon comes from a local drawable resource id, so no image loading is involved here.
		listItemView.imgIcon.setImageResource(listItems.get(position).getResourceId());
		return convertView;
	}

	public final class ListItemView {
		public ImageView imgIcon;//图标
		public TextView tvTitle;// 标题
		public TextView tvAdress; 
		public TextView tvDate;
		public TextView tvPrice;
	}

}
