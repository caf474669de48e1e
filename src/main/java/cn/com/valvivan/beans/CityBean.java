/*
 * Pairs a city name with its head letter, and SelectSidebar compares head with a single capital
 * letter to find where the list should jump.
 */
package cn.com.valvivan.beans;

/**
 * 城市名和拼音首字母
 */
public class CityBean {

	private String name = "";
	private String head = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
