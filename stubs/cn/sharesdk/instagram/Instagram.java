/* Stand-in for ShareSDK's Instagram platform name (a sharing service, not served here). */
package cn.sharesdk.instagram;

public class Instagram {
    public static final String NAME = "Instagram";
}
