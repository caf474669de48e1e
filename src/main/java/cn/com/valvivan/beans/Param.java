/*
 * Adds nothing to BasicNameValuePair beyond a shorter type name for one name-value request
 * parameter.
 */
package cn.com.valvivan.beans;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数
 */
public class Param extends BasicNameValuePair {

	public Param(String name, String value) {
		super(name, value);
	}
}
