/*
 * Plain data holder for one listing entry, with a getter and setter per field and no validation,
 * defaults or derived values. Every field but certification is text, so salary, refresh time and
 * the rest pass through unparsed and may be null; formatting and conversion are left to callers.
 */
package com.vellator.jianzhi.entity;

public class JianzhiInfo {
	private String id;
	private String title;
	/**
	 * The unit for this value is held separately in salaryUnitName.
	 */
	private String salary;
	private String refreshTime;
	private String salaryUnitName;
	private String areaName;
	private String iconPhotoUrl;
	private String sexLimit;
	/**
	 * The only numeric field; being an int, it reads 0 rather than null until set.
	 */
	private int certification;
	private String jobType;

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

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public String getSalaryUnitName() {
		return salaryUnitName;
	}

	public void setSalaryUnitName(String salaryUnitName) {
		this.salaryUnitName = salaryUnitName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getIconPhotoUrl() {
		return iconPhotoUrl;
	}

	public void setIconPhotoUrl(String iconPhotoUrl) {
		this.iconPhotoUrl = iconPhotoUrl;
	}

	public String getSexLimit() {
		return sexLimit;
	}

	public void setSexLimit(String sexLimit) {
		this.sexLimit = sexLimit;
	}

	public int getCertification() {
		return certification;
	}

	public void setCertification(int certification) {
		this.certification = certification;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

}
