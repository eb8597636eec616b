package com.ralrofen.melvafen.google.gcm;

import java.io.Serializable;

/**
 * The match part of a push: id is the matched user.
 */
public class PushMatchBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
