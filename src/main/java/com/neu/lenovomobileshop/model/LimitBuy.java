/*
 * One entry of a timed-purchase list: id, picture url, title, description, gift count, original
 * price, rush price, a flag and a start time. Prices are strings, so they are shown as given
 * rather than computed. Before the setters run, numbers are 0, the flag is false and strings are
 * empty.
 */
package com.neu.lenovomobileshop.model;

/**
 * 限时购列表model
 */
public class LimitBuy {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private long id;

    public String getmPicUrl() {
        return mPicUrl;
    }

    public void setmPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public int getmGiftCounts() {
        return mGiftCounts;
    }

    /**
     * No lower bound is enforced, so a negative gift count is stored as given.
     */
    public void setmGiftCounts(int mGiftCounts) {
        this.mGiftCounts = mGiftCounts;
    }

    public String getmMediaPrice() {
        return mMediaPrice;
    }

    public void setmMediaPrice(String mMediaPrice) {
        this.mMediaPrice = mMediaPrice;
    }

    public String getmPanicBuyPrice() {
        return mPanicBuyPrice;
    }

    public void setmPanicBuyPrice(String mPanicBuyPrice) {
        this.mPanicBuyPrice = mPanicBuyPrice;
    }

    public boolean ismIsFavorable() {
        return mIsFavorable;
    }

    public void setmIsFavorable(boolean mIsFavorable) {
        this.mIsFavorable = mIsFavorable;
    }

    public long getmLimitTime() {
        return mLimitTime;
    }

    /**
     * Stores any long without checking it against the current time; its unit is not fixed here.
     */
    public void setmLimitTime(long mLimitTime) {
        this.mLimitTime = mLimitTime;
    }


    private String mPicUrl = "";
    private String mTitle = "";
    private String mDescription = "";
    // 赠品数
    private int mGiftCounts ;
    // 原价
    private String mMediaPrice = "";
    // 抢购价
    private String mPanicBuyPrice = "";
    // 是否"变美"一族产品
    private boolean mIsFavorable;
    // 开抢时间
    private long mLimitTime;
}
