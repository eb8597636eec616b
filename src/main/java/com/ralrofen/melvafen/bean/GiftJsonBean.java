/*
 * Pairs an int coin amount with a list of GiftGoodsBean items. The getter returns the very list
 * object it holds, which may be null.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class GiftJsonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int coin;
    private List<GiftGoodsBean> commoditys;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public List<GiftGoodsBean> getCommoditys() {
        return commoditys;
    }

    public void setCommoditys(List<GiftGoodsBean> commoditys) {
        this.commoditys = commoditys;
    }
}
