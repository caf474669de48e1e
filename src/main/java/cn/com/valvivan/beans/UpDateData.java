package cn.com.valvivan.beans;

import org.json.JSONObject;

/**
 * Pairs an int with a JSON object; both fields are public and can be changed after construction.
 */
public class UpDateData {
	public int i;
	public JSONObject oj;
	
	
	public UpDateData(int i, JSONObject oj) {
		
		this.i = i;
		this.oj = oj;
	}
}
