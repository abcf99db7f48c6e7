/*
 * Backs an expandable list in which each group is a City2 carrying a header word and its own list
 * of City children. Group rows use the word_item layout showing getWord, and child rows use
 * city_item showing each city's name. Each kind of row caches its TextView in its own holder class
 * set as the row's tag. Counts and lookups go straight through listGroup and each group's
 * getCityList, so every group needs a non-null city list.
 */
package com.vellator.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vellator.jianzhi.R;
import com.vellator.jianzhi.entity.City;
import com.vellator.jianzhi.entity.City2;

import java.util.List;

public class ListSignAdapter extends BaseExpandableListAdapter {
	/**
	 * Public and read directly by every count and lookup method, so changes to it appear on the
	 * next layout pass.
	 */
	public List<City2> listGroup;
	private Context context;
	private LayoutInflater listContainer;

	public ListSignAdapter(List<City2> listGroup, Context context) {
		super();
		this.listGroup = listGroup;
		this.context = context;
		listContainer = LayoutInflater.from(context);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return listGroup.get(groupPosition).getCityList().get(childPosition);
	}

	public int getChildrenCount(int groupPosition) {
		// The child count is the size of that group's own city list; an empty list gives a group
		// with no children.
		return listGroup.get(groupPosition).getCityList().size();
	}

	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	public int getGroupCount() {
		return listGroup.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Group rows get a ViewHolder and child rows a ViewHolderChild, so the tag type depends on
		// which method built the row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.word_item, null);
			holder.word = (TextView) convertView.findViewById(R.id.tv_word);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		City2 city2 = listGroup.get(groupPosition);
		// 设置文字
		holder.word.setText(city2.getWord());
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holder;
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = listContainer.inflate(R.layout.city_item, null);
			holder.cityname = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}
		// Looked up by group, then child index, e.g. group 2, child 0 is the first City of the
		// third City2.
		City city = listGroup.get(groupPosition).getCityList()
				.get(childPosition);
		// 设置文字
		holder.cityname.setText(city.getName());
		return convertView;
	}

	/**
	 * Reported false because group and child ids are plain positions that move when the lists
	 * change.
	 */
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows accept selection and clicks for every city.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		TextView word;
	}

	private class ViewHolderChild {
		TextView cityname;
	}

	/**
	 * Unique only within a group: the first child of every group gets id 0.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

}
