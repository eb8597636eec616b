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
        public int notification = 255;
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
