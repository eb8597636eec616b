/*
 * Subclass of WCommandMessage whose initContent override leaves the body empty.
 */
package com.ralrofen.im;

public class WUnMatchMessage extends WCommandMessage{

	@Override
	public void initContent() {
	}
	
}
