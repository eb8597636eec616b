package com.ralrofen.wooplusmvp.logincoin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of daily_coin: today's index (day, zero-based), whether today's coins are received
 * (1) and the seven daily tiles.
 */
public class DailyCoinBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int day;
    private int received;
    private List<CoinsBean> coins;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public List<CoinsBean> getCoins() {
        return coins;
    }

    public void setCoins(List<CoinsBean> coins) {
        this.coins = coins;
    }

    /** One day's tile: its coin number and the factor (1, or more for VIP). */
    public static class CoinsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int day;
        private int number;
        private int factor;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getFactor() {
            return factor;
        }

        public void setFactor(int factor) {
            this.factor = factor;
        }
    }
}
