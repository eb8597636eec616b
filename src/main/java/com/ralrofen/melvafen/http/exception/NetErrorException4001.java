/*
 * Network error exception that records the E4001_NetworkException analytics event each time one is
 * constructed.
 */
package com.ralrofen.melvafen.http.exception;

import com.ralrofen.melvafen.utils.FlurryAgent;

public class NetErrorException4001 extends BaseNetErrorException {

	public NetErrorException4001(String msg) {
		super(msg);
		FlurryAgent.logEvent("E4001_NetworkException");
	}
}
