/*
 * A read-only holder of the auth and join request fields that LVNetHelper reads through getters;
 * no setters are declared in this class.
 */
package com.lanvitor.rtc.internal.entity;

import org.json.JSONObject;

/**
 * Fields of the auth and join requests that LVNetHelper turns into JSON; the engine fills them.
 */
public class LVRequestParams {
    /**
     * With nothing assigned here, every String field starts as null and sdkVersion starts at 0.
     */
    private String appId, auth, timestamp, nonce, token, userId, sdkRoomId, isoCountryCode;
    private String model, brand, os, osType, cpuModel, cpuArc, gpu, appVersion, network;
    private int sdkVersion;
    /**
     * Kept as a JSONObject, so it can go into a request as a nested object rather than as a
     * string.
     */
    private JSONObject ipInfo;

    public String getAppId() { return appId; }
    public String getAuth() { return auth; }
    public String getTimestamp() { return timestamp; }
    public String getNonce() { return nonce; }
    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public String getSdkRoomId() { return sdkRoomId; }
    public String getIsoCountryCode() { return isoCountryCode; }
    public String getModel() { return model; }
    public String getBrand() { return brand; }
    public String getOs() { return os; }
    public String getOsType() { return osType; }
    public String getCpuModel() { return cpuModel; }
    public String getCpuArc() { return cpuArc; }
    public String getGpu() { return gpu; }
    public String getAppVersion() { return appVersion; }
    public String getNetwork() { return network; }
    public int getSdkVersion() { return sdkVersion; }
    public JSONObject getIpInfo() { return ipInfo; }
}
