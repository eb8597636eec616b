package melvafen.mason.com.card.data.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's card in the deck (table cards). The server names the user "user_id", the table "id":
 * both name the same value. Two cards are equal when they are the same user's.
 */
@Getter
@Setter
@Entity(tableName = "cards")
public class Card implements Serializable {
    @PrimaryKey
    @NonNull
    private String id = "";
    private long birthday;
    private int gender;
    private int status;
    private double distance;
    private String display_name;
    private int age;
    private String country;
    private String state;
    private String city;
    private String address;
    @Getter(lombok.AccessLevel.NONE)
    @Setter(lombok.AccessLevel.NONE)
    private boolean is_vip;
    private double hot;
    @Getter(lombok.AccessLevel.NONE)
    @Setter(lombok.AccessLevel.NONE)
    private boolean is_hot;
    private double score;
    @Getter(lombok.AccessLevel.NONE)
    @Setter(lombok.AccessLevel.NONE)
    private boolean is_new;
    /** When the card was stored, in milliseconds. */
    private long save_at;
    /** 0 not moved yet, 1 liked, 2 passed. */
    private int likeOrPass;
    /** 1 for a card from the who-liked-me list. */
    private int sourceType;
    private long likemeCreatAt;
    private boolean likeme_delete;
    @Ignore
    private List<String> photos = new ArrayList<>();
    @Ignore
    private List<String> interests = new ArrayList<>();
    @Ignore
    private ReviewsBean reviews;

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isIs_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getUser_id() {
        return id;
    }

    public void setUser_id(String user_id) {
        this.id = user_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Card && id.equals(((Card) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Getter
    @Setter
    public static class ReviewsBean implements Serializable {
        private List<TagsBean> tags = new ArrayList<>();

        /** A review tag users gave: its key and how many gave it. */
        @Getter
        @Setter
        public static class TagsBean implements Serializable {
            private String key;
            private int number;
        }
    }
}
