/*
 * Models a list response. The data field holds a list of entries and a more flag. Each entry has a
 * target id, a created_at long and a profile with id, display name, gender code, age and address.
 * The entries sit three levels down under getData().getList(), and data, list and profile can each
 * be null. Age is a String while gender is an int, so age needs parsing before any numeric use.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class LikeListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private java.util.List<ListBean> list;
        /**
         * Reads false when never set, so a missing value looks the same as an explicit false.
         */
        private boolean more;

        public java.util.List<ListBean> getList() {
            return list;
        }

        public void setList(java.util.List<ListBean> list) {
            this.list = list;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public static class ListBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * This and the profile's id are separate fields, and nothing here keeps them equal.
             */
            private String target_id;
            /**
             * A long that reads 0 when unset.
             */
            private long created_at;
            private ProfileBean profile;

            public String getTarget_id() {
                return target_id;
            }

            public void setTarget_id(String target_id) {
                this.target_id = target_id;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public ProfileBean getProfile() {
                return profile;
            }

            public void setProfile(ProfileBean profile) {
                this.profile = profile;
            }

            public static class ProfileBean implements Serializable {

                private static final long serialVersionUID = 1L;

                private String id;
                private String display_name;
                private int gender;
                /**
                 * A String, not an int, so "25" must go through Integer.parseInt before comparing;
                 * a non-numeric value would throw NumberFormatException.
                 */
                private String age;
                private String address;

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

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }
            }
        }
    }
}
