/*
 * Mutable pair of strings, a city name and a URL, with a getter and setter each and no checks.
 */
package com.welsatro.bean;

public class CityServerInfo {
	private String cityName;
	private String cityUrl;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityUrl() {
		return cityUrl;
	}

	public void setCityUrl(String cityUrl) {
		this.cityUrl = cityUrl;
	}
}
