/*
 * Nests one VisitorBean per visit row, with an inner Visitor for the visiting user. Field names
 * follow the JSON keys, snake_case included. Absent keys leave the strings and the visitor null
 * and the numbers 0.
 */
package com.ralrofen.wooplusmvvm.chat.vistor;

/**
 * Visitor rows of the chat tab's visitors list.
 */
public class VistorJSON {

    public static class VisitorBean {
        private String visitor_id;
        private String wording;
        /**
         * Kept as a raw long exactly as received; it is not converted here.
         */
        private long updated_at;
        /**
         * Null when the row's JSON has no visitor object.
         */
        private Visitor visitor;

        public String getVisitor_id() {
            return visitor_id;
        }

        public void setVisitor_id(String visitor_id) {
            this.visitor_id = visitor_id;
        }

        public String getWording() {
            return wording;
        }

        public void setWording(String wording) {
            this.wording = wording;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        public Visitor getVisitor() {
            return visitor;
        }

        public void setVisitor(Visitor visitor) {
            this.visitor = visitor;
        }

        /** The visiting user; status 6 marks an unavailable account. */
        public static class Visitor {
            private String name;
            private int status;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
