/* Stand-in for ShareSDK's Facebook platform name (a sharing service, not served here). */
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
