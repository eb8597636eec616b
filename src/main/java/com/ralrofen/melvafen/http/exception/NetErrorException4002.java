/*
 * Network error exception that records the E4002_NetworkException analytics event each time one is
 * constructed.
 */
package com.ralrofen.melvafen.http.exception;

import com.ralrofen.melvafen.utils.FlurryAgent;

public class NetErrorException4002 extends BaseNetErrorException {

	public NetErrorException4002(String msg) {
		super(msg);
		FlurryAgent.logEvent("E4002_NetworkException");
	}
}
