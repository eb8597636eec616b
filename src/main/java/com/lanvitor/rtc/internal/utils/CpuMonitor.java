/*
 * Keeps the busy and total CPU time counted by the last /proc/stat read as the baseline of a
 * sampling period, which the constructor and reset() renew.
 */
package com.lanvitor.rtc.internal.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Samples the system's CPU time from /proc/stat, where the platform offers it; reset() starts a
 * new sampling period.
 */
public class CpuMonitor {
    private static final String PROC_STAT = "/proc/stat";
    private long mLastBusy;
    private long mLastTotal;

    public CpuMonitor(Context context) {
        reset();
    }

    public static boolean isSupported() {
        return new File(PROC_STAT).canRead();
    }

    public synchronized void reset() {
        long[] s = readStat();
        mLastBusy = s[0];
        mLastTotal = s[1];
    }

    /**
     * Parses the aggregate first line: every field from index 1 adds to total, and fields 4 and 5
     * (idle and iowait) count as idle. Example: "cpu 10 0 5 80 5" gives total 100, idle 85, busy
     * 15.
     */
    private static long[] readStat() {
        try (BufferedReader r = new BufferedReader(new FileReader(PROC_STAT))) {
            String line = r.readLine();
            if (line != null && line.startsWith("cpu")) {
                String[] f = line.trim().split("\\s+");
                long total = 0, idle = 0;
                for (int i = 1; i < f.length; i++) {
                    long v = Long.parseLong(f[i]);
                    total += v;
                    if (i == 4 || i == 5) {
                        idle += v;
                    }
                }
                return new long[]{total - idle, total};
            }
        } catch (Exception ignore) {
        }
        // A failed read or parse, or a first line without the cpu prefix, gives 0 and 0.
        return new long[]{0, 0};
    }
}
