/*
 * Holds app-wide shared state and constants. Mutable static fields describe the device and screen
 * and keep their defaults until assigned. Integer codes serve as handler messages, activity
 * request and result codes, and page selectors. Server endpoint strings are each built by
 * appending a path to one prefix, and a shared image loader and number formatters sit alongside
 * them. Callers read everything as static fields, except getConectionUrl, which needs an instance
 * and builds a local host address, and getChannelID, which reads a string resource.
 */
package com.neu.lenovomobileshop.common;

import android.content.Context;
import android.os.Environment;
import android.widget.Button;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.utils.AsyncImageLoader;

import java.io.File;
import java.text.DecimalFormat;

public class Commons {
	
	public static boolean IsPhone;
	public static double ScreenSize;
	public static final double DeviceTypeTag = 7;	//tag:7寸屏; 3.5寸屏 
	
	
	/**
	 * A single static button reference shared across screens; it is null until something assigns
	 * it.
	 */
	public static Button TXT_SHOPPIN_CAR_TAB_MSG;	
	
	/**
	 * Mutable and starts at 0; every reader sees the same process-wide value.
	 */
	public static int PRIMARYKEY = 0;
	public static int TemplateHeight;
	public static int DeviceWidth = 0;	//设备的物理分辩率宽度
	public static int DeviceHeight = 0;	//设备的物理分辩率高度
	
	//////////////存放数据库文件//////////////////
	public static String DATABASE_PATH_MEMORY = Environment
	.getDataDirectory() + "/data/com.neu.lenovomobileshop/city"; 
	/**
	 * Computed once when the class loads from the starting value of DATABASE_PATH_MEMORY.
	 * Reassigning that field later does not change this one, so both must be updated together.
	 */
	public static String DATABASE_FILENAME = DATABASE_PATH_MEMORY + "/cities.db";
	/**
	 * Equal to APP_STORE (0), not EPP_STORE (1).
	 */
	public static final int APP_OR_EPP = 0;
	public static final int APP_STORE = 0;
	public static final int EPP_STORE = 1;
	/**
	 * These message codes share values with other groups: 100 is also
	 * SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE, and RESET_TITLE's 111 is also
	 * SHOW_SHIPPING_ADDRESS_NEW_ADDRESS_REQUESTCODE. A code is therefore only unique within the
	 * handler or callback that checks it.
	 */
	public static final int DISMISS_LOADING_DIALOG = 100;
	public static final int DRAG_REFRESH_TIMEOUT = 105;
	public static final int RESET_TITLE=111;
	/**
	 * Negative values keep these targets apart from the non-negative customer-center page indexes
	 * 0 to 4 below.
	 */
	public static final int GOTO_MY_ORDERS = -1;	//去我的订单
	public static final int GOTO_MY_FAVORITE = -2;	//去我的收藏
	public static final int GOTO_MY_COUPONS = -3;	//去我的红包
	public static final int SHOW_LOADING_DIALOG = -10;
	public static final String LOGIN_N_GOTO = "LOGIN_N_GOTO";
	/**
	 * Several selectors share the value 0 (SHOW_SHOPPINGCAR_HOME, SHOW_CUSTOMERCENTER_HOME,
	 * SHOW_HOME_PAGE), so a selector is only meaningful alongside the screen that reads it.
	 */
	public static final int SHOW_SHOPPINGCAR_HOME = 0;
	/**
	 * In this and the following request/result pairs the result code is the request code plus 100:
	 * 100/200, 101/201, 102/202.
	 */
	public static final int SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE = 100;
	public static final int SHOW_SHOPPINGCAR_ACTIVITY_RESULTCODE = 200;
	public static final int SHOW_CUSTOMERCENTER_HOME = 0;
	/**
	 * Numbered 108, 109 and 110, right after SHOW_FILLINORDER_ACTIVITY_REQUESTCODE (107).
	 */
	public static final int SHOW_FILLINORDER_ACTIVITY_TO_SHIPPINGADDRESS_RESULTCODE = 108;
	public static final int SHOW_FILLINORDER_ACTIVITY_TO_SHIPPINGMETHOD_RESULTCODE = 109;
	public static final int SHOW_FILLINORDER_ACTIVITY_TO_COUPON_RESULTCODE = 110;
	public static final int SHOW_HOME_PAGE =0;
	public static final int SHOW_CUSTOMERCENTER_MYORDERS = 1;
	public static final int SHOW_CUSTOMERCENTER_MYFAVORITE = 2;
	public static final int SHOW_CUSTOMERCENTER_MYCOUPON = 3;
	public static final int SHOW_CUSTOMERCENTER_SHIPPINGADDRESS = 4;
	public static final int SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE = 101;
	public static final int SHOW_CUSTOMERCENTER_ACTIVITY_RESULTCODE = 201;
	public static final int SHOW_NEW_PRODUCTS_RECOMMEND =1;	//最新推荐
	public static final int SHOW_FIRST_CATEGORY = 0;
	public static final int SHOW_THIRD_CATEGORY = 1;
	public static final int SHOW_PROMOTION_DETAIL_PAGE = 2;
	/**
	 * -1 means not logged in, 0 is the regular login, and 1 to 3 are the third-party login kinds.
	 */
	public static final int SHOW_LOGIN_STATUS_LOGIN = 0;
	public static final int SHOW_LOGIN_STATUS_SINA = 1;
	public static final int SHOW_LOGIN_STATUS_QQ = 2;
	public static final int SHOW_LOGIN_STATUS_ALIPAY = 3;
	public static final int SHOW_LOGIN_STATUS_NOT = -1;
	public static final int SHOW_SHIPPING_ADDRESS = 1;
	public static final int SHOW_ADD_SHIPPING_ADDRESS = 2;
	public static final int SHOW_GIFT_LIST = 4;
	/**
	 * Every endpoint constant below that starts with URL_HEAD concatenates onto it. All of them
	 * are compile-time constants and are inlined into the classes that use them, so changing this
	 * prefix only takes effect once those classes are recompiled.
	 */
	public static final String URL_HEAD = "https://shop.lenovo.com.cn/index.php/openapi/";
	
