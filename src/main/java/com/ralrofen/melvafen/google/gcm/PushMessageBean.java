package com.ralrofen.melvafen.google.gcm;

import java.io.Serializable;

/**
 * The message part of a push: id is the sender (the conversation to open), message_id the server
 * id of the message, created_at when it was sent.
 */
public class PushMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String message_id;
	private long created_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public long getCreated_at() {
		return created_at;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}
}
