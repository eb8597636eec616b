/*
 * A checked NetworkErrorException subtype that carries only a message.
 */
package com.ralrofen.melvafen.http;

import android.accounts.NetworkErrorException;

public class NetErrorException350 extends NetworkErrorException {

	public NetErrorException350(String msg) {
		super(msg);
	}

}
