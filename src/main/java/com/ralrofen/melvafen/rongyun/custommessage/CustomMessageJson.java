/*
 * Shared helpers the custom message classes use to turn payload bytes into a JSONObject and back
 * as UTF-8, to leave null fields out when writing, and to read absent or null keys as null.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the JSON body that each custom Rong message encodes to.
 */
final class CustomMessageJson {

    private CustomMessageJson() {
    }

    static JSONObject read(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // Unreadable or empty bytes give an empty object, so the reading constructor ends with
            // its fields at null or 0 instead of throwing.
            return new JSONObject();
        }
    }

    static byte[] write(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    static void put(JSONObject json, String key, Object value) {
        // A null value writes no key; readers then get null from optString, or 0 from optInt and
        // optLong.
        if (value == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String optString(JSONObject json, String key) {
        // The null fallback covers a missing key; isNull also catches an explicit JSON null.
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
