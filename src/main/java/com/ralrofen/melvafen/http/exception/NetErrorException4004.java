/*
 * Network error exception that records the E4004_NetworkException analytics event each time one is
 * constructed.
 */
package com.ralrofen.melvafen.http.exception;

import com.ralrofen.melvafen.utils.FlurryAgent;

public class NetErrorException4004 extends BaseNetErrorException {

	public NetErrorException4004(String msg) {
		super(msg);
		FlurryAgent.logEvent("E4004_NetworkException");
	}

}
