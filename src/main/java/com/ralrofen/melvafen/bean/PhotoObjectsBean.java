/*
 * Serializable photo record with two ids, a url, an int status, an int main-photo flag, and an
 * optional decoded Bitmap held only in memory.
 */
package com.ralrofen.melvafen.bean;

import android.graphics.Bitmap;
import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class PhotoObjectsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pid;
    private String image_id;
    private String url;
    private int status;
    /**
     * Held as an int, not a boolean; this class does not restrict it to 0 and 1.
     */
    private int is_mainphoto;
    /**
     * Setting serialize and deserialize to false keeps fastjson from writing or reading the
     * bitmap, and transient keeps Java serialization from writing it. After either round trip
     * bitmap is null and must be loaded again.
     */
    @JSONField(serialize = false, deserialize = false)
    private transient Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_mainphoto() {
        return is_mainphoto;
    }

    public void setIs_mainphoto(int is_mainphoto) {
        this.is_mainphoto = is_mainphoto;
    }
}