	public static final String PRODUCT_LIST_URL = URL_HEAD + "mobile.goods.goods/search_products_by_cat_id";//商品列表
	/**
	 * Ends with a slash, unlike PRODUCT_LIST_URL, so anything appended must match the form each
	 * constant already has.
	 */
	public static final String PRODUCT_DETAIL_URL = URL_HEAD + "mobile.product.product/get_product_detail/";//商品详细
	public static final String PROMOTION_URL = URL_HEAD + "mobile.goods.goods/get_index_information";//首页
	public static final String LAUNCH_URL = URL_HEAD + "mobile.goods.goods/store_start";
	public static final String UPDATE_URL = URL_HEAD + "mobile.system.system/auto_update"; // 自动升级

	public static final String VIEW_CART_URL = URL_HEAD + "mobile.cart.cart/view_cart"; //查看购物车
	public static final String SHOPPING_CAR_URL = URL_HEAD + "mobile.cart.cart/view_cart";
	public static final String SEARCH_RESULT_URL = URL_HEAD + "mobile.goods.goods/get_search_products/keyword";
	public static final String GET_NEW_PRODUCTS_URL = URL_HEAD + "mobile.goods.goods/get_new_products/";
	public static final String GET_HOT_RECOMMENDATION_URL = URL_HEAD + "mobile.goods.goods/get_hot_products";
	public static final String PROMOTION_DETAIL_URL = URL_HEAD + "mobile.goods.goods/search_special_id";
	public static final String PROMOTION_EPP_DETAIL_URL = URL_HEAD + "mobile.goods.goods/search_special_id_epp";
	public static final String LOGIN_URL = URL_HEAD + "mobile.member.login/login/";
	public static final String THIRD_PARTY_LOGIN = URL_HEAD + "mobile.member.thirdparty/login";
	
