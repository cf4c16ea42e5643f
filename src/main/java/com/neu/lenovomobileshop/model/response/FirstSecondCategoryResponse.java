/*
 * Carries the category reply: result code, message and a list of FirstSecondCategory entries.
 * These are held in one lazily built shared instance.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.FirstSecondCategory;

import java.util.ArrayList;

/**
 * 一级分类，二级分类的response依赖
 */
public class FirstSecondCategoryResponse extends Response {
	private static FirstSecondCategoryResponse mCategoryResponse;	//分类Response对象
	private ArrayList<FirstSecondCategory> mFirstSecondCategories;	//一级分类：二级分类
	
	//单例模式
	public static  FirstSecondCategoryResponse getCategoryInstance(){
		if(mCategoryResponse==null){
			mCategoryResponse = new FirstSecondCategoryResponse();
		}
		return mCategoryResponse;
	}
	
	/**
	 * Starts with an empty list, so getFirstSecondCategories returns non-null until a setter
	 * stores null.
	 */
	private FirstSecondCategoryResponse(){
		mFirstSecondCategories = new ArrayList<FirstSecondCategory>();
		
	}
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}


	public ArrayList<FirstSecondCategory> getFirstSecondCategories() {
		return mFirstSecondCategories;
	}


	/**
	 * Stores the given list object itself, so later changes the caller makes to that list show
	 * through the getter.
	 */
	public void setFirstSecondCategories(
			ArrayList<FirstSecondCategory> aFirstSecondCategories) {
		mFirstSecondCategories = aFirstSecondCategories;
	}


}
