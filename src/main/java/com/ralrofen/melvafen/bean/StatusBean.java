/*
 * Carries two independent booleans, block_me and blocked, both false until set. A fixed
 * serialization version lets stored copies read back after compatible changes.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class StatusBean implements Serializable{
	private static final long serialVersionUID = -3094518543154561017L;
	private boolean block_me;
	private boolean blocked;
	public boolean isBlock_me() {
		return block_me;
	}
	public void setBlock_me(boolean block_me) {
		this.block_me = block_me;
	}
	public boolean isBlocked() {
		return blocked;
	}
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	
}
