/*
 * One letter heading with the cities listed under it, used to build a grouped city list.
 */
package com.vellator.jianzhi.entity;

import java.util.List;

/**
 * 按首字母分组的城市
 */
public class City2 {
	private String word;
	private List<City> cityList;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public List<City> getCityList() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

}
