/* Stand-in for ShareSDK's error when the Instagram client is not installed (a sharing service, not served here). */
package cn.sharesdk.instagram;

public class InstagramClientNotExistException extends Exception {
    public InstagramClientNotExistException() {
        super("Instagram client is not installed");
    }
}
