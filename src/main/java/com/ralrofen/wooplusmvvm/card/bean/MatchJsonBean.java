/*
 * A plain holder whose fields are named after the JSON keys, snake_case included. The object nests
 * as data, then matches, then one MatchesBean per user. A missing key leaves data, matches, id,
 * display_name or interests null, and leaves gender 0.
 */
package com.ralrofen.wooplusmvvm.card.bean;

import java.util.List;

/**
 * The like answer of the cards API: data.matches lists the users the like matched with.
 */
public class MatchJsonBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * This is null, not an empty list, when the answer carries no matches key.
         */
        private List<MatchesBean> matches;

        public List<MatchesBean> getMatches() {
            return matches;
        }

        public void setMatches(List<MatchesBean> matches) {
            this.matches = matches;
        }

        public static class MatchesBean {
            private String id;
            private String display_name;
            private int gender;
            /**
             * Interest names as plain strings; null when the key is absent.
             */
            private List<String> interests;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public List<String> getInterests() {
                return interests;
            }

            public void setInterests(List<String> interests) {
                this.interests = interests;
            }
        }
    }
}
