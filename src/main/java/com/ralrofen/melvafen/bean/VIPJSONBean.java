/*
 * Describes a VIP offer with a title, two icons, an end time, a default flag and a list of
 * commodities. Each CommoditiesBean can itself hold a commodities list of the same type, so
 * entries may nest to any depth and code that walks them must recurse or bound the depth. Prices
 * stay strings as given, and is_default appears at both levels as an int.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class VIPJSONBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String icon;
    private String sidebar_icon;
    /**
     * A long that is 0 when unset; this class does not fix its unit.
     */
    private long end_time;
    /**
     * An int rather than a boolean; nothing here makes only one offer or commodity the default.
     */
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

    /**
     * One commodity entry; identifier and original_identifier are separate strings with no link
     * enforced here.
     */
    public static class CommoditiesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String identifier;
        private String original_identifier;
        private String name;
        private String description;
        /**
         * A String, so any currency text or formatting passes through unparsed, and sorting or
         * arithmetic needs a parse first.
         */
        private String price;
        private int count;
        private int is_default;
        /**
         * Written with the full java.util.List name although List is imported; it is the same
         * type, and it makes each entry a node of a tree of commodities.
         */
        private java.util.List<CommoditiesBean> commodities;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getOriginal_identifier() {
            return original_identifier;
        }

        public void setOriginal_identifier(String original_identifier) {
            this.original_identifier = original_identifier;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public java.util.List<CommoditiesBean> getCommodities() {
            return commodities;
        }

        public void setCommodities(java.util.List<CommoditiesBean> commodities) {
            this.commodities = commodities;
        }
    }
}
