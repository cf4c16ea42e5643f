/*
 * Holds a list of PromotionEPP items with the inherited code and message, shared through one
 * instance built on the first call to getPromotionInstance.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.PromotionEPP;

import java.util.ArrayList;

public class PromotionEPPResponse extends Response{

    private static PromotionEPPResponse mPromotionResponse = null;

    private ArrayList<PromotionEPP> promotionEPPs = new ArrayList<PromotionEPP>();

    /**
     * Later calls return the same object; the class has no private constructor, so new still makes
     * independent instances.
     */
    public static PromotionEPPResponse getPromotionInstance() {
        if (mPromotionResponse == null)
            mPromotionResponse = new PromotionEPPResponse();
        return mPromotionResponse;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public ArrayList<PromotionEPP> getPromotionEPPs() {
        return promotionEPPs;
    }

    public void setPromotionEPPs(ArrayList<PromotionEPP> promotionEPPs) {
        this.promotionEPPs = promotionEPPs;
    }
}
