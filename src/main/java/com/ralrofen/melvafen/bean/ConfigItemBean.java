/*
 * Holds one configuration entry as a row for the xUtils database layer. Each entry has an item and
 * a property, a key with its string value, a sort position and an update time. The annotations on
 * id and order tie those fields to the table's key and to a renamed column.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import java.io.Serializable;

public class ConfigItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private int id;
    private String item;
    private String property;
    private String key;
    private String value;
    /** Stored as the column DBCommonDao sorts the tags by. */
    @Column(column = "sort")
    private int order;
    private long updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
