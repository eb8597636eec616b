/*
 * Room type converter that stores a Card.ReviewsBean as fastjson JSON text and rebuilds the object
 * from that text on read.
 */
package melvafen.mason.com.card.data.local;

import android.arch.persistence.room.TypeConverter;

import com.alibaba.fastjson.JSON;

import melvafen.mason.com.card.data.bean.Card;

public class ReviewsBeanTagsConverter {

    @TypeConverter
    public static Card.ReviewsBean fromString(String tagsJson) {
        return  JSON.parseObject(tagsJson, Card.ReviewsBean.class);
    }

    @TypeConverter
    public static String fromArrayList(Card.ReviewsBean tags) {
        return JSON.toJSONString(tags);
    }
}
