/*
 * Keeps the app's one user in memory: profile data, login state, orders, coupons, addresses,
 * collection and cart. getInstance builds that single instance on the first call and seeds login
 * status, email, InnerAmount and last login time from PreferencesService. Later calls return the
 * same object and only replace the stored Context. Every screen that uses getInstance shares this
 * object, so a change made through any setter is seen by all of them.
 */
package com.neu.lenovomobileshop.model;

import android.content.Context;

import com.neu.lenovomobileshop.helpers.PreferencesService;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class User   {

	/**
	 * Login state codes: -1 means not logged in and the others name the login route; loginStatus
	 * starts at LOGIN_STATE_NO.
	 */
	public static final int LOGIN_STATE_NO=-1;
	public static final int LOGIN_STATE_LENOVO=0;
	public static final int LOGIN_STATE_SINA=1;
	public static final int LOGIN_STATE_QQ=2;
	public static final int LOGIN_STATE_PAY=3;
	/**
	 * Created lazily by getInstance and then kept for as long as the class stays loaded.
	 */
	private static User user=null;
	private DecimalFormat df = new DecimalFormat("0.0"); 
	private long userID = 0;//用户ID 
	private String userName = "";//用户姓名
	private String companyName = "";//公司名
	private String email = "";//邮箱
	private String userPassword = "";//用户密码
	private String userRePassword = "";//用户确认密码

    private String isRemeberPassword = "";
    private String isAutoLogin = "";
    /**
     * Overwritten with the Context passed to each getInstance call.
     */
    private static Context aContext;
	/**
	 * 用户登录状态
	 */
	private int loginStatus = LOGIN_STATE_NO;
	private String mobileNumber= "";//用户手机号
	private ArrayList<Order> myOrders=null;//用户订单
	/**
	 * Both coupon lists start empty and their getters return the stored lists themselves, so edits
	 * to them are kept.
	 */
	private ArrayList<Coupon> myCouponsUnused=new ArrayList<Coupon>();//用户未使用优惠券类
	private ArrayList<Coupon> myCouponsUsed=new ArrayList<Coupon>();//用户已使用优惠券类
	private ArrayList<Address> addresses=null;//用户收货地址类
	private boolean autoLogin = false; //是否自动登录
	private ArrayList<Product> myCollection=null;//收藏夹商品
	private ArrayList<Product> shoppingCar=null;//购物车商品
	private String score="";//积分
	private String orderNum="";//用户订单数量
	private String collectionNum="";//收藏货物数
	private String lastLoginTime = "";//最近一次登陆时间
	private int innerAmount = 0;
	private int innerLeft = 0;

	
    /**
     * Private, so instances come only from getInstance.
     */
    private User() {
        
    }
	
	public int getInnerLeft() {
		return innerLeft;
	}
	public void setInnerLeft(int innerLeft) {
		this.innerLeft = innerLeft;
	}
    /**
     * Preferences are read only when user is still null, so later changes to the stored values are
     * not reloaded into the existing object.
     */
    public static User getInstance(Context c){
        aContext=c;
        if(user==null){
            user = new User();
            PreferencesService preferencesService=PreferencesService.getInstance(aContext);
            user.setLoginStatus(preferencesService.getInt("loginStatus"));
            user.setEmail(preferencesService.getString("email"));
            String tmp =  preferencesService.getString("InnerAmount");
            // An empty stored value skips parsing and leaves innerAmount at 0. Text that is not a
            // number, such as "abc", also gives 0. "150" gives innerAmount 150 and, through
            // setInnerAmount, innerLeft 150.
            if(!"".equals(tmp)){
            	try{
            		user.setInnerAmount(Integer.parseInt(tmp));
            	}catch(Exception e){
            		user.setInnerAmount(0);
            	}
            }
            user.setLastLoginTime(preferencesService.getString("LastLoginTime"));
        }
        return user;
    }
	public long getUserID() {
		return userID;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getEmail() {
		// Returns the trimmed email; the stored value is left untrimmed.
		return email.trim();
	}
	public String getEmail(Context acontext) {
		// Falls back to the stored preference only when email is exactly "". For example, "  " is
		// not empty, so it is returned trimmed to "" with no fallback.
		return "".equals(email)?PreferencesService.getInstance(acontext).getString("email"):email.trim();
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserRePassword() {
		return userRePassword;
	}
	public void setUserRePassword(String userRePassword) {
		this.userRePassword = userRePassword;
	}
	

	public String getIsRemeberPassword() {
		return isRemeberPassword;
	}
	public void setIsRemeberPassword(String isRemeberPassword) {
		this.isRemeberPassword = isRemeberPassword;
	}
	public String getIsAutoLogin() {
		return isAutoLogin;
	}
	public void setIsAutoLogin(String isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}
	public  int getLoginStatus() {
		return loginStatus;
	}
	public void setLoginStatus(int aLoginStatus) {
		this.loginStatus = aLoginStatus;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
	public ArrayList<Order> getMyOrders() {
		// When no list is set, this returns a new empty list that is not stored, so items added to
		// it are lost; use setMyOrders to keep them.
		return myOrders==null?new ArrayList<Order>():myOrders;
	}
	public void setMyOrders(ArrayList<Order> myOrders) {
		this.myOrders = myOrders;
	}
	public ArrayList<Coupon> getMyCouponsUnused() {
		return myCouponsUnused;
	}
	public void setMyCouponsUnused(ArrayList<Coupon> myCouponsUnused) {
		this.myCouponsUnused = myCouponsUnused;
	}
    public ArrayList<Coupon> getMyCouponsUsed() {
        return myCouponsUsed;
    }
    public void setMyCouponsUsed(ArrayList<Coupon> myCouponsUsed) {
        this.myCouponsUsed = myCouponsUsed;
    }
    public ArrayList<Address> getAddress() {
		// Same as getMyOrders: with no list set, the fresh empty list returned is not kept.
		return addresses==null?new ArrayList<Address>():addresses;
	}
	public void setAddress(ArrayList<Address> addresses) {
		this.addresses = addresses;
	}
	public boolean isAutoLogin() {
		return autoLogin;
	}
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	public ArrayList<Product> getMyCollection() {
		// Unlike getMyOrders, this returns null until setMyCollection is called.
		return myCollection;
	}
	public void setMyCollection(ArrayList<Product> myCollection) {
		this.myCollection = myCollection;
	}
	public ArrayList<Product> getShoppingCar() {
		// Also returns null until setShoppingCar is called.
		return shoppingCar;
	}
	public void setShoppingCar(ArrayList<Product> shoppingCar) {
		this.shoppingCar = shoppingCar;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getCollectionNum() {
		return collectionNum;
	}
	public void setCollectionNum(String collectionNum) {
		this.collectionNum = collectionNum;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public int getInnerAmount() {
		return innerAmount;
	}
	/**
	 * Also resets innerLeft to the new amount. For example, setInnerLeft(30) followed by
	 * setInnerAmount(100) leaves innerLeft at 100, so call setInnerLeft afterwards if a different
	 * remainder is needed.
	 */
	public void setInnerAmount(int innerAmount) {
		this.innerAmount = innerAmount;
		setInnerLeft(this.innerAmount);
	}

}
