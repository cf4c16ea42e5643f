/*
 * Carries the reply to submitting an order: result code, message, an integer amount and a list of
 * OrderSubmitReturn entries. One lazily made instance is shared, so each submission's values
 * replace the previous one's.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.OrderSubmitReturn;

import java.util.ArrayList;

/**
 * 提交订单request返回数据
 */
public class CommitOrderResponse extends Response {
	private static CommitOrderResponse mCommitOrderResponse;			//提交订单对象
    private int innerAmount;
    /**
     * Starts as an empty list, so getOrderSubmitReturns is non-null until a setter passes null.
     * The setter stores the caller's list object itself, not a copy.
     */
    private ArrayList<OrderSubmitReturn> orderSubmitReturns = new ArrayList<OrderSubmitReturn>();//不同型号的产品集
	
	//实现单例
	public static CommitOrderResponse getCommitOrderInstance(){
		if(mCommitOrderResponse==null){
			mCommitOrderResponse = new CommitOrderResponse();
		}
		return mCommitOrderResponse;
	}
	
	private CommitOrderResponse(){
	}

	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}

	public ArrayList<OrderSubmitReturn> getOrderSubmitReturns() {
		return orderSubmitReturns;
	}

	public void setOrderSubmitReturns(
			ArrayList<OrderSubmitReturn> orderSubmitReturns) {
		this.orderSubmitReturns = orderSubmitReturns;
	}




	public int getInnerAmount() {
		return innerAmount;
	}




	public void setInnerAmount(int innerAmount) {
		this.innerAmount = innerAmount;
	}

	
	
	
}
