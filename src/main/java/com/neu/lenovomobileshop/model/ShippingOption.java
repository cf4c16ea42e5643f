package com.neu.lenovomobileshop.model;

import java.io.Serializable;

/**
 * A shipping method; passed back to the order screen as an Intent extra.
 */
public class ShippingOption implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only written here. It stays 0 until setMethodID is called.
	 */
	private int mMethodID;
	private String mMethodName = "";

	public void setMethodID(int aMethodID) {
		mMethodID = aMethodID;
	}

	public String getMethodName() {
		return mMethodName;
	}

	public void setMethodName(String aMethodName) {
		mMethodName = aMethodName;
	}
}
