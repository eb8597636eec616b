package com.im.imlogic;

import com.google.gson.Gson;

/**
 * The push notification that goes with a message, for a receiver that is not online.
 */
public class LVPushContent {
  private String title;
  private String body;
  private String extra;
  private String click_action;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setClick_action(String click_action) {
    this.click_action = click_action;
  }

  public String toJson() {
    return new Gson().toJson(this);
  }
}
