/*
 * Models an object with an id and a photos block whose data list holds DataBean entries, each with
 * an id, a picture string and a source string. This DataBean is PhotosBean.DataBean, a different
 * class from FacebookAlbumsBean.DataBean despite the shared simple name, so imports must pick the
 * right one. An entry is reached as getPhotos().getData().get(i), and photos and data can each be
 * null.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class FacebookPhotosBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private PhotosBean photos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PhotosBean getPhotos() {
        return photos;
    }

    public void setPhotos(PhotosBean photos) {
        this.photos = photos;
    }

    public static class PhotosBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String id;
            /**
             * Picture and source are separate plain strings; nothing here derives one from the
             * other.
             */
            private String picture;
            private String source;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }
        }
    }
}
