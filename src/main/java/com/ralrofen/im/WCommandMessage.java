package com.ralrofen.im;

/**
 * Base of the app's command messages; a subclass puts its content fields in initContent.
 */
public abstract class WCommandMessage {

	public abstract void initContent();
}
