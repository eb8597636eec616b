/*
 * Network error exception that records the E4005_NetworkException analytics event each time one is
 * constructed.
 */
package com.ralrofen.melvafen.http.exception;

import com.ralrofen.melvafen.utils.FlurryAgent;

public class NetErrorException4005 extends BaseNetErrorException {

	public NetErrorException4005(String msg) {
		super(msg);
		FlurryAgent.logEvent("E4005_NetworkException");
	}

}
