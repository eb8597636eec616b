/*
 * Serializable tree for a list of marketing campaigns. The outer bean holds a timestamp and the
 * campaign list. Each campaign holds an id, a url, a begin time, a data bean with a detail url,
 * and a list of entrance beans with an image url and appear and disappear times. Every level is a
 * plain getter and setter holder; nothing orders or filters the entries, or checks the times
 * against each other.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MarketingCampaignBeanList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when unset; this code does not fix its unit.
     */
    private long timestamp;
    /**
     * Null until set, with no empty-list default, so iterating it needs a null check.
     */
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

    /**
     * One campaign. It is a static nested class, so it can be built without an outer instance, and
     * it is Serializable itself because the outer list serializes its elements.
     */
    public static class MarketingCampaignBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String url;
        /**
         * A primitive long, so it reads 0 if never set.
         */
        private long begin;
        private DataBean data;
        /**
         * Uses the fully qualified java.util.List, which is the same type as the imported List.
         */
        private java.util.List<EntranceBean> entrance;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getBegin() {
            return begin;
        }

        public void setBegin(long begin) {
            this.begin = begin;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public java.util.List<EntranceBean> getEntrance() {
            return entrance;
        }

        public void setEntrance(java.util.List<EntranceBean> entrance) {
            this.entrance = entrance;
        }

        /**
         * One entrance slot of a campaign. Its int entrance field shares its name with the
         * enclosing list, so getEntrance here returns an int while getEntrance on
         * MarketingCampaignBean returns the list.
         */
        public static class EntranceBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private int entrance;
            private String image_url;
            /**
             * appear_at and disappear_at are stored as given; nothing here requires appear_at to
             * come before disappear_at.
             */
            private long appear_at;
            private long disappear_at;

            public int getEntrance() {
                return entrance;
            }

            public void setEntrance(int entrance) {
                this.entrance = entrance;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public long getAppear_at() {
                return appear_at;
            }

            public void setAppear_at(long appear_at) {
                this.appear_at = appear_at;
            }

            public long getDisappear_at() {
                return disappear_at;
            }

            public void setDisappear_at(long disappear_at) {
                this.disappear_at = disappear_at;
            }
        }

        /**
         * Holds only the detail url as its own serializable type, which the campaign references
         * through data.
         */
        public static class DataBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String detail_url;

            public String getDetail_url() {
                return detail_url;
            }

            public void setDetail_url(String detail_url) {
                this.detail_url = detail_url;
            }
        }
    }
}
