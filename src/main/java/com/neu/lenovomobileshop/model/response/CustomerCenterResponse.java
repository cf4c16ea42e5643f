/*
 * Carries the user-center reply: result code, message, points, order count, favourites count and
 * company name, all kept as strings. The strings start empty rather than null, and a single lazily
 * created instance holds them between replies.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 用户中心
 */

public class CustomerCenterResponse extends Response {
	private static CustomerCenterResponse mCenterResponse;	//用户中心Response对象
	private String score = "";				//积分
	private String orderNum="";				//订单数量
	private String collectionNum = "";		//收藏夹数量
	private String companyName = "";
	
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	//单例模式
	public static CustomerCenterResponse getInstance(){
		
		// A first call builds the instance with the default constructor. Later calls return that
		// object, so earlier values stay until they are overwritten.
		if(mCenterResponse==null){
			mCenterResponse = new CustomerCenterResponse();
		}
		return mCenterResponse;
	}
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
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
	
}
