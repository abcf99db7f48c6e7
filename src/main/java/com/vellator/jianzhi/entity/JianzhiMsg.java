/*
 * A plain holder for one job message, with id, title, place, date and unit all kept as strings;
 * the setters store values as given, with no parsing or checks.
 */
package com.vellator.jianzhi.entity;

public class JianzhiMsg {
	private String id;
	private String title;
	private String adress;
	private String date;
	/**
	 * Unit is free text here, with no number stored beside it in this class.
	 */
	private String unit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
