/*
 * Two-level tag record: a parent tag with an id and text holds a list of child tags, each with its
 * own id, text and parent id.
 */
package cn.com.valvivan.beans;

import java.util.List;

public class Jyq_Tag {
	
	private String tag_id = "";
	private String tag_text = "";
	
	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getTag_text() {
		return tag_text;
	}
	public void setTag_text(String tag_text) {
		this.tag_text = tag_text;
	}
	
	/**
	 * Unlike the string fields, the list has no default, so getSonTag returns null until setSonTag
	 * is called.
	 */
	private List<SonTag> sonTag;

	public List<SonTag> getSonTag() {
		return sonTag;
	}
	public void setSonTag(List<SonTag> sonTag) {
		this.sonTag = sonTag;
	} 
	
	
	/**
	 * 子标签
	 *
	 */
	public class SonTag{

		/**
		 * SonTag is a non-static inner class, so building one needs an enclosing Jyq_Tag instance,
		 * as in outer.new SonTag().
		 */
		private String tag_id = "";
		private String tag_text = "";
		/**
		 * The caller sets tag_pid; nothing ties it to the enclosing tag's tag_id automatically.
		 */
		private String tag_pid = "";
		public String getTag_text() {
			return tag_text;
		}
		public void setTag_text(String tag_text) {
			this.tag_text = tag_text;
		}
		public String getTag_id() {
			return tag_id;
		}
		public void setTag_id(String tag_id) {
			this.tag_id = tag_id;
		}
		public String getTag_pid() {
			return tag_pid;
		}
		public void setTag_pid(String tag_pid) {
			this.tag_pid = tag_pid;
		}
		
		
	}
	
	
	
}
