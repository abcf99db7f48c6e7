/*
 * Binds JianzhiMsg job messages to rows of the jianzhi_item layout, filling a title, an address, a
 * date and a price line. The list is held in listItems and read on every count, lookup and bind,
 * so setListItems takes effect on the next layout pass. getView reuses rows through a ListItemView
 * holder kept as the view's tag, finding the four TextViews only when a row is first inflated.
 * Each bind overwrites all four texts so no value carries over from a recycled row.
 */
package com.vellator.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellator.jianzhi.R;
import com.vellator.jianzhi.entity.JianzhiMsg;

import java.util.List;

/**
 * 兼职信息适配器
 *
 */
public class JianzhiAdapter extends BaseAdapter{
	private Context context; // 运行上下文
	List<JianzhiMsg> listItems;// 信息列表
	private LayoutInflater listContainer; // 视图容器

	public List<JianzhiMsg> getListItems() {
		return listItems;
	}

	public void setListItems(List<JianzhiMsg> listItems) {
		this.listItems = listItems;
	}

	public JianzhiAdapter(Context context, List<JianzhiMsg> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		// Guards only the lookup; getCount still calls size on the field.
		if (listItems == null) {
			return null;
		}
		return listItems.get(position);
	}

	/**
	 * Ids are plain positions, so they shift when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		// First use of this row: inflate it and cache all four TextViews in the holder.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取条目布局文件的视图
			convertView = listContainer.inflate(R.layout.jianzhi_item, null);
			// 获取控件对象
			listItemView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			listItemView.tvAdress = (TextView) convertView.findViewById(R.id.tv_adress);
			listItemView.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			listItemView.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// A recycled row's tag is the holder created when it was inflated.
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字
		listItemView.tvTitle.setText(listItems.get(position).getTitle());
		listItemView.tvAdress.setText(listItems.get(position).getAdress());
		listItemView.tvDate.setText(listItems.get(position).getDate());
		// The price field is filled from getUnit alone, with no amount in front of it.
		listItemView.tvPrice.setText(listItems.get(position).getUnit());
		return convertView;
	}

	public final class ListItemView {
		public TextView tvTitle;// 标题
		public TextView tvAdress; 
		public TextView tvDate;
		public TextView tvPrice;
	}

}
