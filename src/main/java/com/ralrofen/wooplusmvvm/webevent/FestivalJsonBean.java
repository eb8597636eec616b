package com.ralrofen.wooplusmvvm.webevent;

/**
 * The festival entry answer: code 200 on success; data names the event (event_slug) and the page state
 * to link to (link_to, e.g. "vip" or "detail").
 */
public class FestivalJsonBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String event_slug;
        private String link_to;

        public String getEvent_slug() {
            return event_slug;
        }

        public void setEvent_slug(String event_slug) {
            this.event_slug = event_slug;
        }

        public String getLink_to() {
            return link_to;
        }

        public void setLink_to(String link_to) {
            this.link_to = link_to;
        }
    }
}
