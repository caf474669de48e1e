/*
 * String constants used as keys, event names, flags and request method names. Code compares
 * against these values, so changing one breaks every sender or receiver that expects the old text.
 */
package cn.com.valvivan;

/**
 * Holds only static final Strings, which the compiler inlines into callers, so a changed value
 * reaches only the classes that are recompiled.
 */
public class C {

	// 进出场标识 0进场 1 出场
	public static final String UP_DOWN_SELL = "up_down_sell";
	/**
	 * Each UP_DOWN key holds its own distinct text, so the four never collide when used as keys.
	 */
	public static final String UP_DOWN_BUY = "up_down_buy";
	public static final String UP_DOWN_RENT = "up_down_rent";
	public static final String UP_DOWN_LEASE = "up_down_lease";

	///////////// head data /////////////
	public static final String TABS = "mTabs";
	/**
	 * TABS, VIEWS and APIS carry an "m" prefix in their values, unlike the other head-data keys,
	 * so lookups must use the constant rather than a retyped string.
	 */
	public static final String VIEWS = "mViews";
	public static final String APIS = "mApis";
	public static final String COUNT = "count";

	// 获取头部数据事件
	public static final String EVENT_HEADDATA = "get_headdata";
	// 获取数量事件
	public static final String EVENT_COUNT = "get_count";
	// 点击删除事件
	public static final String EVENT_DEL_ITEM = "delete_item";
	// 点击更新事件
	public static final String EVENT_UPDATE_ITEM = "update_item";
	// 城市选择
	public static final String ENEVT_GETCITY = "get_city";

	// 数据开关
	public static final String TAG_HEADDATA = "with_headdata";
	// 编辑控制开关
	public static final String TAG_EDITABLE = "editable";

	//头部数据 伤过来的是Map 类型
	public static final String HEAD_DATA = "data";
	/**
	 * HEAD_DATA's value "data" equals Constant.JSON_PARAMS_DATA, so both constants name the same
	 * key text.
	 */
	public static final String IMAGE_URL = "image_url";
	public static final String TITLE = "title";
	// 名字
	public static final String NAME = "name";
	// 评价
	public static final String SCORE = "averScore";
	//用户id
	public static final String MEMBERID = "memberid";

	//评价传过来到 用户实体互不相同 定义评价类型 评价吧 只有吧
	public static final String COMMENT_TYPE = "t_type";



	///////////  评价 ///////////
	// 请求获取机手或车主或加油站评论列表
	public static final String GET_USER_COMMENT_LIST = "getCommentList";
	// 请求用户提交评价
	public static final String CREATE_USER_COMMENT = "createComment";



	/////////// 机手设备 ///////////////////
	// 请求删除机手设备列表
	public static final String DEL_MYBUY = "delMyBuyDevice";



	/////////// 机手租赁 ///////////////////
	// 请求获取机手租赁列表
	public static final String GET_MYLEASE_LIST = "getMyLeaseList";
	// 请求删除机手租赁列表
	public static final String DEL_MYLEASE = "delMyLeaseDevice";


	/////////// 车主 ///////////////////
	// 请求删除车主设备
	public static final String DEL_MYSELL = "delMySellDevice";


	/////////// 机手 租赁 ///////////////////
	// 获取租赁列表
	public static final String GET_MYRENT_LIST = "getMyRentList";
	// 删除租赁设备
	public static final String DEL_MYRENT = "delMyRentDevice";
	///////////////////////
	// 获取机手列表
	public static final String GET_BUY_LIST = "getDbDeviceBuyList";
	// 获取车主列表
	public static final String GET_SELL_LIST = "getDbDeviceSellList";
	// 获取租赁列表
	public static final String GET_RENT_LIST = "getDbDeviceRentList";
	// 获取出租列表
	public static final String GET_LEASE_LIST = "getDbDeviceLeaseList";
	/////////////////////////////


	//机友圈
	// 获取机友圈列表
	public static final String GET_JYQ_LIST = "getFxJiyouquanList";
	// 发表机友圈
	public static final String CREATE_JYQ = "createFxJiyouquan";
	// 获取个人广播
	public static final String GET_USER_JUQ_LIST = "getJiyouquanList";
	// 删除机友圈
	public static final String DEL_USER_JUQ = "delJiyouquan";
	// 获取机友圈评论
	public static final String GET_JUQ_COMMENT_LIST = "getFxJiyouquanCommentList";
	// 获取个人机友圈的评论
	public static final String GET_USER_JUQ_COMMENT_LIST = "getFxJiyouquanCommentMyList";
	// 删除个人机友圈的评论
	public static final String DEL_USER_JUQ_COMMENT = "delJyqComment";

}
