/*
 * Serializable option with an id, a name and an int vote count.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentsItemOptionsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * vote_number is a primitive, so it reads 0 for an option never given a count; nothing here
     * keeps it non-negative.
     */
    private int vote_number;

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

    public int getVote_number() {
        return vote_number;
    }

    public void setVote_number(int vote_number) {
        this.vote_number = vote_number;
    }
}
