/*
 * Network error exception with no logging side effect, built from a message, a message with a
 * cause, or a cause alone.
 */
package com.ralrofen.melvafen.http.exception;

public class NetErrorLogException extends BaseNetErrorException {

	public NetErrorLogException(String msg) {
		super(msg);
	}

	public NetErrorLogException(String message, Throwable cause) {
		super(message, cause);
	}

	public NetErrorLogException(Throwable cause) {
		super(cause);
	}

}
