/*
 * Carries the home page reply in one lazily created shared instance. Besides the base code and
 * message, it holds the default search keyword, subjects, phone number, home categories,
 * flash-sale entries, new and hot recommendation lists, and ad strings. Every list but adStrings
 * starts empty, so those getters first return non-null values; the ad strings list is created on
 * first read instead. Each setter stores the caller's value directly, so the next reply's values
 * replace the previous ones for every holder of the instance.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.FlashSaleModel;
import com.neu.lenovomobileshop.model.HomePageCategory;
import com.neu.lenovomobileshop.model.NewNHotRecommendModel;
import com.neu.lenovomobileshop.model.Subject;

import java.util.ArrayList;

/**
 * 首页response依赖
 * 可以直接生成假数据
 */

public class HomePageResponse extends Response {
	private static HomePageResponse mHomePageResponse;//首页获取response对象
	private String mDefaultSearchTerm = "";	//默认搜索关键字
	private ArrayList<Subject> mSubjects;	//专题
	private String phoneNum = "";
	private ArrayList<HomePageCategory> homePageCategory = new ArrayList<HomePageCategory>();
	private ArrayList<FlashSaleModel> flashSaleModels = new ArrayList<FlashSaleModel>();
	private ArrayList<NewNHotRecommendModel> newRecommendModels = new ArrayList<NewNHotRecommendModel>();
	private ArrayList<NewNHotRecommendModel> hotRecommendModels = new ArrayList<NewNHotRecommendModel>();
	private ArrayList<String> adStrings;
	
	public ArrayList<HomePageCategory> getHomePageCategory() {
		return homePageCategory;
	}

	public void setHomePageCategory(ArrayList<HomePageCategory> homePageCategory) {
		this.homePageCategory = homePageCategory;
	}

	//首页response单例
	public static HomePageResponse getHomePageInstance(){
		if(mHomePageResponse==null){
			mHomePageResponse = new HomePageResponse();
		}
		return mHomePageResponse;
	}
	
	//首页获取假数据
	private HomePageResponse(){
		mCode = 1;
		mResponseMsg = "首页response假数据";
		mDefaultSearchTerm ="1";
		
		mSubjects = new ArrayList<Subject>();
	}
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}


	public String getDefaultSearchTerm() {
		return mDefaultSearchTerm;
	}

	public void setmDefaultSearchTerm(String aDefaultSearchTerm) {
		this.mDefaultSearchTerm = aDefaultSearchTerm;
	}


	public ArrayList<Subject> getSubjects() {
		return mSubjects;
	}

	/**
	 * mSubjects ends up as the passed list exactly as given, so a null argument makes getSubjects
	 * return null.
	 */
	public void setSubjects(ArrayList<Subject> subjects) {
		if(mSubjects==null){
			mSubjects = new ArrayList<Subject>();
		}
		this.mSubjects = subjects;
	}
	
	
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public ArrayList<FlashSaleModel> getFlashSaleModels() {
		return flashSaleModels;
	}

	public void setFlashSaleModels(ArrayList<FlashSaleModel> flashSaleModels) {
		this.flashSaleModels = flashSaleModels;
	}

	public ArrayList<NewNHotRecommendModel> getNewRecommendModels() {
		return newRecommendModels;
	}

	public void setNewRecommendModels(
			ArrayList<NewNHotRecommendModel> newRecommendModels) {
		this.newRecommendModels = newRecommendModels;
	}

	public ArrayList<NewNHotRecommendModel> getHotRecommendModels() {
		return hotRecommendModels;
	}

	public void setHotRecommendModels(
			ArrayList<NewNHotRecommendModel> hotRecommendModels) {
		this.hotRecommendModels = hotRecommendModels;
	}

	/**
	 * Unlike the other lists, this one is created on first read, so the getter never returns null,
	 * even after setAdStrings(null).
	 */
	public ArrayList<String> getAdStrings() {
		if(adStrings==null){
			adStrings = new ArrayList<String>();
		}
		return adStrings;
	}

	public void setAdStrings(ArrayList<String> adStrings) {
		this.adStrings = adStrings;
	}

	
}
