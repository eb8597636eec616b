/*
 * Network error type that only passes its message to NetworkErrorException.
 */
package com.ralrofen.exception;

import android.accounts.NetworkErrorException;

public class CaptivePortalException extends NetworkErrorException {

	public CaptivePortalException(String message) {
		super(message);
	}

}
