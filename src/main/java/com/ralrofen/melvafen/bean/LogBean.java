/*
 * Serializable record of one logged event: an event name, a timestamp, device and app descriptors,
 * network and country code, plus an open map of extra parameters. Fields are set one at a time
 * through setters and read back unchanged; nothing is checked or derived.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String event;
    /**
     * A primitive long, so an event whose time was never set reports 0.
     */
    private long timestamp;
    private String device_id;
    private String device_type;
    private String os_version;
    private String app_version;
    private String app_build;
    private String network;
    private String country_iso;
    /**
     * Starts as an empty HashMap, so callers can put entries without a null check. Values are
     * typed Object, and Java serialization of the bean throws NotSerializableException if any
     * value is not serializable.
     */
    private Map<String, Object> parameters = new HashMap<>();

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_build() {
        return app_build;
    }

    public void setApp_build(String app_build) {
        this.app_build = app_build;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getCountry_iso() {
        return country_iso;
    }

    public void setCountry_iso(String country_iso) {
        this.country_iso = country_iso;
    }

    /**
     * Returns the live map, not a copy, so entries that callers put change this bean directly.
     */
    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Replaces the map outright. Passing null undoes the empty default, and later callers of
     * getParameters then get null.
     */
    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
