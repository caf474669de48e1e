/*
 * Holds the app's fixed lookup tables (role, order-state, complaint, rank and price labels plus
 * drawable ids) and builds picker lists and id/name lookups from JSON strings read through SpUtil.
 * The getters for cities, banks, device types, sizes, tips and tags parse their stored string once
 * and keep the result in a static field, so a later change to the stored string is not seen while
 * these fields stay set. The other JSON lookups parse the stored string again on every call. The
 * date helpers start from the current Calendar time and return label lists, some with a "#" suffix
 * on today, tomorrow and the day after.
 */
package cn.com.valvivan;

import android.annotation.SuppressLint;

import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.StringUtil;
import cn.com.valvivan.beans.CityBean;
import cn.com.valvivan.beans.JYCity;
import cn.com.valvivan.beans.Jyq_Tag;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataServer {
	/**
	 * Built from mJYCitys by getcityList on its first call and returned unchanged afterwards.
	 */
	private static List<CityBean> cityList;
	/**
	 * Cached result of getJYCitys; stays null until that method has run.
	 */
	private static List<JYCity> mJYCitys;
	private static List<Jyq_Tag> mJyq_Tags;
	public static String[] mRoles=new String[]{"机主","机手","加油车"};
	public static int[] oil_price_position={11,14,16,23,26,28};
	public static int[] oil_setprice_position={4,7,9};
	/**
	 * Indexes 0-2 and 24-26 hold empty strings, and indexes 3 to 23 step from 4.50 to 6.50 by
	 * 0.10, so 21 real prices sit between blank padding entries, 27 entries in all.
	 */
	public static String[] mOilPrice=new String[]{"","","","4.50","4.60","4.70","4.80","4.90","5.00","5.10","5.20","5.30","5.40","5.50","5.60","5.70","5.80","5.90",
		"6.00","6.10","6.20","6.30","6.40","6.50","","",""};
	public static String[] pricesLines=new String[]{"0","1.0","2.0","3.0","4.0","5.0"};
	public static String[] prices0=new String[]{"0.8","2.2","3.5","4.5","2.1","1.0","3.5","5.0"};
	public static String[] prices10=new String[]{"0.9","2.9","4.5","2.5","3.1","2.0","1.5","4.0"};
	public static int[] mFlashBgResId=new int[]{R.drawable.huanyingye1,R.drawable.huanyingye2,R.drawable.huanyingye3};
	public static String[] mMasterOrder_states=new String[]{"","0","1","3","4"};//全部、受理中、进行中、待支付、待评价
	public static String[] mMasterTabs=new String[]{"全部","受理中","进行中","待支付","待评价"};
	/**
	 * Parallel to mDriverTabs: the tab at each index uses the state code at the same index, and
	 * the empty code goes with the 全部 tab.
	 */
	public static String[] mDriverOrder_states=new String[]{"","1","2","3","4"};
	public static String[] mDriverTabs=new String[]{"全部","新订单","进行中","待支付","待评价"};
	/**
	 * Parallel to mStationTabs by index.
	 */
	public static String[] mStation_states=new String[]{"all","ing",""};
	public static String[] mStationTabs=new String[]{"全部","进行中","待评价"};
	/**
	 * This array, mOilStates and mStateTitles each have seven entries, so a state index used with
	 * them must lie from 0 to 6.
	 */
	public static String[] mStates=new String[]{"已取消","受理中","成功派单","进行服务","待支付","待评价","已评价"};
	public static String[] mOilStates=new String[]{"已取消","待支付","等待加油车接单","加油车已接单","加油车正在赶往目的地","订单已完成","订单已评价"};
	/**
	 * The second entry contains a literal # where a count of drivers goes.
	 */
	public static String[] mStateTitles=new String[]{"订单已取消","已推送给#位机手","等待机手到达工地","机手已在岗工作","等待机主支付","等待机主评价","订单已评价"};
	/**
	 * Thirteen entries. Every index from 4 through 12 maps to the same drawable, so any rank above
	 * 3 shows one shared icon.
	 */
	public static int[] mRank_ResId=new int[]{R.drawable.rank_basis_normal,R.drawable.rank_silver_normal,R.drawable.rank_gold_normal,R.drawable.rank_diamond_normal,
		R.drawable.rank_agreement_normal,R.drawable.rank_agreement_normal,R.drawable.rank_agreement_normal,
		R.drawable.rank_agreement_normal,R.drawable.rank_agreement_normal,R.drawable.rank_agreement_normal,
		R.drawable.rank_agreement_normal,R.drawable.rank_agreement_normal,R.drawable.rank_agreement_normal};
	public static String[] times=new String[]{"0:00","1:00","2:00","3:00","4:00","5:00","6:00","7:00","8:00","9:00","10:00",
		"11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00",
		"20:00","21:00","22:00","23:00"};
	public static String[] rangetimes=new String[]{"0:00前","1:00前","2:00前","3:00前","4:00前","5:00前","6:00前","7:00前","8:00前","9:00前","10:00前",
		"11:00前","12:00前","13:00前","14:00前","15:00前","16:00前","17:00前","18:00前","19:00前",
		"20:00前","21:00前","22:00前","23:00前"};
	public static String[] mFeedBackTypes=new String[]{"油品质量","服务态度","配送速度","付款流程","产品易用性","其他"};
	public static String[] hours=new String[]{"4小时","5小时","6小时","7小时","8小时","9小时","10小时","11小时","12小时"};
	/**
	 * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday, 日) to 7 (Saturday, 六),
	 * which lets getTempDates index this array directly.
	 */
	public static String[] weeks=new String[]{"","日","一","二","三","四","五","六"};
	public static String[] nums=new String[]{"零","一","二","三","四","五","六","七","八","九"};
	public static String[] mMasterComplaint=new String[]{"多收费","故意破坏机器","态度恶劣"};
	public static String[] mDriverComplaint=new String[]{"不支付工资","发布虚假订单","态度恶劣"};
	public static String[] mOilComplaint=new String[]{"少加油","油不纯","下单不配送"};
	public static String[] mPayType=new String[]{"待支付","现金支付","支付宝支付","微信支付"};
	public static String[] mMasterRank=new String[]{"包工头","地主","土豪","大亨","财神"};
	public static final int[] mMasterRank_icons=new int[]{R.drawable.my_center_bgt,R.drawable.my_center_dz,R.drawable.my_center_th,R.drawable.my_center_dh,R.drawable.my_center_cs};
	public static String[] mDriverRank=new String[]{"认证","铜牌","银牌","金牌","签约"};
	/**
	 * Index 0 is blank; codes 1 to 5 select a price unit.
	 */
	public static String[] mRentPriceTypes=new String[]{"","元/小时","元/台班","元/天","元/月","元/公里"};
	public static String[] mRentPayTypes=new String[]{"现款","工期结束付款","协商付款"};
	public static String[] mDriverComments=new String[]{"服务态度棒","价格公道","准时","车况很好"};
	public static String[] mMasterComments=new String[]{"车主人很好","出手大方","付款及时","车况很好"};
	public static String[] mStationComments=new String[]{"服务态度棒","价格公道","准时","油品很好"};
	public static int[] mNoticeIcon=new int[]{R.drawable.user_notice_prompt,R.drawable.user_notice_order,R.drawable.user_notice_restarting,
					R.drawable.user_notice_up,R.drawable.user_notice_coupon,R.drawable.user_notice_ok,R.drawable.user_notice_money
					,R.drawable.user_notice_prompt,R.drawable.user_notice_order};
	/**
	 * Lazy caches filled by getBank_List, getDev_Type, getDev_Size and getTip_Amonut, each mapping
	 * an id string to a display string.
	 */
	private static Map<String, String> bank_list;
	private static Map<String, String> dev_type;
	private static Map<String, String> dev_size;
	private static Map<String, String> tip_amount;
	
	
	/**
	 * Parses the stored "citylist" JSON into JYCity objects on the first call and returns the same
	 * list afterwards; if the parse yields null, the next call tries again.
	 */
	public static List<JYCity> getJYCitys() {
		if(null==mJYCitys){
			mJYCitys=CommUtil.getListByJson(SpUtil.get("citylist"),JYCity.class);
		}
		return mJYCitys;
	}
	@SuppressLint("DefaultLocale")
	public static List<CityBean> getcityList() {
		if(null==cityList){
			   String[] citys = new String[mJYCitys.size()];
			   for(int i=0;i<mJYCitys.size();i++){
				   citys[i] = mJYCitys.get(i).name;
			   }
				cityList = new ArrayList<CityBean>();
				for (String city : citys) {
					CityBean cityBean = new CityBean();
					cityBean.setName(city);
					cityBean.setHead(StringUtil.getFirstLetter(city.substring(0, 1)).toUpperCase()); // 首字母大写
					//特殊处理“重庆”
					if (city.contains("重庆")) {
						cityBean.setHead("C");
					}
					cityList.add(cityBean);
				}
				Collections.sort(cityList, new Comparator<CityBean>() {
					@Override
					public int compare(CityBean lhs, CityBean rhs) {
						// 根据拼音进行排序
						return lhs.getHead().compareTo(rhs.getHead());
					}
				});
		}
		return cityList;
	}
	

	/**
	 * Maps bank_id to bank_name. The map is stored in the field before parsing, so if the stored
	 * string is not a valid JSON array, the empty or partly filled map is cached and returned on
	 * every later call. A repeated bank_id keeps the last name.
	 */
	public static Map<String, String> getBank_List(){
		if(null==bank_list){
			bank_list = new HashMap<String, String>();
		  	try {
		  		   JSONArray arr=new JSONArray(SpUtil.get("bank_list"));
			  	   for(int i=0;i<arr.length();i++){
			  		   JSONObject dev=arr.optJSONObject(i);
			  		   // Each array element must be a JSON object. A missing field becomes an
			  		   // empty string through optString.
			  		   bank_list.put((dev.optString("bank_id")), dev.optString("bank_name"));
			  	   }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return bank_list;
		
	}
	
	
	
	/**
	 * Same pattern as getBank_List, mapping id to devtypename from the stored "dev_type" array.
	 */
	public static Map<String, String> getDev_Type(){
		if(null==dev_type){
			dev_type = new HashMap<String, String>();
		  	try {
		  		   JSONArray arr=new JSONArray(SpUtil.get("dev_type"));
			  	   for(int i=0;i<arr.length();i++){
			  		   JSONObject dev=arr.optJSONObject(i);
			  		   dev_type.put((dev.optString("id")), dev.optString("devtypename"));
			  	   }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return dev_type;
		
	}
	
	/**
	 * Same pattern, mapping type to name from "dev_size".
	 */
	public static Map<String, String> getDev_Size(){
		if(null==dev_size){
			dev_size = new HashMap<String, String>();
		  	try {
		  		   JSONArray arr=new JSONArray(SpUtil.get("dev_size"));
			  	   for(int i=0;i<arr.length();i++){
			  		   JSONObject dev=arr.optJSONObject(i);
			  		   dev_size.put((dev.optString("type")), dev.optString("name"));
			  	   }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return dev_size;
		
	}
	/**
	 * Collects the field called name from every element of the stored array mapName, in array
	 * order, and parses storage again on each call. Returns an empty list when the string is not a
	 * JSON array.
	 */
	public static List<String> getValueListByName(String mapName,String name){
		List<String> mlist = new ArrayList<String>();
		  	try {
		  		   JSONArray arr=new JSONArray(SpUtil.get(mapName));
			  	   for(int i=0;i<arr.length();i++){
			  		   JSONObject dev=arr.optJSONObject(i);
			  		   mlist.add(dev.optString(name));
			  	   }
			  	   return mlist;
				} catch (JSONException e) {
					e.printStackTrace();
				}
		  	return mlist;
	}
	/**
	 * Keeps only elements whose typekey field equals typename exactly. For example, with typekey
	 * "type" and typename "2", {"type":"2","name":"x"} adds "x", while {"type":"20"} adds nothing.
	 */
	public static List<String> getValueListByNameAndType(String mapName,String name,String typekey,String typename){
		List<String> mlist = new ArrayList<String>();
		  	try {
		  		   JSONArray arr=new JSONArray(SpUtil.get(mapName));
			  	   for(int i=0;i<arr.length();i++){
			  		   JSONObject dev=arr.optJSONObject(i);
			  		   if(dev.optString(typekey).equals(typename))
			  		   mlist.add(dev.optString(name));
			  	   }
			  	   return mlist;
				} catch (JSONException e) {
					e.printStackTrace();
				}
		  	return mlist;
	}
	
	/**
	 * Brand names from "dev_brand" whose belongedtypeid equals key, in stored order, or an empty
	 * list.
	 */
	public static List<String> getBrandListByKey(String key){
		List<String> mlist = new ArrayList<String>();
		  	try {
		  		   JSONArray arr=new JSONArray(SpUtil.get("dev_brand"));
			  	   for(int i=0;i<arr.length();i++){
			  		   JSONObject dev=arr.optJSONObject(i);
			  		   if(dev.optString("belongedtypeid").equals(key)){
			  			   mlist.add(dev.optString("brand"));
			  		   }
			  	   }
			  	   return mlist;
				} catch (JSONException e) {
					e.printStackTrace();
				}
		  	return mlist;
	}
	
	/**
	 * Walks the values and the keys with two iterators in step, relying on both views visiting
	 * entries in the same order. Returns the value of the first key equal to key, or "" when
	 * nothing matches or the map is empty.
	 */
	public static String getNameByKey(String key,Map<String, String> map){
		String name="";
		Collection<String> c = map.values();
		Collection<String> c0 = map.keySet();
		Iterator<String> it=c.iterator();
		Iterator<String> it0=c0.iterator();
		for(;it0.hasNext();){
			String value=it.next();
			String mkey=it0.next();
			if(mkey.equals(key)){
				name=value;
				break;
			}
		}
		return name;
	}

	/**
	 * Reverse lookup. When several keys share the name, the one met first in iteration order wins,
	 * and "" means no match.
	 */
	public static String getKeyByname(String name , Map<String, String> map){
		String key="";
		Collection<String> c = map.values();
		Collection<String> c0 = map.keySet();
		Iterator<String> it=c.iterator();
		Iterator<String> it0=c0.iterator();
		for(;it0.hasNext();){
			String value=it.next();
			String mkey=it0.next();
			if(value.equals(name)){
				key=mkey;
				break;
			}
		}
		return key;
	}

	/**
	 * Caches id to tip_amount from the stored "tip_amount" array, with the same failure behaviour
	 * as getBank_List.
	 */
	public static Map<String, String> getTip_Amonut(){
		if(null==tip_amount){
			tip_amount = new HashMap<String , String>();
		  	try {
		  		   JSONArray arr=new JSONArray(SpUtil.get("tip_amount"));
			  	   for(int i=0;i<arr.length();i++){
			  		   JSONObject dev=arr.optJSONObject(i);
			  		   tip_amount.put((dev.optString("id")), dev.optString("tip_amount"));
			  	   }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return tip_amount;
		
	}
	/**
	 * Returns the 30 labels "1年" to "30年".
	 */
	public static List<String> getDriverAge(){//驾龄
		List<String> mlist = new ArrayList<String>();
		for(int i=1;i<=30;i++){
			mlist.add(i+"年");
		}
		return mlist;
	}
	/**
	 * Counts down from 1999 to 1950 inclusive, 50 entries.
	 */
	public static List<String> getYesrs(){//年
		List<String> mlist = new ArrayList<String>();
		for(int i=1999;i>=1950;i--){
			mlist.add(i+"年");
		}
		return mlist;
	}
	public static List<String> getMonths(){//月
		List<String> mlist = new ArrayList<String>();
		for(int i=1;i<=12;i++){
			mlist.add(i+"月");
		}
		return mlist;
	}
	@SuppressLint("SimpleDateFormat")
	public static List<List<String>> getLongDates(){//长期订单
		List<List<String>> mdata = new ArrayList<List<String>>();
		Calendar c = Calendar.getInstance();
		String[] months=new String[60];
		// Stepping one day at a time and dropping repeats yields each calendar month touched. For
		// example, starting on March 15, the 60 days end on May 13, giving March, April and May.
		for(int i=0;i<60;i++){
			months[i] = new SimpleDateFormat("yyyy年MM月").format(new Date(c.getTimeInMillis()));
			c.add(Calendar.DATE,1);
		}
		List<String> mMlist=new ArrayList<String>();
		for(String s:months){
			if(!mMlist.contains(s)){
				mMlist.add(s);
			}
		}
		mdata.add(mMlist);
		
		List<String> mDlist=new ArrayList<String>();
		for(int i=1;i<=31;i++){
			// Zero-pads single digits, so 5 becomes "05日".
			mDlist.add((i>=10?i+"":"0"+i)+"日");
		}
		mdata.add(mDlist);

		List<String> mTlist=new ArrayList<String>();
		for(int i=30;i<=360;i+=15){
			mTlist.add(i+"天");
		}
		mdata.add(mTlist);
		return mdata;
	}
	@SuppressLint("SimpleDateFormat")
	public static List<List<String>> getLongEndDates(String startTime){//长期订单
		Calendar cal = Calendar.getInstance();
		List<List<String>> mdata = new ArrayList<List<String>>();
		int num=Integer.parseInt(CommUtil.daysBetween(startTime,new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(cal.getTimeInMillis()))));
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");   
		try {
			// SimpleDateFormat.parse reads only the leading yyyy-MM-dd and ignores any trailing
			// text. If parsing fails, cal keeps the current time and the walk starts from today.
			cal.setTime(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		List<String> mMlist=new ArrayList<String>();
		for(int i=0;i<num;i++){
			String date = new SimpleDateFormat("yyyy年MM月").format(new Date(cal.getTimeInMillis()));
			if(!mMlist.contains(date)){
				mMlist.add(date);
			}
			cal.add(Calendar.DATE,1);
		}
		mdata.add(mMlist);
		
		List<String> mDlist=new ArrayList<String>();
		for(int i=1;i<=31;i++){
			mDlist.add((i>=10?i+"":"0"+i)+"日");
		}
		mdata.add(mDlist);
		return mdata;
	}
	@SuppressLint("SimpleDateFormat")
	public static String getLastEndTime(String lasttime){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd"); 
		try {
			cal.setTime(sdf.parse(lasttime));
			cal.add(Calendar.DATE,1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(cal.getTimeInMillis()));
	}
	@SuppressLint("SimpleDateFormat")
	public static List<List<String>> getTempDates(){
		List<List<String>> mdata = new ArrayList<List<String>>();
		Calendar c = Calendar.getInstance();
		String[] months=new String[8];    
		for(int i=0;i<8;i++){
			months[i] = new SimpleDateFormat("MM月dd日").format(new Date(c.getTimeInMillis()))+" 周"+weeks[c.get(Calendar.DAY_OF_WEEK)];
			switch (i) {
			case 0:
				// Only the first three labels gain a # followed by 今天, 明天 or 后天. Later days have
				// no suffix.
				months[i]+="#今天";
				break;
			case 1:
				months[i]+="#明天";
				break;
			case 2:
				months[i]+="#后天";
				break; 
			default:
				break;
			}
			c.add(Calendar.DATE,1);
		}
		mdata.add(Arrays.asList(months));
		mdata.add(Arrays.asList(times));
		mdata.add(Arrays.asList(hours));
		return mdata;
	}
	@SuppressLint("SimpleDateFormat")
	public static List<List<String>> getOilDates(){
		List<List<String>> mdata = new ArrayList<List<String>>();
		Calendar c = Calendar.getInstance();
		String[] months=new String[2];
		for(int i=0;i<2;i++){
			months[i] = new SimpleDateFormat("MM月dd日").format(new Date(c.getTimeInMillis()));
			switch (i) {
			case 0:
				months[i]+="#今天";
				break;
			case 1:
				months[i]+="#明天";
				break;
			default:
				break;
			}
			c.add(Calendar.DATE,1);
		}
		mdata.add(Arrays.asList(months));
		mdata.add(Arrays.asList(rangetimes));
		return mdata;
	}
	@SuppressLint("SimpleDateFormat")
	public static List<String> getNextWeekDays(){
		Calendar c = Calendar.getInstance();
		String[] months=new String[7];
		for(int i=0;i<7;i++){
			switch (i) {
			case 0:
				months[i]="今天";
				break;
			case 1:
				months[i]="明天";
				break;
			case 2:
				months[i]="后天";
				break; 
			default:
				months[i] = new SimpleDateFormat("MM月dd日").format(new Date(c.getTimeInMillis()));
				break;
			}
			c.add(Calendar.DATE,1);
		}
		return Arrays.asList(months);
	}
	@SuppressLint("SimpleDateFormat")
	public static List<String> getOldWeekDays(){
		Calendar c = Calendar.getInstance();
		String[] months=new String[8];
		for(int i=0;i<8;i++){
			months[i] = new SimpleDateFormat("MM.dd").format(new Date(c.getTimeInMillis()));
			c.add(Calendar.DATE,-1);
		}
		return Arrays.asList(months);
	}
	
	/**
	 * Parses "dev_brand" again on each call. Category and brand id must both match; the first hit
	 * wins. Returns "" for no match or unparsable data.
	 */
	public static String getBrandNameByKey(String categorykey,String brandkey){
		String brand = "";
		try {
			   JSONArray arr=new JSONArray(SpUtil.get("dev_brand"));
			  	for(int i=0;i<arr.length();i++){
			  	  JSONObject dev=arr.optJSONObject(i);
			  	  if(dev.optString("belongedtypeid").equals(categorykey)){
			  		   if(dev.optString("id").equals(brandkey)){
			  			   brand= dev.optString("brand");
			  			   break;
			  		   }
			  	  }
			  	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  	return brand;
  	}
	/**
	 * Inverse of getBrandNameByKey. Matches the category and the brand name, then returns that
	 * element's id, or "".
	 */
	public static String getBrandKeyByName(String categorykey,String brandName){
		String id = "";
		try {
			   JSONArray arr=new JSONArray(SpUtil.get("dev_brand"));
			  	for(int i=0;i<arr.length();i++){
			  	  JSONObject dev=arr.optJSONObject(i);
			  	  if(dev.optString("belongedtypeid").equals(categorykey)){
			  		   if(dev.optString("brand").equals(brandName)){
			  			 id= dev.optString("id");
			  			   break;
			  		   }
			  	  }
			  	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  	return id;
  	}
	/**
	 * Parses "JyqTag" once through CommUtil.getTagListByJson and caches the list, in the same way
	 * as getJYCitys.
	 */
	public static List<Jyq_Tag> getJyqTags() {
		if(null==mJyq_Tags){
			mJyq_Tags=CommUtil.getTagListByJson(SpUtil.get("JyqTag"),Jyq_Tag.class);
		}
		return mJyq_Tags;
	}
	/**
	 * Formats each child tag as id#text, so id 3 with text A becomes "3#A".
	 */
	public static List<String> getSongTag(Jyq_Tag mtag) {
		List<String> msontags=new ArrayList<String>();
		for(Jyq_Tag.SonTag mSonTag:mtag.getSonTag()){
			msontags.add(mSonTag.getTag_id()+"#"+mSonTag.getTag_text());
		}
		return msontags;
	}
}
