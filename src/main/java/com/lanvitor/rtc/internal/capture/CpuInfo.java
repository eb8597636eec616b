/*
 * Reads /proc/cpuinfo once, in the constructor of a lazily created singleton, and keeps what it
 * finds. That covers the processor name and its first word, the count of processor entries, the
 * architecture version, a bit set of CPU features, BogoMIPS and the hardware name. Each line is
 * tried against the patterns in a fixed order, and the first match wins. The is* methods answer
 * from these parsed values. getInfomation joins several of them with a capture size, set
 * separately through setCaptureResotion, into one underscore-separated string.
 */
package com.lanvitor.rtc.internal.capture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfo {

    /**
     * mCPUFamily becomes ARM when a processor name contains "ARM"; otherwise it stays 0.
     */
    public static final int ARM = 1;
    public static final int X86 = 2;

    private static final int ARM_V6 = 6;
    private static final int ARM_V7 = 7;
    private static final int ARM_V8 = 8;

    /**
     * One bit per flag found on a Features line; mFeatures ORs the matching bits together.
     */
    private static final int SWP = 1 << 0;
    private static final int HALF = 1 << 1;
    private static final int THUMB = 1 << 2;
    private static final int FASTMULT = 1 << 3;
    private static final int VFP = 1 << 4;
    private static final int EDSP = 1 << 5;
    private static final int VFPV3 = 1 << 6;
    private static final int VFPV3D16 = 1 << 7;
    private static final int VFPV3D32 = 1 << 8;
    private static final int NEON = 1 << 9;
    private static final int JAVA = 1 << 10;

    private static CpuInfo mInstance;

    private int mCPUFamily;
    private String mProcessor;
    private int mProcessorNumber;

    private int mArch;
    private int mFeatures;
    private String mBogoMIPS;
    private String mHardware;
    private boolean mFakeArmV7;

    // Short description: the first word of mProcessor.
    private String mProcessorShort;

    /**
     * Set from outside through setCaptureResotion and read only by getInfomation.
     */
    private int mCaptureWidth;
    private int mCaptureHeight;

    /**
     * The strings and counters start at known values, so a file that cannot be read leaves empty
     * names and zero counts. mBogoMIPS is the exception and stays null until a BogoMIPS line is
     * read.
     */
    private CpuInfo() {
        mProcessor = "";
        mProcessorShort = "";
        mHardware = "";
        mProcessorNumber = 0;
        mArch = 0;
        mFeatures = 0;
        mFakeArmV7 = false;
        File file = new File("/proc/cpuinfo");
        BufferedReader br = null;
        InputStreamReader ir = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ir = new InputStreamReader(fis);
            br = new BufferedReader(ir);

            String line;
            // Matching uses find(), so a pattern may hit anywhere in a line and the order of the
            // checks below matters. The capital-P Processor pattern is tried before the lowercase
            // processor one, and the digit-only architecture pattern is tried before the free-text
            // one.
            Pattern procLine = Pattern.compile("Processor\\s*:\\s*(.*)");
            Pattern modelLine = Pattern.compile("model name\\s*:\\s*(.*)");
            // Matches each "processor : N" entry; mProcessorNumber counts them, so it stays 0 if
            // none appear.
            Pattern processorLine = Pattern.compile("processor\\s*:\\s*\\d*");
            Pattern bogoMipsLine = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
            Pattern featureLine = Pattern.compile("Features\\s*:\\s*(.*)");
            Pattern cpuArchLine = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
            Pattern cpuArchNameLine = Pattern.compile("CPU architecture\\s*:\\s*(.*)");
            Pattern hardwareLine = Pattern.compile("Hardware\\s*:\\s*(.*)");

            while ((line = br.readLine()) != null) {
                Matcher procMatcher = procLine.matcher(line);
                if (procMatcher.find()) {
                    mProcessor = procMatcher.group(1);
                    this.setFamily(mProcessor);
                    continue;
                }

                Matcher modelMatcher = modelLine.matcher(line);
                if (modelMatcher.find()) {
                    mProcessor = modelMatcher.group(1);
                    this.setFamily(mProcessor);
                    continue;
                }

                Matcher procNumMatcher = processorLine.matcher(line);
                if (procNumMatcher.find()) {
                    mProcessorNumber++;
                    continue;
                }

                Matcher bogoMipsMatcher = bogoMipsLine.matcher(line);
                if (bogoMipsMatcher.find()) {
                    mBogoMIPS = bogoMipsMatcher.group(1);
                    continue;
                }

                Matcher featureMatcher = featureLine.matcher(line);
                if (featureMatcher.find()) {
                    this.setFeatures(featureMatcher.group(1));
                    continue;
                }

                // A numeric value such as "CPU architecture: 7" sets mArch to 7, and only one
                // digit is captured. A text value such as "AArch64" fails this pattern and falls
                // through to the next one.
                Matcher cpuArchMatcher = cpuArchLine.matcher(line);
                if (cpuArchMatcher.find()) {
                    String group = cpuArchMatcher.group(1);
                    try {
                        mArch = Integer.valueOf(group);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                Matcher cpuArchNameMatcher = cpuArchNameLine.matcher(line);
                if (cpuArchNameMatcher.find()) {
                    String group = cpuArchNameMatcher.group(1);
                    try {
                        // AArch64 is the only name recognised, and it maps to 8; any other text
                        // leaves mArch unchanged.
                        if (group.equalsIgnoreCase("AArch64")) {
                            mArch = ARM_V8;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                Matcher hardwareMatcher = hardwareLine.matcher(line);
                if (hardwareMatcher.find()) {
                    mHardware = hardwareMatcher.group(1);
                    continue;
                }

            }

        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed only if it was actually opened.
            try {
                if (br != null) {
                    br.close();
                }
                if (ir != null) {
                    ir.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so that the file is parsed at most once; the first caller pays for reading
     * /proc/cpuinfo.
     */
    public static synchronized CpuInfo getInstance() {
        if (mInstance == null) {
            mInstance = new CpuInfo();
        }
        return mInstance;
    }

    public int getFamily() {
        return mCPUFamily;
    }

    public int getProcessorNumber() {
        return mProcessorNumber;
    }

    public int getArch() {
        return mArch;
    }

    public String getBogoMIPS() {
        return mBogoMIPS;
    }

    /**
     * Requires the ARM family and a minimum version, so an ARM CPU at version 8 also counts as v6
     * and as v7.
     */
    public boolean isARMv6() {
        return (mCPUFamily == ARM && mArch >= ARM_V6);
    }

    public boolean isARMv7() {
        return (mCPUFamily == ARM && mArch >= ARM_V7);
    }

    /**
     * Unlike the v6 and v7 checks, this one does not require the ARM family, so an AArch64
     * architecture line alone makes it true.
     */
    public boolean isARMv8() {
        return (mArch >= ARM_V8);
    }

    public boolean isSupportNEON() {
        return ((mFeatures & NEON) != 0);
    }

    public boolean isSupportVFPV3() {
        return ((mFeatures & VFPV3) != 0);
    }

    public String getHardware() {
        return mHardware;
    }

    /**
     * Example: processor "ARMv7 Processor rev 3", four processor entries, features 639, hardware
     * "X" and a capture size of 640x480 give "ARMv7_4_639_X_640_480".
     */
    public String getInfomation() {
        StringBuilder builder = new StringBuilder();

        builder.append(notNullString(mProcessorShort));
        builder.append('_');
        builder.append(mProcessorNumber);
        builder.append('_');
        builder.append(notNullString(String.valueOf(mFeatures)));
        builder.append('_');
        builder.append(notNullString(mHardware));
        builder.append('_');
        builder.append(mCaptureWidth);
        builder.append('_');
        builder.append(mCaptureHeight);

        return builder.toString();
    }

    /**
     * Keeps the text before the first space as mProcessorShort, or the whole name when it has no
     * space or starts with one; "ARMv7 Processor rev 3" gives "ARMv7".
     */
    private void setFamily(String processor) {
        if (processor != null) {
            int index = processor.indexOf(" ");
            if (index > 0) {
                mProcessorShort = processor.substring(0, index);
            } else {
                mProcessorShort = processor;
            }
        }

        // A case-sensitive check. Later Processor or model name lines overwrite mProcessor but
        // never clear ARM once it has been set.
        if (processor.contains("ARM")) {
            mCPUFamily = ARM;
            return;
        }
    }

    /**
     * Uses plain substring tests, so longer names also set the shorter flags: "vfpv3d16" sets VFP,
     * VFPV3 and VFPV3D16. Bits build up across every Features line. Example: "swp half thumb
     * fastmult vfp edsp neon vfpv3" gives 1+2+4+8+16+32+512+64 = 639.
     */
    private void setFeatures(String ft) {
        if (ft.contains("swp")) {
            mFeatures |= SWP;
        }

        if (ft.contains("half")) {
            mFeatures |= HALF;
        }

        if (ft.contains("thumb")) {
            mFeatures |= THUMB;
        }

        if (ft.contains("fastmult")) {
            mFeatures |= FASTMULT;
        }

        if (ft.contains("vfp")) {
            mFeatures |= VFP;
        }

        if (ft.contains("edsp")) {
            mFeatures |= EDSP;
        }

        if (ft.contains("vfpv3")) {
            mFeatures |= VFPV3;
        }

        if (ft.contains("vfpv3d16")) {
            mFeatures |= VFPV3D16;
        }

        if (ft.contains("vfpv3d32")) {
            mFeatures |= VFPV3D32;
        }

        if (ft.contains("neon")) {
            mFeatures |= NEON;
        }

        if (ft.contains("java")) {
            mFeatures |= JAVA;
        }
    }

    /**
     * Only feeds the last two fields of getInfomation.
     */
    public void setCaptureResotion(int width, int height) {
        mCaptureWidth = width;
        mCaptureHeight = height;
    }

    private String notNullString(String target) {
        if (target == null) {
            return "";
        }

        return target;
    }
}
