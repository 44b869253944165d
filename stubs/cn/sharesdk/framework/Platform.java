// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * A sharing target by name. With no sharing service here, share() reports a failure to the
 * listener instead of sending anything.
 */
public class Platform {
    /** The action code of a share, as the listener receives it. */
    private static final int SHARE_ACTION = 9;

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
        if (listener != null) {
            listener.onError(this, SHARE_ACTION,
                    new UnsupportedOperationException("sharing service not available: " + name));
        }
    }

    /**
     * What to share; kept as given.
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
