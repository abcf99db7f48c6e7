/*
 * Adapts a list of TaskItem entries into home-screen navigation rows, each showing an icon taken
 * from a drawable resource id and a title. getCount, getItem and getView all read listItems
 * directly, so replacing it with setListItems changes what the next layout pass shows. Each row is
 * inflated from home_nav_item once, and its ImageView and TextView are cached in a ListItemView
 * stored as the view's tag. Later calls reuse that row.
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
import com.vellator.jianzhi.entity.TaskItem;

import java.util.List;

/**
 * 首页导航图适配器
 *
 */
public class HomeNavAdapter extends BaseAdapter{
	private Context context; // 运行上下文
	List<TaskItem> listItems;// 信息列表
	private LayoutInflater listContainer; // 视图容器

	public List<TaskItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<TaskItem> listItems) {
		this.listItems = listItems;
	}

	public HomeNavAdapter(Context context, List<TaskItem> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		if (listItems == null) {
			return null;
		}
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		// No recycled row is available, so inflate one and look up its child views once, so later
		// binds skip findViewById.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取条目布局文件的视图
			convertView = listContainer.inflate(R.layout.home_nav_item, null);
			// 获取控件对象
			listItemView.ivIcon = (ImageView) convertView
					.findViewById(R.id.img);
			listItemView.tvTitle = (TextView) convertView
					.findViewById(R.id.title);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// A reused row already carries the holder set when it was inflated.
			listItemView = (ListItemView) convertView.getTag();
		}
		// 获取文件信息
		TaskItem task = listItems.get(position);
		// 设置文字和图片
		listItemView.ivIcon.setImageResource(task.getResourceId());
		// Icon and title are both set on every call, because a reused row still shows the previous
		// item's content until overwritten.
		listItemView.tvTitle.setText(task.getTitle());
		return convertView;
	}

	public final class ListItemView {
		public ImageView ivIcon;// 图标
		public TextView tvTitle;// 标题
		public TextView tvInstro;
	}

}
