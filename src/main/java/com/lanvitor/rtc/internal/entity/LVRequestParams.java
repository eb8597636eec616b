package com.lanvitor.rtc.internal.entity;

import org.json.JSONObject;

/**
 * Fields of the auth and join requests that LVNetHelper turns into JSON.
 */
public class LVRequestParams {
    private String appId, auth, timestamp, nonce, token, userId, sdkRoomId, isoCountryCode;
    private String model, brand, os, osType, cpuModel, cpuArc, gpu, appVersion, network;
    private int sdkVersion;
    private JSONObject ipInfo;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAuth() { return auth; }
    public void setAuth(String auth) { this.auth = auth; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getNonce() { return nonce; }
    public void setNonce(String nonce) { this.nonce = nonce; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getSdkRoomId() { return sdkRoomId; }
    public void setSdkRoomId(String sdkRoomId) { this.sdkRoomId = sdkRoomId; }
    public String getIsoCountryCode() { return isoCountryCode; }
    public void setIsoCountryCode(String isoCountryCode) { this.isoCountryCode = isoCountryCode; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getOs() { return os; }
    public void setOs(String os) { this.os = os; }
    public String getOsType() { return osType; }
    public void setOsType(String osType) { this.osType = osType; }
    public String getCpuModel() { return cpuModel; }
    public void setCpuModel(String cpuModel) { this.cpuModel = cpuModel; }
    public String getCpuArc() { return cpuArc; }
    public void setCpuArc(String cpuArc) { this.cpuArc = cpuArc; }
    public String getGpu() { return gpu; }
    public void setGpu(String gpu) { this.gpu = gpu; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getNetwork() { return network; }
    public void setNetwork(String network) { this.network = network; }
    public int getSdkVersion() { return sdkVersion; }
    public void setSdkVersion(int sdkVersion) { this.sdkVersion = sdkVersion; }
    public JSONObject getIpInfo() { return ipInfo; }
    public void setIpInfo(JSONObject ipInfo) { this.ipInfo = ipInfo; }
}
