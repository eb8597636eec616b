/*
 * Serializable result that pairs a gift with its receiver. The gift holds an id, gift words and a
 * commodity with id, name and image url. The receiver holds a user id, a display name and an int
 * gender. Each level is a static nested serializable holder, so the whole tree serializes together
 * and each part can be built on its own.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class OpenGiftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both gift and receiver are null until set.
     */
    private GiftBean gift;
    private ReceiverBean receiver;

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public ReceiverBean getReceiver() {
        return receiver;
    }

    public void setReceiver(ReceiverBean receiver) {
        this.receiver = receiver;
    }

    /**
     * The commodity sits one level deeper, so a reader goes through
     * getGift().getCommodity().getName() and must check each step for null.
     */
    public static class GiftBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String gift_words;
        private CommodityBean commodity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGift_words() {
            return gift_words;
        }

        public void setGift_words(String gift_words) {
            this.gift_words = gift_words;
        }

        public CommodityBean getCommodity() {
            return commodity;
        }

        public void setCommodity(CommodityBean commodity) {
            this.commodity = commodity;
        }

        /**
         * Its fields match MyGiftCommodityBean without type, but it is a separate class, so values
         * must be copied field by field between the two.
         */
        public static class CommodityBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String id;
            private String name;
            private String image_url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }
        }
    }

    /**
     * Receiver summary whose fields match MomentsRelatedDataBean, though it is a distinct type.
     */
    public static class ReceiverBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String user_id;
        private String display_name;
        /**
         * An int gender, 0 when unset.
         */
        private int gender;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }
}
