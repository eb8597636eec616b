/*
 * Part of the stand-in for the program's HTTP API server (see ApiServer): what the server keeps
 * in memory while it runs. Every answer is computed from this store and from the request.
 */
package com.ralrofen.apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    public static class Photo {
        public String pid;
        public String imageId;
        public String url;
    }

    public static class User {
        public String id;
        public String email;
        /** The password as the app sends it (already hashed on the device). */
        public String password;
        public String facebookToken;
        public boolean deleted;
        public long createdAt;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public final List<String> interests = new ArrayList<String>();
        public final List<Photo> photos = new ArrayList<Photo>();
        public int coins;
        /** VIP expiry in seconds; 0 when the user never had VIP. */
        public long vipExpire;
        /** NotificationsActivity's switches as bits: 1 new matches, 2 new messages; both on for a new user. */
        public int notification = 3;
        public double latitude;
        public double longitude;
        public boolean gpsClosed;
        public int matchGender;
        public int minAge = 18;
        public int maxAge = 99;
        public String dailyCoinDay;
        public int dailyCoinStreak;
        public final Set<String> freeCoinsDone = new LinkedHashSet<String>();
        public final Set<String> festivalSignIns = new LinkedHashSet<String>();
        public long likesReadUntil;

        public int gender() {
            try {
                return Integer.parseInt(fields.get("gender"));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        public String name() {
            return fields.containsKey("display_name") ? fields.get("display_name") : "";
        }

        public String photoUrl() {
            return photos.isEmpty() ? "" : photos.get(0).url;
        }

        public boolean isVip(long nowSeconds) {
            return vipExpire > nowSeconds;
        }
    }

    public static class Like {
        public final String from;
        public final String to;
        public final long at;
        public boolean hidden;

        Like(String from, String to, long at) {
            this.from = from;
            this.to = to;
            this.at = at;
        }
    }

    public static class Reply {
        public String rid;
        public String author;
        public String ref;
        public String content;
        public long at;
    }

    public static class Moment {
        public String mid;
        public String author;
        public String content;
        public long at;
        public final List<Photo> photos = new ArrayList<Photo>();
        public final Map<String, Long> likes = new LinkedHashMap<String, Long>();
        public final List<Reply> replies = new ArrayList<Reply>();
        public final Set<String> votes = new LinkedHashSet<String>();
        /** 1 for an official moment: a poll with a title and options that each user votes on once. */
        public int official;
        public String title;
        public final List<Option> options = new ArrayList<Option>();
    }

    public static class Option {
        public String id;
        public String name;
        public int votes;
    }

    public static class Notice {
        public String id;
        public String owner;
        public String type;
        public String from;
        public String content;
        public String mid;
        public long at;
        public boolean read;
    }

    public static class Poke {
        public String id;
        public String from;
        public String to;
        public String message;
        public long at;
        public boolean read;
        public boolean deleted;
    }

    public static class Gift {
        public String id;
        public String commodityId;
        public String from;
        public String to;
        public String words;
        public long at;
    }

    public static class Egg {
        public String id;
        public String owner;
        public String questionId;
        public String question;
        public String voiceUrl;
        public int period;
        public long at;
    }

    public static class EggOpen {
        public String eggId;
        public long at;
        public boolean rewarded;
        public boolean cleared;
    }

    public static class Entry {
        public String id;
        public String user;
        public String kind;
        public String target;
        public String content;
        public String extra;
        public long at;
        public boolean read;
    }

    public static class File {
        public String contentType;
        public byte[] bytes;
    }

    /** A row of the app's config (its ConfigItemBean): tags, switches and parameters; updatedAt in seconds. */
    public static class Config {
        public int id;
        public String item;
        public String property;
        public String key;
        public String value;
        public int order;
        public long updatedAt;
    }

    /** Ids start at a random thousand, so that the users of two servers (one after another) don't share ids. */
    private final AtomicLong sequence = new AtomicLong(1000L * (1 + new java.security.SecureRandom().nextInt(1000000)));

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Session token or JWT to user id. */
    public final Map<String, String> sessions = new LinkedHashMap<String, String>();
    public final Map<String, String> resetCodes = new LinkedHashMap<String, String>();
    /** Mails the server would send (a password reset code), by address. */
    public final Map<String, List<String>> outbox = new LinkedHashMap<String, List<String>>();
    public final Map<String, File> files = new LinkedHashMap<String, File>();
    public final Map<String, Photo> images = new LinkedHashMap<String, Photo>();
    public final List<Like> likes = new ArrayList<Like>();
    /** Passed users, by the user who passed them. */
    public final Map<String, Set<String>> passes = new LinkedHashMap<String, Set<String>>();
    public final Map<String, Set<String>> blocks = new LinkedHashMap<String, Set<String>>();
    public final Map<String, Moment> moments = new LinkedHashMap<String, Moment>();
    public final List<Notice> notices = new ArrayList<Notice>();
    public final List<Poke> pokes = new ArrayList<Poke>();
    public final List<Gift> gifts = new ArrayList<Gift>();
    public final Map<String, Egg> eggs = new LinkedHashMap<String, Egg>();
    /** Eggs opened, by the user who opened them. */
    public final Map<String, List<EggOpen>> eggHistory = new LinkedHashMap<String, List<EggOpen>>();
    /** Reports, feedback, visits, helper messages, logs, wishes and reviews. */
    public final List<Entry> entries = new ArrayList<Entry>();
    /** The app's config, as DBCommonDao's readers look it up (item, property, key). */
    public final List<Config> config = new ArrayList<Config>();

    {
        // the tags a chat partner is rated with (their order: the higher first), log upload, the GPS card,
        // match rate and sale switches (off), the sale's cool-down (seconds) and the egg rounds
        String[][] tags = {{"tag_positive", "friendly", "Friendly"}, {"tag_positive", "funny", "Funny"},
                {"tag_positive", "smart", "Smart"}, {"tag_positive", "honest", "Honest"}, {"tag_positive", "romantic", "Romantic"},
                {"tag_positive", "good_listener", "Good listener"}, {"tag_positive", "polite", "Polite"},
                {"tag_positive", "interesting", "Interesting"}, {"tag_neutral", "shy", "Shy"}, {"tag_neutral", "busy", "Busy"},
                {"tag_neutral", "quiet", "Quiet"}, {"tag_neutral", "slow_to_reply", "Slow to reply"},
                {"tag_negative", "rude", "Rude"}, {"tag_negative", "boring", "Boring"},
                {"tag_negative", "fake_photos", "Fake photos"}, {"tag_negative", "pushy", "Pushy"}};
        for (int i = 0; i < tags.length; i++) {
            addConfig(tags[i][0], "melvafen", tags[i][1], tags[i][2], tags.length - i);
        }
        addConfig("remote_log_enable", "melvafen", "track_gift_receive", "1", 0);
        addConfig("configuration", "android", "gps_required_for_playcard", "0", 0);
        addConfig("configuration", "android", "match_rate", "0", 0);
        addConfig("configuration", "android", "personal_sale_enabled", "0", 0);
        addConfig("personal_sale_cooldown", "android", "seconds", "21600", 0);
        addConfig("parameters", "eggs_round", "round", "5", 0);
    }

    /** Adds a row to the app's config; it counts as changed now. */
    private void addConfig(String item, String property, String key, String value, int order) {
        Config row = new Config();
        row.id = config.size() + 1;
        row.item = item;
        row.property = property;
        row.key = key;
        row.value = value;
        row.order = order;
        row.updatedAt = System.currentTimeMillis() / 1000;
        config.add(row);
    }

    public String nextId() {
        return String.valueOf(sequence.incrementAndGet());
    }

    public Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(key, set);
        }
        return set;
    }

    public Like likeOf(String from, String to) {
        for (Like like : likes) {
            if (like.from.equals(from) && like.to.equals(to)) {
                return like;
            }
        }
        return null;
    }

    public boolean blockedEitherWay(String a, String b) {
        return setOf(blocks, a).contains(b) || setOf(blocks, b).contains(a);
    }

    public List<Entry> entries(String user, String kind) {
        List<Entry> list = new ArrayList<Entry>();
        for (Entry e : entries) {
            if (e.kind.equals(kind) && (user == null || user.equals(e.user))) {
                list.add(e);
            }
        }
        return list;
    }

    public Entry addEntry(String user, String kind, String target, String content, long at) {
        Entry e = new Entry();
        e.id = nextId();
        e.user = user;
        e.kind = kind;
        e.target = target;
        e.content = content;
        e.at = at;
        entries.add(e);
        return e;
    }
}
