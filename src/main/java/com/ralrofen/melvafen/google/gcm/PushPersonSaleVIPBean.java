/*
 * Field-less serializable bean held in PushBean's personSaleVIPBean slot.
 */
package com.ralrofen.melvafen.google.gcm;

import java.io.Serializable;

public class PushPersonSaleVIPBean implements Serializable{
	private static final long serialVersionUID = -4395798315366473440L;

	public PushPersonSaleVIPBean() {
		super();
	}
	
	

}
