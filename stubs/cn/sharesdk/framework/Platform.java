/*
 * Stand-in for ShareSDK's Platform (a sharing service, not served here). There is no sharing service
 * or platform client on this host: share() reports onError to the listener, as the SDK does when the
 * platform can't be reached (Instagram: its client is not installed).
 */
package cn.sharesdk.framework;

import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.instagram.InstagramClientNotExistException;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        Throwable error = Instagram.NAME.equals(name)
                ? new InstagramClientNotExistException()
                : new IllegalStateException("no " + name + " sharing service on this device");
        listener.onError(this, ACTION_SHARE, error);
    }

    public static class ShareParams {
        private String text;
        private String url;
        private String imagePath;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
