/*
 * Plain city record read and written through public String fields with no accessors; each field
 * defaults to empty, and the trailing comments show sample values only.
 */
package cn.com.valvivan.beans;

public class JYCity {

	public String id = "";  //216
	public String sort = "";  //60
	public String jy_status = "";  //0
	public String status = ""; //1
	public String db_status = ""; //3
	public String initial = ""; //J
	public String reid = "";  //159382895032634420
	public String name = "";  //镇江
	public String spelling = ""; // ZHENJIANG
	public String hot_status = ""; //0
	public String baidu_code = "";
}
