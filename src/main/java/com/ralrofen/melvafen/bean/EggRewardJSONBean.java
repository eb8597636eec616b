/*
 * Wraps a result with an int code, a message and a nested DataBean that carries a coin amount, a
 * vip_expire long and a type string. The outer bean only holds the nested one and nothing links
 * code to data. Callers must check both the code and a null data themselves.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class EggRewardJSONBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int coin;
        /**
         * Declared long, unlike coin, so it can hold values beyond 2147483647.
         */
        private long vip_expire;
        private String type;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public long getVip_expire() {
            return vip_expire;
        }

        public void setVip_expire(long vip_expire) {
            this.vip_expire = vip_expire;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