	public static final String REGISTER_URL = URL_HEAD + "mobile.member.member/register_member/";
	//退出登陆接口
	public static final String LOG_OUT_URL = URL_HEAD + "mobile.member.login/logout/";
	public static final String FLASH_SALE_URL = URL_HEAD + "mobile.goods.goods/get_flashsales_list";
	public static final String SEARCH_KEYWORD_URL  = URL_HEAD + "mobile.product.product/get_product_hotkeys";
	public static final String FIRST_SECOND_CATEGORY_URL = URL_HEAD + "mobile.goods.goods/get_first_and_secondary_goodscat";
	public static final String THIRD_CATEGORY_URL = URL_HEAD + "mobile.goods.goods/get_third_goodscat";
	/**
	 * Jump-target kinds numbered 0 to 3.
	 */
	public static final int JUMP_TO_PRODUCT_DETAIL = 1;
	public static final int JUMP_TO_PRODUCT_LIST = 0;
	public static final int JUMP_TO_PROMOTION = 2;
	public static final int JUMP_TO_PROMOTION_INFO = 3;
	public static final String PRODUCT_SPECIFICATION_URL = URL_HEAD + "mobile.product.product/get_product_properties";
	public static final String PRODUCT_FEATURE_URL = URL_HEAD + "mobile.product.product/get_product_features";
	public static final String PRODUCT_CONSULTING_URL = URL_HEAD + "mobile.product.product/get_product_consult_list";
	public static final int SHOW_GOODSDETAILS_ACTIVITY_REQUESTCODE = 102;
	public static final int SHOW_GOODSDETAILS_ACTIVITY_RESULTCODE=202;
	public static final int SHOW_GOODS_LIST = 2;
	public static final String SHOW_TO_LOGIN_CODE = "loginCode";
	//收藏接口 
	public static final String FAVORIT_VIEW_URL = URL_HEAD + "mobile.product.product/get_favorites_list";
	//删除收藏商品
	public static final String FAVORIT_DELETE_URL = URL_HEAD + "mobile.product.product/remove_favorites";
	//收藏一个商品
	public static final String FAVORIT_ADD_URL = URL_HEAD + "mobile.product.product/add_favorites";
	//结算接口
	public static final String PAYMENT_URL = "http://shop.lenovo.com.cn/index.php/wappay-dopayment.html";
	public static final int SHOW_PRODUCT_DETAIL = 3;
	public static final String SHOW_ORDERS_PASSING_PARAMETERS = "shoppingCarProducts";
	public static final String SHOW_FILLINORDER_ACTIVITY_RESULT_CONTENT = "fillInOrder";
	public static final int SHOW_FILLINORDER_ACTIVITY_REQUESTCODE = 107;
	
	//提交订单（支付）
	public static final String ORDER_SUBMIT_URL = URL_HEAD + "mobile.order.order/create_order";
	//查看全部订单 
	public static final String ORDER_VIEW_URL = URL_HEAD + "mobile.order.order/my_order";
	//取消订单 
	public static final String ORDER_CANCEL_URL = URL_HEAD + "mobile.order.order/order_cancel";
	//订单详情
	public static final String ORDER_DETAIL_URL = URL_HEAD + "mobile.order.order/order_detail";
	public static final String SHOW_ORDER_DETAIL = "orderDetail";
	//获取我的红包和积分 ，给应输入积分红包
	public static final String MY_COUPON_URL = URL_HEAD + "mobile.member.member/get_member_coupons";
	//结算时检查用户输入数量是否正确 
	public static final String SHOPPING_CAR_CHECK_NUM_URL = URL_HEAD + "mobile.cart.cart/check_quantity";
	//编辑购物车里的商品 
	public static final String SHOPPING_CAR_DELETE_URL = URL_HEAD + "mobile.cart.cart/delete_cart_details";
	//修改（收货地址，配送方式. 红包积分 可修改) 
	public static final String MODIFY_ORDER_ADDRESS = URL_HEAD + "mobile.order.order/modify_order_address";
	//获取地址列表 
	public static final String GET_ADDRESS_URL = URL_HEAD + "mobile.member.member/get_member_address_list";
	//新增地址 
	public static final String NEW_ADDRESS_URL = URL_HEAD + "mobile.member.member/save_member_address";
	//修改地址 
	public static final String MODIFY_ADDRESS_URL = URL_HEAD + "mobile.member.member/modify_member_address";
	/**
	 * Holds exactly the same string as MODIFY_ADDRESS_URL, so either name reaches the same
	 * endpoint.
	 */
	public static final String MODIFY_ADDRESS = URL_HEAD + "mobile.member.member/modify_member_address";
	//加入购物车 
	public static final String ADD_TO_CART_URL = URL_HEAD + "mobile.cart.cart/add_cart";
	//优惠券
	public static final String USE_COUPON_URL = URL_HEAD + "mobile.member.member/use_coupons";
	//获取个人信息
	public static final String CUSTOMER_CENTER = URL_HEAD + "mobile.member.member/get_memberinfo";
	private static final String Connection_Type_Common = "http://";
	private static final String Connection_Type_Seccurity = "https://";
	/**
	 * Host and port strings that getConectionUrl places between the scheme and PROJECT_NAME.
	 */
	public static final String HOST_IP	= "127.0.0.1";
	public static final String HOST_PORT	= "80";
	
