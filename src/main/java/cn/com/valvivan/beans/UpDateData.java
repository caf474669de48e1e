/*
 * Pairs an int position with a JSONObject item; the constructor sets both, and both stay public
 * and reassignable.
 */
package cn.com.valvivan.beans;

import org.json.JSONObject;

public class UpDateData {
	public int position;
	public JSONObject item;
	
	
	public UpDateData(int position, JSONObject item) {
		
		this.position = position;
		this.item = item;
	}
}
