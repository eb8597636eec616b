package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MarketingCampaignBeanList implements Serializable {

    private static final long serialVersionUID = 1L;

    private long timestamp;
    private List<MarketingCampaignBean> marketing_campaign;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<MarketingCampaignBean> getMarketing_campaign() {
        return marketing_campaign;
    }

    public void setMarketing_campaign(List<MarketingCampaignBean> marketing_campaign) {
        this.marketing_campaign = marketing_campaign;
    }

    public static class MarketingCampaignBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String type;
        private String title;
        private String image;
        private String url;
        private long start_time;
        private long end_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }
}
