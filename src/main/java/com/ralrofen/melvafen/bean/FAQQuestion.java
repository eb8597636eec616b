/*
 * Holds one question with its answer and an action string, all kept as given. It is the element
 * type of FAQBean's questions list.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class FAQQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String question;
    private String answer;
    /**
     * May be null; this type does not check it.
     */
    private String action;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
