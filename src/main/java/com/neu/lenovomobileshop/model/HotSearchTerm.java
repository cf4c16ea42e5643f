/*
 * Wraps one search keyword, starting as an empty string; the setter stores any value, including
 * null.
 */
package com.neu.lenovomobileshop.model;

/**
 * HotSearchTerm class
 *
 * 热搜词(HotSearchTerm)类
 */
public class HotSearchTerm {

    // 查询关键字
    private String mKeyword = "";

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String aKeyword) {
        mKeyword = aKeyword;
    }

}
