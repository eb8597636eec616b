package melvafen.mason.com.egg.data.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The answer of GET egg: {"code", "data": {"egg_id", "kind" (user, voice, vip, coin, empty),
 * "data": {"user", "voice", "coin"}}}.
 */
@Getter
@Setter
public class EggJSONBean implements Serializable {
    private int code;
    private String message;
    private DataBeanX data;

    @Getter
    @Setter
    public static class DataBeanX implements Serializable {
        private String egg_id;
        private String kind;
        private DataBean data;
    }

    @Getter
    @Setter
    public static class DataBean implements Serializable {
        private UserBean user;
        private VoiceBean voice;
        private Integer coin;
    }

    @Getter
    @Setter
    public static class UserBean implements Serializable {
        private String user_id;
        private String display_name;
        private int gender;
        private int age;
        private double distance;
        private String country;
        private String state;
        private String city;
    }

    @Getter
    @Setter
    public static class VoiceBean implements Serializable {
        private String voice_id;
        private String url;
        /** The recording's length in seconds. */
        private int period;
        /** The question's event name, as in the bundled question list. */
        private String question;
        private long created_at;
    }
}
