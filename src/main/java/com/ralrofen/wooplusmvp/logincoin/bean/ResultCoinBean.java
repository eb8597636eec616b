package com.ralrofen.wooplusmvp.logincoin.bean;

import java.io.Serializable;

/**
 * The answer of a daily coin claim: the coins received.
 */
public class ResultCoinBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private DailyCoinBean.CoinsBean daily_coin;

    public DailyCoinBean.CoinsBean getDaily_coin() {
        return daily_coin;
    }

    public void setDaily_coin(DailyCoinBean.CoinsBean daily_coin) {
        this.daily_coin = daily_coin;
    }
}
