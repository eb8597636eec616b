/*
 * Serializable holder for the assistant's message list: a list of interactions, each with an id, a
 * numeric target type, a data string, a status and a creation time.
 */
package com.ralrofen.wooplusmvp.helper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of user/helper: the system assistant's messages, newest first.
 */
public class HelpBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The order is the one the response gives; nothing in this class sorts the list.
     */
    private List<InteractionsBean> interactions;

    public List<InteractionsBean> getInteractions() {
        return interactions;
    }

    public void setInteractions(List<InteractionsBean> interactions) {
        this.interactions = interactions;
    }

    /** One assistant message: target_type 1 is an opened gift, 2 an expiring conversation. */
    public static class InteractionsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        /**
         * Chooses how data is read; values other than 1 and 2 are not distinguished in this class.
         */
        private int target_type;
        /**
         * Kept as a raw string; no parsing happens in this class.
         */
        private String data;
        /**
         * An int with no values defined in this class.
         */
        private int status;
        /**
         * A long with no unit fixed here; it stays 0 when not set.
         */
        private long created_at;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getTarget_type() {
            return target_type;
        }

        public void setTarget_type(int target_type) {
            this.target_type = target_type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }
    }
}
