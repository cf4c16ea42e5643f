/*
 * Describes one shop product as a serializable record that carries names, picture and page URLs,
 * prices as text, quantities, a coupon flag and nested gift products. Gifts are themselves Product
 * objects held in a list, so a product and its gifts serialize together. Most members pass values
 * straight through. getGifts and getImages create their lists lazily, setFavorable parses a text
 * flag, and setHotPrice reformats the price it is given.
 */
package com.neu.lenovomobileshop.model;

import com.neu.lenovomobileshop.common.Commons;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable{
	private static final long serialVersionUID = 349537867999316934L;
  
    /**
     * Has no initializer, so unlike the other text fields getInnerEditText returns null until it
     * is set.
     */
    private String InnerEditText;
    /** 
     * 商品ID 
     *  
     */  
	private long productID = 0;
    /** 
     * 商品名 
     *  
     */  
    private String productName = "";  
    /** 
     * 商品数量 
     *  
     */  
    private int productNumber = 1;  
    /** 
     * 商品的赠品 
     *  
     */  
    private ArrayList<Product> gifts = null;  
    /** 
     * 商品图片URL 
     *  
     */  
    private String productPicUrl = "";  
    /** 
     * 赠品大图URL 
     *  
     */  
    private String giftPicURLLarge = ""; 
    /** 
     * 商品的媒体价 
     *  
     */  
    private String mediaPrice = "0.00";  
    /** 
     * 商品的会员价 
     *  
     */  
    private String memberPrice = "0.00";  
    /** 
     * 商品展示图集 
     *  
     */  
    private ArrayList<String> images = null;  
    /** 
     * 商品详情 
     *  */  
    private String productDetail = "";
    /** 
     * 是否支持优惠券 
     *  */  
    private boolean isFavorable = false;
    /** 
     * 抢购时间 
     *  */ 
    private long panicBuyTime = 0;
	private String activeTime = "";
	/** 
     * 购物车里商品数量 
     *  */  
    private int shoppingCartNum;
    /** 
     * 商品特性的URL 
     *  */  
    private String productFeatureUrl = "";
    /** 
     * 商品规格的URL 
     *  */  
    private String productSpecificationUrl = "";
    /** 
     * 商品咨询的URL 
     *  */  
    private String productConsultingUrl = "";    
	/** 
     * 商品咨询数量
     *  */  
    private int consultingNum;
    /** 
     * 热销价格
     *  */  
    private String hotPrice = "";
  
    private int giftNum = 0;

    /**
     * These counters and the IsRush text default to 0 or the empty string; their setters store any
     * value without checks.
     */
    private int isInventory = 0;
    private String IsRush = "";
    private int InnerAmount = 0;
    private int innerAmountInEditText = 0;
    
	public int getIsInventory() {
		return isInventory;
	}
	public int getInnerAmountInEditText() {
		return innerAmountInEditText;
	}
	public void setInnerAmountInEditText(int innerAmountInEditText) {
		this.innerAmountInEditText = innerAmountInEditText;
	}
	public void setIsInventory(int isInventory) {
		this.isInventory = isInventory;
	}
	public String getIsRush() {
		return IsRush;
	}
	public void setIsRush(String isRush) {
		IsRush = isRush;
	}
	public long getProductID() {
		return productID;
	}
	public void setProductID(long productID) {
		this.productID = productID;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public int getProductNumber() {
		return productNumber;
	}
	public void setProductNumber(int productNumber) {
		this.productNumber = productNumber;
	}
	/**
	 * Creates an empty list on first access, even after setGifts(null), so callers can add gifts
	 * directly and the additions are kept.
	 */
	public ArrayList<Product> getGifts() {
		if(gifts==null){
			gifts=new ArrayList<Product>();
		}
		return gifts;
	}
	public void setGifts(ArrayList<Product> gifts) {
		this.gifts = gifts;
	}
	public String getProductPicUrl() {
		return productPicUrl;
	}
	public void setProductPicUrl(String productPicUrl) {
		this.productPicUrl = productPicUrl;
	}
	
	public String getGiftPicURLLarge() {
		return giftPicURLLarge;
	}
	public String getMediaPrice() {
		return mediaPrice;
	}
	public void setMediaPrice(String mediaPrice) {
		this.mediaPrice = mediaPrice;
	}
	public String getMemberPrice() {
		return memberPrice;
	}
	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}
	/**
	 * Uses the same lazy creation as getGifts, so the returned image list is never null and edits
	 * to it stay on this product.
	 */
	public ArrayList<String> getImages() {
		if(images==null){
			images=new ArrayList<String>();
		}
		return images;
	}
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	public String getProductDetail() {
		return productDetail;
	}
	public void setProductDetail(String productDetail) {
		this.productDetail = productDetail;
	}
	
	/**
	 * Reports the coupon flag as 1 or 0 rather than a boolean, matching the text form that
	 * setFavorable accepts.
	 */
	public int isFavorable() {
		return isFavorable==true?1:0;
	}
	/**
	 * Parses the text form of the flag: "1" sets it true and "0" sets it false.
	 */
	public void setFavorable(String isFavorable) {
		int temp;
		try{
			temp=Integer.parseInt(isFavorable);
		}catch(Exception e){
			// Unparsable input, null included, only prints a message and returns, leaving the flag
			// as it was.
			System.out.println("是否支持优惠券格式错误！");
			return;
		}
		// Other numbers, such as "2", match no case and also leave the flag unchanged.
		switch (temp) {
		case 0:
			this.isFavorable = false;
			break;
		case 1:
			this.isFavorable = true;
			break;
		}
	}
	
	
	public long getPanicBuyTime() {
		return panicBuyTime;
	}
	public void setPanicBuyTime(long panicBuyTime) {
		this.panicBuyTime = panicBuyTime;
	}
	public String getActiveTime() {
		return activeTime;
	}
	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
	public int getShoppingCartNum() {
		return shoppingCartNum;
	}
	public void setShoppingCartNum(int shoppingCartNum) {
		this.shoppingCartNum = shoppingCartNum;
	}
	public String getProductFeatureUrl() {
		return productFeatureUrl;
	}
	public void setProductFeatureUrl(String productFeatureUrl) {
		this.productFeatureUrl = productFeatureUrl;
	}
	public String getProductSpecificationUrl() {
		return productSpecificationUrl;
	}
	public void setProductSpecificationUrl(String productSpecificationUrl) {
		this.productSpecificationUrl = productSpecificationUrl;
	}
	public String getProductConsultingUrl() {
		return productConsultingUrl;
	}
	
	public void setProductConsultingUrl(String productConsultingUrl) {
		this.productConsultingUrl = productConsultingUrl;
	}
	public int getConsultingNum() {
		return consultingNum;
	}
	
	public void setConsultingNum(int consultingNum) {
		this.consultingNum = consultingNum;
	}
	public String getHotPrice() {
		return hotPrice;
	}
	public void setHotPrice(String hotPrice) {
		// Parses the text and reformats it with the shared Commons.priceDF pattern. Non-numeric
		// text throws NumberFormatException and null throws NullPointerException, leaving hotPrice
		// as before, which is "" if it was never set.
		this.hotPrice = Commons.priceDF.format(Double.parseDouble(hotPrice));
	}
	public int getGiftNum() {
		return giftNum;
	}
	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	public int getInnerAmount() {
		return InnerAmount;
	}
	public void setInnerAmount(int innerAmount) {
		InnerAmount = innerAmount;
	}
	public String getInnerEditText() {
		return InnerEditText;
	}
	public void setInnerEditText(String innerEditText) {
		InnerEditText = innerEditText;
	}
	public void setGiftPicURLLarge(String giftPicURLLarge) {
		this.giftPicURLLarge = giftPicURLLarge;
	}
    
}
