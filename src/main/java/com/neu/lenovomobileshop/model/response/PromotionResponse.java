/*
 * Holds a promotion list plus an activity title and content, with the inherited code and message,
 * in one instance that only getPromotionInstance can create because the constructor is private.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Promotion;

import java.util.ArrayList;

public class PromotionResponse extends Response {

    private static PromotionResponse mPromotionResponse = null;

    private ArrayList<Promotion> mPromotions = new ArrayList<Promotion>();
    /**
     * Title and content start null, not empty, until their setters run, while the promotion list
     * starts empty.
     */
    private String activityTitle;
    private String activityContent;

    /**
     * Builds the instance on the first call and returns it on each later one.
     */
    public static PromotionResponse getPromotionInstance() {
        if (mPromotionResponse == null)
            mPromotionResponse = new PromotionResponse();
        return mPromotionResponse;
    }

    private PromotionResponse() {
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public ArrayList<Promotion> getPromotions() {
        return mPromotions;
    }

    public void setPromotions(ArrayList<Promotion> aPromotions) {
        mPromotions = aPromotions;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

}
