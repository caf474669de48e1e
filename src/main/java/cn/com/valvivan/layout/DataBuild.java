package cn.com.valvivan.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择框的列数据构造
 */
public class DataBuild {
	private List<List<String>> mData = new ArrayList<List<String>>();

	public DataBuild add(List<String> column) {
		mData.add(column);
		return this;
	}

	/**
	 * Returns the live list, not a copy, so later add calls change it.
	 */
	public List<List<String>> build() {
		return mData;
	}
}
