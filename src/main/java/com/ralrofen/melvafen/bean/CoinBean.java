/*
 * Holds a user's promotion code, reward and coin count. Static listeners let other code watch the
 * coin count of the coin bean held by the current session.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoinBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String promotion_code;
    private int promotion_reward;
    private int coin_number;

    /**
     * Static and copy-on-write, so a listener can be added or removed while another thread is
     * running the list without breaking that loop.
     */
    private static final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

    /**
     * Runs each listener (on the caller's thread) whenever the signed-in user's coin balance
     * changes; a bean that is not the session's (one being parsed from a reply) tells no one.
     */
    public static void addChangeListener(Runnable listener) {
        // Duplicates are skipped, so a listener added twice still runs once per change.
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public static void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    public int getCoin_number() {
        return coin_number;
    }

    public void setCoin_number(int coin_number) {
        // Setting the same count again notifies no one: 5 to 5 runs nothing, while 5 to 7 runs
        // each listener once.
        boolean changed = this.coin_number != coin_number;
        this.coin_number = coin_number;
        SessionBean session = SessionBean.getSessionBean();
        if (changed && session != null && session.getSession() != null && session.getSession().getCoin() == this) {
            for (Runnable r : changeListeners) {
                r.run();
            }
        }
    }

    public String getPromotion_code() {
        return promotion_code;
    }

    public void setPromotion_code(String promotion_code) {
        this.promotion_code = promotion_code;
    }

    public int getPromotion_reward() {
        return promotion_reward;
    }

    public void setPromotion_reward(int promotion_reward) {
        this.promotion_reward = promotion_reward;
    }
}
