/*
 * Mirrors a search response: a top-level int more, a ready list of UserProfileItemBean and a
 * nested data block whose list entries carry raw user fields. ListBean.toUserProfileItemBean turns
 * one such entry into a UserProfileItemBean keyed by user_id, so nested results can be used like
 * search_list entries. All three classes are plain Serializable beans with no validation, so any
 * field that is never set stays null, 0 or false.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class SearchListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int here while DataBean.more is a boolean; they are separate fields and nothing in this
     * class keeps them in step.
     */
    private int more;
    /**
     * Already in profile form; nothing here merges it with data.list.
     */
    private List<UserProfileItemBean> search_list;
    private DataBean data;

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public List<UserProfileItemBean> getSearch_list() {
        return search_list;
    }

    public void setSearch_list(List<UserProfileItemBean> search_list) {
        this.search_list = search_list;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nested block whose entries become profiles only through ListBean.toUserProfileItemBean.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<ListBean> list;
        private boolean more;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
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

            private String user_id;
            private String display_name;
            private int gender;
            private String age;
            private String address;
            private String photo_url;
            private int is_vip;
            private List<String> interests;

            /** The search result as the profile bean the cards and profile screens take. */
            public UserProfileItemBean toUserProfileItemBean() {
                // user_id goes through the constructor and every other field is copied one by one
                // below, so a field added to ListBean is lost in the conversion unless it is also
                // copied here.
                UserProfileItemBean bean = new UserProfileItemBean(user_id);
                bean.setDisplay_name(display_name);
                bean.setGender(gender);
                bean.setAge(age);
                bean.setAddress(address);
                bean.setPhoto_url(photo_url);
                bean.setIs_vip(is_vip);
                bean.setInterests(interests);
                return bean;
            }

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

            public String getPhoto_url() {
                return photo_url;
            }

            public void setPhoto_url(String photo_url) {
                this.photo_url = photo_url;
            }

            public int getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(int is_vip) {
                this.is_vip = is_vip;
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
