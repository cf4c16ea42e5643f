/*
 * Serializable record for the detail content of a promotional topic, read and written only through
 * public fields. mSbFavorable starts true, while Product's coupon flag starts false.
 */
package com.neu.lenovomobileshop.model;

import java.io.Serializable;

public class SubjectDetail implements Serializable{
	private static final long serialVersionUID = 349537867999316934L;
	public long id;
	/**
	 * 专题详细内中主体活动图片链接
	 */
	public String mSbDetailImgUrl = "";
	/**
	 * 专题内容标题
	 */
	public String mSbDetailTitle = "";
	/**
	 * 专题内容描述
	 */
	public String mSbDetailDescription = "";
	/**
	 * 专题内容赠品1
	 */
	public String mSbDetailGift1 = "";	
	/**
	 * 专题内容赠品2
	 */
	public String mSbDetailGift2 = "";
	/**
	 * 是否支持优惠券
	 */
	public boolean mSbFavorable = true;	
	/**
	 * 媒体价格
	 */
	public String mSbMediaPrice = "";
	/**
	 * 会员价
	 */
	public String mSbMemberPrice = "";
	
}
