/*
 * Holds one shop order as a serializable record: IDs, time strings, its product list, a
 * preformatted total, logistics details and an integer status code. The public constants from -1
 * to 20 are the status codes, and each one combines a payment or refund state with a delivery or
 * return state. getText turns the stored code into a display label. The setters store any value
 * without checks, so any int can be held as the status.
 */
package com.neu.lenovomobileshop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable  {
		/**
		 * Fallback code; getText gives it the same 其他 ("other") label as any value without its own
		 * case.
		 */
		public static final int ORDER_ELSE=-1;
		public static final int ORDER_CANCELLED=0;   //取消订单
		public static final int ORDER_WAIT2PAY=1;	     //等待付款
		public static final int ORDER_WAIT2SEND=2;	//等待发货
		public static final int ORDER_WAIT2SENT=3;	//等待收货（已发货）
		public static final int ORDER_COMPLETED=4;	//已完成
		/**
		 * Codes 5 to 20 pair a partial or full payment or refund with a partial or full delivery
		 * or return, as the labels in getText spell out.
		 */
		public static final int ORDER_PARTPAID_PARTSENT=5;
		public static final int ORDER_PARTPAID_SENT=6;
		public static final int ORDER_PARTPAID_PARTBACK=7;
		public static final int ORDER_PARTPAID_BACK=8;
		public static final int ORDER_PAID_PARTSENT=9;
		public static final int ORDER_PAID_PARTBACK=10;
		public static final int ORDER_PAID_BACK=11;
		public static final int ORDER_PARTDRAWBACK_SENT=12;
		public static final int ORDER_PARTDRAWBACK_PARTSENT=13;
		public static final int ORDER_DRAWBACK_PARTSENT=14;
		public static final int ORDER_DRAWBACK_SENT=15;
		public static final int ORDER_PARTDRAWBACK_PARTBACK=16;
		public static final int ORDER_PARTDRAWBACK_BACK=17;
		public static final int ORDER_PARTPAID_WAIT2SEND=18;
		public static final int ORDER_DRAWBACK_PARTBACK=19;
		public static final int ORDER_DRAWBACK_BACK=20;
		
		
	/**
	 * Must stay unchanged for instances written earlier to deserialize; Product is also
	 * Serializable, so the products list is written along with the order.
	 */
	private static final long serialVersionUID = -8476454350290311047L;
	private int productNum;
	private int giftNum;
	private long orderID;
	private String orderNumber;
	private String orderTime="";
	/**
	 * Starts as an empty list, so getProducts returns null only after setProducts(null); the
	 * getter hands out this same list, so a caller's edits change the order.
	 */
	private ArrayList<Product>products=new ArrayList<Product>();
	/**
	 * The total is kept as preformatted text; nothing in this class parses or adds it up.
	 */
	private String sum="0.00";
	private String dealTime="";//交易完成时间
	/**
	 * Defaults to 0, which is ORDER_CANCELLED, so getText on an order whose status was never set
	 * returns the cancelled label.
	 */
	private int orderStatus=0;
	private String logisticCompany="";
	private long logisticNumber=0;
	private String sentTime="";
	private int distributionMethod=0;
	/**
	 * @return the productNum
	 */
	public int getProductNum() {
		return productNum;
	}
	/**
	 * @param productNum the productNum to set
	 */
	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}
	/**
	 * @return the giftNum
	 */
	public int getGiftNum() {
		return giftNum;
	}
	/**
	 * @param giftNum the giftNum to set
	 */
	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	
	public long getOrderID() {
		return orderID;
	}
	public void setOrderID(long orderID) {
		this.orderID = orderID;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public ArrayList<Product> getProducts() {
		return products;
	}
	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	
	
	public String getLogisticCompany() {
		return logisticCompany;
	}
	public void setLogisticCompany(String thirdName) {
		this.logisticCompany = thirdName;
	}
	public long getLogisticNumber() {
		return logisticNumber;
	}
	public void setLogisticNumber(long logisticNumber) {
		this.logisticNumber = logisticNumber;
	}
	
	public String getSentTime() {
		return sentTime;
	}
	public void setSentTime(String sentTime) {
		this.sentTime = sentTime;
	}
	/**
	 * @return the distributionMethod
	 */
	public int getDistributionMethod() {
		return distributionMethod;
	}
	/**
	 * @param distributionMethod the distributionMethod to set
	 */
	public void setDistributionMethod(int distributionMethod) {
		this.distributionMethod = distributionMethod;
	}
	/**
	 * @return the dealTime
	 */
	public String getDealTime() {
		return dealTime;
	}
	/**
	 * @param dealTime the dealTime to set
	 */
	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}
	/**
	 * @return the orderStatus
	 */
	public int getOrderStatus() {
		return orderStatus;
	}
	/**
	 * @param orderStatus the orderStatus to set
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * Maps orderStatus to its label with one case per constant; for example status 9
	 * (ORDER_PAID_PARTSENT) gives 已支付部分发货, and an unknown value such as 42 drops to default and
	 * gives 其他.
	 */
	public String getText(){
		String buf="";
		switch (orderStatus) {
		case ORDER_CANCELLED:
			buf="已取消";
			break;
		case ORDER_COMPLETED:
			buf="完成";
			break;
		case ORDER_WAIT2PAY:
			buf="待支付";
			break;
		case ORDER_WAIT2SEND:
			buf="已支付（待发货）";
			break;
		case ORDER_WAIT2SENT:
			buf="已支付（已发货）";
			break;
			
		// default sits mid-switch, but Java only takes it when no case matches, so the cases after
		// it still work; each break stops fall-through into the next label.
		case ORDER_ELSE:
		default:
			buf="其他";
			break;
		case ORDER_PARTPAID_PARTSENT:
			buf="部分支付部分发货";
			break;
		case ORDER_PARTPAID_SENT:
			buf="部分支付已发货";
			break;
		case ORDER_PARTPAID_PARTBACK:
			buf="部分支付部分退货";
			break;
		case ORDER_PARTPAID_BACK:
			buf="部分支付已退货";
			break;
		case ORDER_PAID_PARTSENT:
			buf="已支付部分发货";
			break;
		case ORDER_PAID_PARTBACK:
			buf="已支付部分退货";
			break;
		case ORDER_PAID_BACK:
			buf="已支付已退货";
			break;
		case ORDER_PARTDRAWBACK_SENT:
			buf="部分退款已发货";
			break;
		case ORDER_PARTDRAWBACK_PARTSENT:
			buf="部分退款部分发货";
			break;
		case ORDER_DRAWBACK_PARTSENT:
			buf="已退款部分发货";
			break;
		case ORDER_DRAWBACK_SENT:
			buf="已退款已发货";
			break;
		case ORDER_PARTDRAWBACK_PARTBACK:
			buf="部分退款部分退货";
			break;
		case ORDER_PARTDRAWBACK_BACK:
			buf="部分退款已退货";
			break;
		case ORDER_PARTPAID_WAIT2SEND:
			buf="部分支付待发货";
			break;
		case ORDER_DRAWBACK_PARTBACK:
			buf="已退款部分退货";
			break;
		case ORDER_DRAWBACK_BACK:
			buf="已退款已退货";
			break;
		
		}
		return buf;
	}
	
}
