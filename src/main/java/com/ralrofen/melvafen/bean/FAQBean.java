package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A recursive node in which faq holds child FAQBean nodes, questions holds FAQQuestion entries and
 * title names the node. One type can therefore describe both a list of sections and a single
 * section.
 */
public class FAQBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FAQBean> faq;
    private List<FAQQuestion> questions;
    private String title;

    public List<FAQBean> getFaq() {
        return faq;
    }

    public void setFaq(List<FAQBean> faq) {
        this.faq = faq;
    }

    public List<FAQQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<FAQQuestion> questions) {
        this.questions = questions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
