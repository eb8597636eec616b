/*
 * Room type converter that stores an ArrayList of strings as fastjson JSON text; reading uses the
 * raw ArrayList class, so element types follow the JSON values.
 */
package melvafen.mason.com.card.data.local;

import android.arch.persistence.room.TypeConverter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class StringListTagsConverter {

    @TypeConverter
    public static ArrayList<String> fromString(String tagsJson) {
        return  JSON.parseObject(tagsJson, ArrayList.class);
    }

    @TypeConverter
    public static String fromArrayList(ArrayList<String> tags) {
        return JSON.toJSONString(tags);
    }
}
