package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class SearchListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int more;
    private List<UserProfileItemBean> search_list;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String user_id;
        private String display_name;
        private int gender;
        private String age;
        private String photo_url;
        private String city;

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

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
