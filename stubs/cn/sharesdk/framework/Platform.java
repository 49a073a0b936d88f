/*
 * Stand-in for ShareSDK's platform (cn.sharesdk.framework), a social sharing service: nothing is
 * sent anywhere. share checks that the params hold what their share type needs and reports the
 * outcome to the listener.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private String imagePath;
        private String imageUrl;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private PlatformActionListener listener = null;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called before share returns, on the caller's thread, with an empty result
     * map, whereas ShareSDK's share returns at once and calls the listener later, once the
     * platform has answered.
     */
    public void share(ShareParams params) {
        String missing = null;
        if (params.shareType == SHARE_TEXT && isEmpty(params.text)) {
            missing = "text";
        } else if (params.shareType == SHARE_IMAGE && isEmpty(params.imagePath) && isEmpty(params.imageUrl)) {
            missing = "an image path or URL";
        } else if (params.shareType == SHARE_WEBPAGE && isEmpty(params.url) && isEmpty(params.titleUrl)) {
            missing = "a URL";
        }
        if (missing == null) {
            listener.onComplete(this, params.shareType, new HashMap<String, Object>());
        } else {
            listener.onError(this, params.shareType, new IllegalArgumentException("share type " + params.shareType + " needs " + missing));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
