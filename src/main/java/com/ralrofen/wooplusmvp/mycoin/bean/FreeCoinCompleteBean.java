package com.ralrofen.wooplusmvp.mycoin.bean;

import java.io.Serializable;

/**
 * The answer of a free coin claim: "success" and the coins gained.
 */
public class FreeCoinCompleteBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private int coin;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
