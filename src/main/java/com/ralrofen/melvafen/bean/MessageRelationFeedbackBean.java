/*
 * Links a feedback record, by feedbackID, to the chat message identified by message_sID, with id
 * as the row key.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

public class MessageRelationFeedbackBean{
	
	/**feedback_id*/
	@Id
	private String id;
	
	/**feedback_msg_id*/
	@Column(column = "feedbackID")
	private String feedbackID;
	
	/**
	 * Holds the sID of the related MessageBean, the server-assigned message id.
	 */
	@Column(column = "message_sID")
	private String message_sID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFeedbackID() {
		return feedbackID;
	}

	public void setFeedbackID(String feedbackID) {
		this.feedbackID = feedbackID;
	}

	public String getMessage_sID() {
		return message_sID;
	}

	public void setMessage_sID(String message_sID) {
		this.message_sID = message_sID;
	}
	
}
