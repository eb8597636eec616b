package com.lanvitor.rtc.internal.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Counters of one processor over one stats period, keyed by stream type, endpoint (input or
 * output), action (kept or dropped) and unit (frames or bytes).
 */
public class QosStats {

    public enum Endpoint {
        INPUT,
        OUTPUT
    }

    public enum Action {
        KEEP,
        DROP
    }

    public enum Unit {
        FRAME,
        BYTE
    }

    private final Map<String, Long> mCounts;

    QosStats(Map<String, Long> counts) {
        mCounts = new HashMap<>(counts);
    }

    static String key(Frame.StreamType type, Endpoint endpoint, Action action, Unit unit) {
        return type + "/" + endpoint + "/" + action + "/" + unit;
    }

    public long get(Frame.StreamType type, Endpoint endpoint, Action action, Unit unit) {
        Long v = mCounts.get(key(type, endpoint, action, unit));
        return v == null ? 0 : v;
    }
}
