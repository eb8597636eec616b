/*
 * Serializable holder for the free coin task list: each task carries a category code, a title, a
 * coin reward and an int completion flag.
 */
package com.ralrofen.wooplusmvp.mycoin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of free_coin: the tasks that earn free coins (category 201 share on Facebook, 202
 * on Twitter) and whether each is completed (1).
 */
public class FreeCoinBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the list keeps the response's order.
     */
    private List<FreeCoinsBean> free_coins;

    public List<FreeCoinsBean> getFree_coins() {
        return free_coins;
    }

    public void setFree_coins(List<FreeCoinsBean> free_coins) {
        this.free_coins = free_coins;
    }

    public static class FreeCoinsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Codes such as 201 and 202 tell which share a task asks for.
         */
        private int category;
        private String title;
        /**
         * The reward amount, an int with no bound checked here.
         */
        private int coin;
        /**
         * 1 marks a completed task; as an int it can hold other values, which this class does not
         * interpret.
         */
        private int completed;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getCompleted() {
            return completed;
        }

        public void setCompleted(int completed) {
            this.completed = completed;
        }
    }
}
