/*
 * Groups tag counts (TagsBean) with reviews (TagsReviewsBean) and an int more field. It has no
 * logic, and either list stays null until its setter runs, so callers must check before iterating.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class TagJSONBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int more;
    private List<TagsBean> tags;
    private List<TagsReviewsBean> reviews;

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public List<TagsReviewsBean> getReviews() {
        return reviews;
    }

    public void setReviews(List<TagsReviewsBean> reviews) {
        this.reviews = reviews;
    }
}
