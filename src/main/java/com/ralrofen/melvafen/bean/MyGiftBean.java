/*
 * Describes one gift with its commodity, gift words, an id, the sender and a send time. The send
 * time is kept as a long, while moments entries keep a string timestamp. The sender reuses the
 * moments author type.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MyGiftBean implements Serializable {
	private static final long serialVersionUID = -4589695761493077299L;
	private MyGiftCommodityBean commodity;
	private String gift_words;
	private String id;
	private MomentsItemAuthorBean sender;
	/**
	 * Defaults to 0 when never set. No unit or epoch is checked here.
	 */
	private long sent_at;
	
	public MyGiftCommodityBean getCommodity() {
		return commodity;
	}
	public void setCommodity(MyGiftCommodityBean commodity) {
		this.commodity = commodity;
	}
	public String getGift_words() {
		return gift_words;
	}
	public void setGift_words(String gift_words) {
		this.gift_words = gift_words;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public MomentsItemAuthorBean getSender() {
		return sender;
	}
	public void setSender(MomentsItemAuthorBean sender) {
		this.sender = sender;
	}
	public long getSent_at() {
		return sent_at;
	}
	public void setSent_at(long sent_at) {
		this.sent_at = sent_at;
	}
}
