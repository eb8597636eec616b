/*
 * Network error exception that records the E4003_NetworkException analytics event each time one is
 * constructed.
 */
package com.ralrofen.melvafen.http.exception;

import com.ralrofen.melvafen.utils.FlurryAgent;

public class NetErrorException4003 extends BaseNetErrorException {

	public NetErrorException4003(String msg) {
		super(msg);
		FlurryAgent.logEvent("E4003_NetworkException");
	}

}
