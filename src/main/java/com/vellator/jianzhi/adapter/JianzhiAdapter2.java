/*
 * Shows JianzhiInfo job posts as rows holding a remote icon, a title, a certification badge, area,
 * sex limit, job type, salary and refresh time. The constructor takes a BitmapUtils instance from
 * BitmapUtil.getBitmapUtil(context). getView hands each row's ImageView, the item's icon URL and a
 * new CustomBitmapLoadCallBack to it, leaving the fetching and display of the image to that
 * library. Rows are inflated from jianzhi_item2 once and reused through a ListItemView holder
 * stored as the view's tag. Text fields and badge visibility are reset on every bind.
 */
package com.vellator.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellator.jianzhi.R;
import com.vellator.jianzhi.entity.CustomBitmapLoadCallBack;
import com.vellator.jianzhi.entity.JianzhiInfo;
import com.vellator.jianzhi.util.BitmapUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 兼职信息适配器
 *
 */
public class JianzhiAdapter2 extends BaseAdapter{
	private Context context; // 运行上下文
	List<JianzhiInfo> listItems;// 信息列表
	private LayoutInflater listContainer; // 视图容器

	public List<JianzhiInfo> getListItems() {
		return listItems;
	}

	public void setListItems(List<JianzhiInfo> listItems) {
		this.listItems = listItems;
	}
	
	/**
	 * Obtained once in the constructor; getView checks it for null before loading icons.
	 */
	BitmapUtils bitmapUtils;

	public JianzhiAdapter2(Context context, List<JianzhiInfo> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = listItems;
		// The adapter shares the BitmapUtils held by BitmapUtil rather than creating its own.
		this.bitmapUtils = BitmapUtil.getBitmapUtil(context).getBitmapUtils();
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
		// New row: look up the image, the badge layout and six TextViews once and keep them in the
		// holder.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取条目布局文件的视图
			convertView = listContainer.inflate(R.layout.jianzhi_item2, null);
			// 获取控件对象
			listItemView.img = (ImageView) convertView.findViewById(R.id.img);
			listItemView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			listItemView.ll_certification = (LinearLayout) convertView.findViewById(R.id.ll_certification);
			listItemView.tv_areaName = (TextView) convertView.findViewById(R.id.tv_areaName);
			listItemView.tv_sexLimit = (TextView) convertView.findViewById(R.id.tv_sexLimit);
			listItemView.tv_jobType = (TextView) convertView.findViewById(R.id.tv_jobType);
			listItemView.tv_gongzi = (TextView) convertView.findViewById(R.id.tv_gongzi);
			listItemView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// Without a BitmapUtils no image is requested, so a recycled row keeps the icon it showed
		// for its previous item.
		if (bitmapUtils != null) {
			bitmapUtils.display(listItemView.img, listItems.get(position).getIconPhotoUrl(), new CustomBitmapLoadCallBack());
		}
		
		// 设置文字和图片
		listItemView.tvTitle.setText(listItems.get(position).getTitle());
		// Only a certification value of 1 shows the badge; any other value, such as 0 or 2, sets
		// GONE so the badge takes no space. Both branches are needed because a reused row may
		// still carry the previous item's visibility.
		if (listItems.get(position).getCertification() == 1) {
			listItemView.ll_certification.setVisibility(View.VISIBLE);
		} else {
			listItemView.ll_certification.setVisibility(View.GONE);
		}
		listItemView.tv_areaName.setText(listItems.get(position).getAreaName());
		// The date field shows the post's refresh time.
		listItemView.tv_date.setText(listItems.get(position).getRefreshTime());
		listItemView.tv_jobType.setText(listItems.get(position).getJobType());
		listItemView.tv_sexLimit.setText(listItems.get(position).getSexLimit());
		// Salary and unit name are joined with a slash, e.g. 100 and day give "100/day".
		listItemView.tv_gongzi.setText(listItems.get(position).getSalary() + "/" + listItems.get(position).getSalaryUnitName());
		
		return convertView;
	}

	public final class ListItemView {
		public ImageView img;// 图像
	    public TextView tvTitle;// 标题
	    public LinearLayout ll_certification;// 认证状态
		public TextView tv_areaName;// 工作地区
		public TextView tv_sexLimit;// 性别限制
		public TextView tv_jobType;// 工作类型
		public TextView tv_gongzi;// 工资待遇
		public TextView tv_date;// 更新日期
	}

}
