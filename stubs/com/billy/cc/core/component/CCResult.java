// Stand-in for CC (com.billy.cc.core.component), the component bus; called members only.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/** The answer of a component to a CC call: success flag, error message and named data. */
public class CCResult {
    /** Codes of the results that CC itself makes. */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_BUSINESS = 1;
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    public static final int CODE_ERROR_CALLBACK_NOT_INVOKED = -10;
    public static final int CODE_ERROR_TIMEOUT = -9;
    public static final int CODE_ERROR_EXCEPTION_RESULT = -4;

    private boolean success;
    private int code;
    private String errorMessage;
    private final Map<String, Object> data = new HashMap<String, Object>();

    public static CCResult success() {
        CCResult result = new CCResult();
        result.success = true;
        result.code = CODE_SUCCESS;
        return result;
    }

    public static CCResult success(String key, Object value) {
        CCResult result = success();
        result.addData(key, value);
        return result;
    }

    public static CCResult error(String message) {
        return error(CODE_ERROR_BUSINESS, message);
    }

    static CCResult error(int code, String message) {
        CCResult result = new CCResult();
        result.success = false;
        result.code = code;
        result.errorMessage = message;
        return result;
    }

    public CCResult addData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    /** The value under key, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key, T defaultValue) {
        Object value = data.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "CCResult{success=" + success + ", code=" + code + ", errorMessage=" + errorMessage + ", data=" + data + "}";
    }
}
