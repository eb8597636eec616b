/*
 * Models a list of albums. The top-level data list holds DataBeanX entries, each with an id, a
 * name, a count, a cover photo reference and a picture whose nested DataBean carries a url. The
 * url is reached as getPicture().getData().getUrl(), and each step of that chain can be null, so
 * every level must be checked before the next. DataBeanX and DataBean are distinct types; DataBean
 * is only the one-field url holder, not the album entry.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class FacebookAlbumsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        /**
         * A plain int; nothing ties it to the size of any list held here.
         */
        private int count;
        /**
         * Only an id is kept for the cover photo, not an image address.
         */
        private CoverPhotoBean cover_photo;
        private PictureBean picture;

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

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public CoverPhotoBean getCover_photo() {
            return cover_photo;
        }

        public void setCover_photo(CoverPhotoBean cover_photo) {
            this.cover_photo = cover_photo;
        }

        public PictureBean getPicture() {
            return picture;
        }

        public void setPicture(PictureBean picture) {
            this.picture = picture;
        }
    }

    public static class CoverPhotoBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class PictureBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
