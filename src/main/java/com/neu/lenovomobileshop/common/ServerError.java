package com.neu.lenovomobileshop.common;

/**
 * 服务端接口错误代码
 * 
 * 这里定义了服务端返回消息中的错误代码。
 * 客户端应该根据接口调用所返回的错误代码，而不是错误消息时读取有限的。
 * 
 */
public final class ServerError {
	/** 程序运行正常 */
	public static final int NO_ERROR = 0;
	
	/** 未知错误，服务器出现异常 */
	public static final int ERR_UNKNOWN = 1;
	
	/** 
	 * 服务不可用。
	 * 在程序运行过程中系统服务出现问题。请立即放弃该次操作
	 */
	public static final int ERR_SERVICE_UNAVAILABLE = 2;
	
	/**
	 * 参数错误。
	 * 接口调用时指定的参数不符合规定，
	 * 请检查各个参数，将其修改为合法的参数再调用。
	 */
	public static final int ERR_INVALID_PARAMETER = 100;
	
}
