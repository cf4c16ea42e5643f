/*
 * Plain serializable data holder for one shipping address, with a getter and setter per field
 * except the default-address flag, which can only be set.
 */
package com.neu.lenovomobileshop.model;

import java.io.Serializable;

/**
 * A shipping address; passed between screens as an Intent extra.
 */
public class Address implements Serializable {

	/**
	 * Fixed so a serialized Address still matches this class after unrelated edits to it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as "" so getters return an empty string, not null, unless a setter stored
	 * null.
	 */
	private String mAddressID = "";
	private String mName = "";
	private String mMobileNumber = "";
	private String mPostcode = "";
	private String mProvince = "";
	private String mCity = "";
	private String mArea = "";
	private String mAddressDetail = "";
	/**
	 * Text rather than a boolean; this class gives it a setter but no getter.
	 */
	private String mDefaultAddress = "";

	/**
	 * The ID is kept as text; nothing here parses or checks it.
	 */
	public String getAddressID() {
		return mAddressID;
	}

	public void setAddressID(String aAddressID) {
		mAddressID = aAddressID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		mName = aName;
	}

	public String getMobileNumber() {
		return mMobileNumber;
	}

	public void setMobileNumber(String aMobileNumber) {
		mMobileNumber = aMobileNumber;
	}

	public String getPostcode() {
		return mPostcode;
	}

	public void setPostcode(String aPostcode) {
		mPostcode = aPostcode;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String aProvince) {
		mProvince = aProvince;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String aCity) {
		mCity = aCity;
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String aArea) {
		mArea = aArea;
	}

	public String getAddressDetail() {
		return mAddressDetail;
	}

	public void setAddressDetail(String aAddressDetail) {
		mAddressDetail = aAddressDetail;
	}

	public void setDefaultAddress(String aDefaultAddress) {
		mDefaultAddress = aDefaultAddress;
	}
}
