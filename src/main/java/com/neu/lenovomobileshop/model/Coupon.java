/*
 * A serializable coupon with an id, which starts null, and content text, which starts empty; no
 * field here holds the UNUSED or USED status codes.
 */
package com.neu.lenovomobileshop.model;

import java.io.Serializable;

/**
 * Coupon class
 *
 * 价格管理 (Coupon) 类
 */
public class Coupon  implements Serializable{

	/**
	 * A fixed serialVersionUID keeps stored coupons readable after recompiling while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1635463005724296521L;
	
	// coupon status
    public final static int UNUSED = 0;
    public final static int USED = 1;
    public String getCouponID() {
        return couponID;
    }
    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }
    // 优惠卷id
    private String couponID;
    public String getCouponContent() {
        return couponContent;
    }
    public void setCouponContent(String couponContent) {
        this.couponContent = couponContent;
    }
    // 优惠卷内容
    private String couponContent = "";

}
