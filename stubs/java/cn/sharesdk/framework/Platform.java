// Stand-in for ShareSDK: a share target. The target's client app and service cannot be had; the
// stand-in takes the client's part: a share that holds the content its type needs (a text; an
// image; a title and a link for a web page) completes, and the result holds what was shared; a
// share that lacks it reports onError to the action listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    protected Platform() {
    }

    /** The platform's NAME. */
    protected abstract String getName();

    /** True where the platform links a web page by the title URL (QQ, QZone), else by the URL. */
    protected boolean linksByTitleUrl() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        String link = linksByTitleUrl() ? params.titleUrl : params.url;
        String image = params.imageData != null ? "bitmap" : !TextUtils.isEmpty(params.imagePath) ? params.imagePath
                : !TextUtils.isEmpty(params.imageUrl) ? params.imageUrl
                : params.imageArray != null && params.imageArray.length > 0 ? params.imageArray[0] : null;
        String missing = null;
        if (params.shareType == SHARE_TEXT && TextUtils.isEmpty(params.text)) {
            missing = "text";
        } else if (params.shareType == SHARE_IMAGE && image == null) {
            missing = "image";
        } else if (params.shareType == SHARE_WEBPAGE && (TextUtils.isEmpty(params.title) || TextUtils.isEmpty(link))) {
            missing = "title and link";
        }
        if (listener == null) {
            return;
        }
        if (missing != null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException(getName() + ": the share has no " + missing));
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("text", params.text);
        result.put("title", params.title);
        result.put("url", link);
        result.put("image", image);
        listener.onComplete(this, ACTION_SHARE, result);
    }

    /** What to share. */
    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private String[] imageArray;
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

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setImageArray(String[] imageArray) {
            this.imageArray = imageArray;
        }

        /** The site's name and page (QZone) are shown beside the share; the check needs neither. */
        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
