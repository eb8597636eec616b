/*
 * Pairs tag counts with reviews; unlike TagJSONBean the review list is named review and there is
 * no more field, so the two beans are not interchangeable.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class TagUserProfileBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TagsBean> tags;
    private List<TagsReviewsBean> review;

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public List<TagsReviewsBean> getReview() {
        return review;
    }

    public void setReview(List<TagsReviewsBean> review) {
        this.review = review;
    }
}
