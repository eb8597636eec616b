/*
 * Network error exception that records the E4007_NetworkException analytics event each time one is
 * constructed.
 */
package com.ralrofen.melvafen.http.exception;

import com.ralrofen.melvafen.utils.FlurryAgent;

public class NetErrorException4007 extends BaseNetErrorException {

	public NetErrorException4007(String msg) {
		super(msg);
		FlurryAgent.logEvent("E4007_NetworkException");
	}
}
