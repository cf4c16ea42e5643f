/*
 * Data for one flash-sale product: id, image url, name, flash price, intro, a second price and a
 * countdown value. Prices are kept as text, so no arithmetic or formatting happens here. Every
 * string starts empty except productFlashPrice, which is null until set.
 */
package com.neu.lenovomobileshop.model;

/**
 * FlashSaleModel.java
 * @Description  闪购 model
 */
public class FlashSaleModel {

    private String productId = "";
    private String urlString = "";
    private String productName = "";
    private String productFlashPrice;
    private String productIntro = "";
    private String mediaPrice = "";

    public String getMediaPrice() {
        return mediaPrice;
    }

    public void setMediaPrice(String mediaPrice) {
        this.mediaPrice = mediaPrice;
    }

    public String getProductIntro() {
        return productIntro;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    /**
     * Defaults to 0; this class fixes no unit and never changes the value itself, so any counting
     * down happens outside.
     */
    private long countDownTime;

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductFlashPrice() {
        return productFlashPrice;
    }

    public void setProductFlashPrice(String productFlashPrice) {
        this.productFlashPrice = productFlashPrice;
    }


}
