/* Stand-in for ShareSDK's Twitter platform name (a sharing service, not served here). */
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
