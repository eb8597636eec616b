package com.im.imlogic;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON to and from the IM SDK's models.
 */
public class IMJsonHelper {
  private static final Gson GSON = new Gson();

  /** The model read from json, or null when json is not an object of that shape. */
  public static Object modelFromJson(String json, Class<?> clazz) {
    try {
      return GSON.fromJson(json, clazz);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String toJson(Object model) {
    return GSON.toJson(model);
  }

  /** A flat JSON object as strings by key; null when json is not an object. */
  public static Map<String, String> toStringKVMap(String json) {
    try {
      JsonElement element = new JsonParser().parse(json);
      if (!element.isJsonObject()) {
        return null;
      }
      Map<String, String> map = new HashMap<>();
      JsonObject object = element.getAsJsonObject();
      for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
        JsonElement value = entry.getValue();
        map.put(entry.getKey(), value.isJsonNull() ? null
                : (value.isJsonPrimitive() ? value.getAsString() : value.toString()));
      }
      return map;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
