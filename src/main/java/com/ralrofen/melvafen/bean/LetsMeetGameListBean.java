/*
 * Wraps a list of UserProfileItemBean cards; the getter returns the same list object it holds,
 * which may be null.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class LetsMeetGameListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<UserProfileItemBean> cards;

    public List<UserProfileItemBean> getCards() {
        return cards;
    }

    public void setCards(List<UserProfileItemBean> cards) {
        this.cards = cards;
    }
}