	private static final boolean neuSecure = false;
	
	//找回密码
	public static final String RETRIEVE_PASSWORD = URL_HEAD + "mobile.member.member/forgot_password";
	
	//意见反馈
	public static final String FEED_BACK_URL = URL_HEAD + "mobile.system.system/feedback";
	
	//用户统计信息
	public static final String USER_STATISTICS_URL = URL_HEAD + "mobile.system.system/user_statistics";
	
	//客户端_crash日志上传接口
	public static final String CRASH_LOG_ADDRESS = URL_HEAD + "mobile.system.system/user_crash_log";
	
	//商品推送
	public static final String MOBILESHOP_PUSH_URL = URL_HEAD + "mobile.system.system/push_product";
	
	//下面的变量用于标识当前商城所属的工程名
	public static final String PROJECT_NAME = "LenovoMobileShop";
	
	public static final int SHOW_LIMIT_BUY = 3;
	
	public static final int SHOW_HOT_RECOMMEND = 4;
	/**
	 * Compared with HTTP status codes: 200 success, 404 not found, 500 server error.
	 */
	public static final int RESPONSE_SUCCESS = 200;			//正常通信
	public static final int URL_NOT_EXIST = 404;			//连接不到服务器
	public static final int OS_INTERNAL_ERROR = 500;		//服务器运行出错
	/**
	 * Unlike the earlier pairs, these result codes are the request code plus 1: 111/112 and
	 * 113/114.
	 */
	public static final int SHOW_SHIPPING_ADDRESS_NEW_ADDRESS_REQUESTCODE = 111;
	public static final int SHOW_SHIPPING_ADDRESS_NEW_ADDRESS_RESULTCODE = 112;
	public static final String SHOW_SHIPPING_ADDRESS_NEW_ADDRESS = "addShippingAddress";
	public static final int SHOW_SHIPPING_ADDRESS_MODIFY_ADDRESS_REQUESTCODE = 113;
	public static final int SHOW_SHIPPING_ADDRESS_MODIFY_ADDRESS_RESULTCODE = 114;
	
	/**
	 * One loader instance, created at class load and shared by every caller.
	 */
	public static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	/**
	 * Pattern "0.0" keeps one decimal place and always a leading digit, so 3.14159 becomes "3.1".
	 * DecimalFormat is not synchronized, so these shared instances need external locking if
	 * several threads use them.
	 */
	public static DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * Pattern "#.00" always prints two decimals but drops a zero integer part, so 12.3 becomes
	 * "12.30" and 0.5 becomes ".50".
	 */
	public static DecimalFormat priceDF = new DecimalFormat("#.00");
	
	/**
	 * Continues the 2xx result-code series after 200, 201 and 202.
	 */
	public static final int SHOW_TAB_ACTIVITY_RESULTCODE = 203;
	
	/**
	 * 拼接连接地址
	 * @return
	 */
	public String getConectionUrl(String path) {
		
			// Builds scheme, host, ":", port, separator, PROJECT_NAME, separator, then path as
			// given. A path "a/b" yields ".../LenovoMobileShop/a/b", and a path starting with "/"
			// produces a doubled slash.
			StringBuffer sb = new StringBuffer();
			
			sb.append(Connection_Type_Common);
			
			sb.append(HOST_IP);
			sb.append(":");
			sb.append(HOST_PORT);
			// File.separator is the platform path separator, "/" on Android, and it serves here as
			// the URL path delimiter.
			sb.append(File.separator);
			sb.append(PROJECT_NAME);
			sb.append(File.separator);
			sb.append(path);
			return sb.toString();
		
	}
	/**
	 * 返回渠道号
	 * @return
	 */
	public static String getChannelID(Context aContext)	{
		// Looks up the channel string in the app's resources through the given context; a null
		// context throws NullPointerException.
		return aContext.getString(R.string.pkg_source_market);
	}
	
}
