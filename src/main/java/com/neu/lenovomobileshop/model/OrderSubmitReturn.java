/*
 * Data holder for one order returned after a submit, all fields text and empty by default.
 */
package com.neu.lenovomobileshop.model;

/**
 * One order created by a submit; orderCode holds the server's OrderID.
 */
public class OrderSubmitReturn {

	private String mOrderCode = "";
	/**
	 * The amount is kept as text, so no number parsing or rounding happens in this class.
	 */
	private String mOrderAmount = "";
	private String mPaymentMethod = "";
	private String mOrderIntro = "";

	public String getOrderCode() {
		return mOrderCode;
	}

	public void setOrderCode(String aOrderCode) {
		mOrderCode = aOrderCode;
	}

	public String getOrderAmount() {
		return mOrderAmount;
	}

	public void setOrderAmount(String aOrderAmount) {
		mOrderAmount = aOrderAmount;
	}

	public String getPaymentMethod() {
		return mPaymentMethod;
	}

	public void setPaymentMethod(String aPaymentMethod) {
		mPaymentMethod = aPaymentMethod;
	}

	public String getOrderIntro() {
		return mOrderIntro;
	}

	public void setOrderIntro(String aOrderIntro) {
		mOrderIntro = aOrderIntro;
	}
}
