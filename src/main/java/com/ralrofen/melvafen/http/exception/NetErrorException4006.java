/*
 * Network error exception that records the E4006_NetworkException analytics event each time one is
 * constructed.
 */
package com.ralrofen.melvafen.http.exception;

import com.ralrofen.melvafen.utils.FlurryAgent;

public class NetErrorException4006 extends BaseNetErrorException {

	public NetErrorException4006(String msg) {
		super(msg);
		FlurryAgent.logEvent("E4006_NetworkException");
	}

}
