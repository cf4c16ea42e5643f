/*
 * Carries the hot search keyword reply: result code, message and a list of HotSearchTerm entries.
 * These are kept in one lazily created shared instance.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.HotSearchTerm;

import java.util.ArrayList;

/**
 * 热门搜索关键字的response依赖
 * 可以直接生成假数据
 */

public class HotSearchTermResponse extends Response {
	private static HotSearchTermResponse mHotSearchTermResponse;		//热门搜索关键字response对象
	private ArrayList<HotSearchTerm> mHotSearchTerms;		//热门搜索关键字列表
	
	//单例模式
	public static HotSearchTermResponse getHotSearchTermInstance(){
		if(mHotSearchTermResponse==null){
			mHotSearchTermResponse = new HotSearchTermResponse();
		}
		return mHotSearchTermResponse;
	}
	
	//热门搜索单例的假数据
	private HotSearchTermResponse(){
		mCode = 1;
		mResponseMsg = "热门搜索词response假数据";
		mHotSearchTerms = new ArrayList<HotSearchTerm>();
		
		HotSearchTerm hotSearchTerm = new HotSearchTerm();
		hotSearchTerm.setKeyword("1");
	}
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}


	public ArrayList<HotSearchTerm> getmHotSearchTerms() {
		return mHotSearchTerms;
	}


	public void setmHotSearchTerms(ArrayList<HotSearchTerm> aHotSearchTerms) {
		mHotSearchTerms = aHotSearchTerms;
	}
	
}
