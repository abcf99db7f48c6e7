/*
 * Pairs an int resource id with a title, with no checks on either value.
 */
package com.vellator.jianzhi.entity;

public class TaskItem {
	private int resourceId;
	private String title;

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
