/*
 * Holds one customer question about a product: who asked, the text, the time, a contact string and
 * the replies from the business. Every string starts empty and the reply list starts as an empty
 * list, so the getters return non-null values until a setter stores null.
 */
package com.neu.lenovomobileshop.model;

import java.util.ArrayList;

public class ProductConsulting {
	private String mUserEmail="";
	private String mConsultContent="";
	private String mConsultingTime="";
	/**
	 * getmBusinessReplies returns this same list, so adding replies to it updates this
	 * consultation.
	 */
	private ArrayList<BusinessReply> mBusinessReplies=new ArrayList<BusinessReply>();
	private String mContact="";
	
	public String getUserEmail() {
		return mUserEmail;
	}
	public void setUserEmail(String aUserEmail) {
		this.mUserEmail = aUserEmail;
	}
	public String getConsultContent() {
		return mConsultContent;
	}
	public void setConsultContent(String aConsultContent) {
		this.mConsultContent = aConsultContent;
	}


	/**
	 * @return the consultingTime
	 */
	public String getConsultingTime() {
		return mConsultingTime;
	}
	/**
	 * @param aConsultingTime the consultingTime to set
	 */
	public void setConsultingTime(String aConsultingTime) {
		this.mConsultingTime = aConsultingTime;
	}
	public ArrayList<BusinessReply> getmBusinessReplies() {
		return mBusinessReplies;
	}
	public void setmBusinessReplies(ArrayList<BusinessReply> mBusinessReplies) {
		this.mBusinessReplies = mBusinessReplies;
	}
	public String getmContact() {
		return mContact;
	}
	public void setmContact(String mContact) {
		this.mContact = mContact;
	}
	
}
