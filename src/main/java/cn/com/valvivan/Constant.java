/*
 * Central constants for the app: result codes, timeouts, role and payment codes, order types and
 * states, storage paths built from external storage at class load, request codes, and relative
 * page paths. getFetchUrl is the one method, and it picks the request path segment from isInDebug.
 * Several fields are non-final statics that any caller may reassign.
 */
package cn.com.valvivan;

import android.os.Environment;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Constant {

	// 头像
	public final static String APP_ICON = "http://cdn.example/js_driver_icon.png";

	// 通信密钥
	public final static String KEY = "YOUR_COMM_KEY";
	// 输出错误日志 输出到cls文件夹下
	public final static boolean isInDebug = false;
	// 网络状态
	public final static int NETWORK_ERROR = 10;
	/**
	 * SUCCESS and FAILURE are 1 and 0, and the other result codes are distinct ints, so a switch
	 * over them has no clashing cases.
	 */
	public final static int SUCCESS = 1;
	public final static int FAILURE = 0;
	public final static int HOST_ERROR = 500;
	public final static int SESSION_TIME_OUT = 100;
	public final static int NOT_APPROVE = 101;
	public final static String ERROR = "ERROR";

	// /////////////////// 公共网络参数 ///////////////////////////////////////////////////

	public static final String BASE_HOST = "http://portal.example"; // 设备租赁
	public static final int CONNECTION_TIMEOUT = 10 * 1000;

	public static final String ONLINE_API = "db_api0901";
	public static final String OFFLINE_API = "db_cacheapi";
	//获取真实链接
	public static   String getFetchUrl(String head ){
		// isInDebug is a compile-time false, so only the ONLINE_API branch runs; for head
		// "getCommentList" the path ends in /db_api0901/getCommentList.php.
		if(isInDebug){
			return  "http://203.0.113.10/haojiyou/"+OFFLINE_API+"/"+head+".php"  ;
		}else {
			return  "http://203.0.113.10/haojiyou/"+ONLINE_API+"/"+head+".php";
		}
	}


	public static final int SOCKET_TIMEOUT = 10 * 1000;
	public static final String SESSION = "session";
	public static final String RESULT = "result";
	public static final String MESSAGE = "message";
	public static final String ADMIN = "18083372";

	//权限 角色
	public static final String ROLE_MASTER = "2";
	public static final String ROLE_DRIVER = "3";
	public static final String ROLE_STATION = "4";

	/**
	 * CASH_PAY and TEMP_PAY share the value "1", so a comparison against either also matches the
	 * other.
	 */
	public final static String CASH_PAY = "1";
	public final static String END_PAY = "0";
	public final static String WECHAT_PAY = "3";
	public final static String TEMP_PAY = "1";
	public final static String ALI_PAY = "2";

	// 订单类型 0长期作业1租赁2出售3收购5.临时抢单作业标识 350 表示找车，
	//6=长期作业，101=设备维修，120=旧的群作业
	public final static String LONG_ORDER = "6";
	public final static String TEMP_ORDER = "5";
	public final static String VIRTUAL_ORDER = "120";

	/**
	 * Order states run from -1 (cancelled) through 5 in steps of one, so a check such as state >=
	 * ORDER_STATE_SERVICE selects service or any later state.
	 */
	public final static int ORDER_STATE_CANCEL = -1;
	public final static int ORDER_STATE_HANDLE = 0;
	public final static int ORDER_STATE_DISPATCH = 1;
	public final static int ORDER_STATE_SERVICE = 2;
	public final static int ORDER_STATE_NEEDPAY = 3;
	public final static int ORDER_STATE_NEEDCOMMENT = 4;
	public final static int ORDER_STATE_HASCOMMENT = 5;
	/**
	 * Non-final and empty until some caller assigns it.
	 */
	public  static  String NEW_VERSION="";//新的版本号
	/**
	 * One worker thread runs submitted tasks one after another in submission order; it is separate
	 * from the instance executor of the same name in DTApplication.
	 */
	public static final Executor SingleThreadExecutor = Executors
			.newSingleThreadExecutor();

	///////////////////////////////// 文件位置//////////////////////////////////////////////////////
	public static String SAVE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/jishoudaiban/";
	/**
	 * Like SAVE_PATH, computed once when Constant is first loaded, from the external storage root
	 * at that moment.
	 */
	public static String PIC_SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/shangmenjiayou/";

	public final static String CACHE_URL = "jishoudaiban/ImageCache";
	public final static String IMAGE_FILE_NAME = "faceimage.png";
	public final static String JSON_PARAMS_DATA = "data";

	/**
	 * IMAGE_REQUEST_CODE, CAMERA_REQUEST_CODE and RESULT_REQUEST_CODE are 0, 1 and 2, distinct
	 * from each other and from PICIMAGE, so the result of each request can be told apart.
	 */
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;
	public static final int PICIMAGE = 10086;

	// 七牛配置
	public static String APP_DIR = "jishoudaiban/upload";
	/**
	 * APP_DIR and DOMAIN are non-final, yet the ad file paths below copy APP_DIR during class
	 * initialization, so reassigning APP_DIR later leaves those paths unchanged.
	 */
	public static String DOMAIN = "http://cdn.example/";

	// 广告文件
	public static final String mMSAdFilePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ APP_DIR
			+ "/db_ms_ad_img_url"; // 机手
	/**
	 * Built the same way as the path above; only the final file name differs.
	 */
	public static final String mDRAdFilePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ APP_DIR
			+ "/db_dr_ad_img_url"; // 车主

	////////////////////////地址段////////////////////////
	public static String ADDRESS_RANGE="";
	
	/////////////////////////////////////////////////////////////////////////////
	
	
	//微信id
	public static final String WX_APP_ID="YOUR_WX_APP_ID";
	//用户协议
	public static final String AGREEMENT_LINK="http://docs.example/db_file/agreement.html";
	public static final String LONGORDER_AGREEMENT_LINK="http://docs.example/db1210/agreement.html";
	//解决方案		
	public static final String QUES_INFO_LINK="http://portal.example/DbService/driverhelp.html?appid=1&ads=1";
	//车主说明
	public static final String DRIVER_EXPLAIN_LINK="http://docs.example/version0405_drivers/version.html";
	//车主跳转连接
	public static final String USER_LINK="/DbDrivers/info.html?appid=1&ads=1&memberid=";
	//加油站跳转连接
	public static final String STATION_INFO_LINK="/DbGasstation/info.html?appid=1&merchant_type=2&id="; 
	
	/////// 除掉ID的后面一半的连接 供创建用//////////
	public static final String MASTER_USER_CENTER_LINK="/MyPage/mypage.html?ads=1&appid=1&memberid=";
	// 出租信息 
	public static final String RENT_INFO_LINK="/DbDeviceLease/detail.html?appid=1&dev_id=";
	// 租用信息
	public static final String SOILT_INFO_LINK="/DbDeviceRent/rentdetail.html?appid=1&rent_id=";
	// 	出售信息
	public static final String SELL_INFO_LINK="/DbDeviceSell/detail.html?appid=1&devicesellid=";
	// 机友圈 专访详情
	public static final String ARTICLE_INFO_LINK="/FxJiyouquan/circleDetail.html?appid=1&circle=";// 后面加数据
	//机友圈的 跳转连接
	public static final String JYQ_INTRO_LINK="/Static/jyqintro.html?ads=1&appid=1";// 后面不加数据只有相对路径

}
