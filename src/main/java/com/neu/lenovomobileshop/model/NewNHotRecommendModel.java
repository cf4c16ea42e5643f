/*
 * One recommended product as four strings: id, image url, name and VIP price. The first three
 * start empty; vipPrice stays null until set, and the accessors do no validation.
 */
package com.neu.lenovomobileshop.model;

public class NewNHotRecommendModel {

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    private String productID = "";

    private String urlString = "";

    private String productName = "";

    private String vipPrice;
}
