/*
 * A plain holder for one newest-job entry: an int resource id, text fields for title, place and
 * date, and a price kept apart from its unit string.
 */
package com.vellator.jianzhi.entity;

public class NewestMsg {
	private int resourceId;
	private String title;
	private String adress;
	private String date;
	/**
	 * Price is a whole int, so a fractional amount cannot be held in this field.
	 */
	private int price;
	private String unit;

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

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
