package com.neu.lenovomobileshop.share;

/**
 * A sign-in token; empty or null fields mean "not authorised".
 */
public class AuthData {

	/**
	 * AccessTokenKeeper fills and reads these under keys named after the service.
	 */
	public String accessToken;
	public String userId;
	/** When the token expires, in milliseconds since 1970. */
	public String expiresTime;
}
