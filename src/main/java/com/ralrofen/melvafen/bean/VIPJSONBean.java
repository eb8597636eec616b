package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class VIPJSONBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String icon;
    private String sidebar_icon;
    private long end_time;
    private int is_default;
    private List<CommoditiesBean> commodities;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSidebar_icon() {
        return sidebar_icon;
    }

    public void setSidebar_icon(String sidebar_icon) {
        this.sidebar_icon = sidebar_icon;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public List<CommoditiesBean> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<CommoditiesBean> commodities) {
        this.commodities = commodities;
    }

    public static class CommoditiesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String sku;
        private String name;
        private String price;
        private int month;
        private int is_default;
        private String discount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }
}
