/*
 * Holds one history-address row, a city name cut at the city level plus the detailed address; both
 * values are set only in the constructor and then read through getters.
 */
package cn.com.valvivan.beans;

/**
 * 历史地址的一行：城市（到“市”为止）和详细地址
 */
public class Data {
	private String cityName = "";
	private String addressDetail = "";

	public Data(String cityName, String addressDetail) {
		this.cityName = cityName;
		this.addressDetail = addressDetail;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddressDetail() {
		return addressDetail;
	}
}
