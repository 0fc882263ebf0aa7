// Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that is not rebuilt: one
// platform (WeChat, QQ, Weibo...). share() keeps what it was given (title, text, links, image)
// as the platform's last post on this device (the "ShareSDK" preferences, "<name>_title"...);
// share() and authorize() report onComplete on the main thread; authorize() gives the platform
// an account (an id kept per platform on this device) that getDb().getUserId(), isValid() and
// removeAccount() follow.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        public String text;
        public String imagePath;
        public String title;
        public String titleUrl;
        public String url;
        public String imageUrl;
        public String site;
        public String siteUrl;
        public int shareType;
        public Bitmap imageData;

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

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final String name;
    private final SharedPreferences accounts;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
        accounts = context.getApplicationContext().getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub share only saves the params in the ShareSDK preferences and always reports
     * onComplete; the real share sends the post to the platform and can end in onError or
     * onCancel.
     */
    public void share(ShareParams params) {
        accounts.edit().putString(name + "_title", params.title).putString(name + "_text", params.text)
                .putString(name + "_url", params.url).putString(name + "_titleUrl", params.titleUrl)
                .putString(name + "_imageUrl", params.imageUrl).putString(name + "_imagePath", params.imagePath).apply();
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    public void authorize() {
        String id = accounts.getString(name + "_id", null);
        if (id == null) {
            // This stub makes up a random id kept per platform name; the real authorize signs in
            // to the platform and takes the user id from it.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        accounts.edit().putString(name + "_id", id).putBoolean(name + "_valid", true).apply();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", id);
        complete(ACTION_AUTHORIZING, res);
    }

    public boolean isValid() {
        return accounts.getBoolean(name + "_valid", false);
    }

    public void removeAccount() {
        accounts.edit().putBoolean(name + "_valid", false).apply();
    }

    public PlatformDb getDb() {
        return new PlatformDb(isValid() ? accounts.getString(name + "_id", null) : null);
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }
}
