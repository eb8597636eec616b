/*
 * Network error exception that records the E4008_NetworkException analytics event each time one is
 * constructed.
 */
package com.ralrofen.melvafen.http.exception;

import com.ralrofen.melvafen.utils.FlurryAgent;

public class NetErrorException4008 extends BaseNetErrorException {

	public NetErrorException4008(String msg) {
		super(msg);
		FlurryAgent.logEvent("E4008_NetworkException");
	}

}
