/* Stand-in for ShareSDK (not served): a sharing / sign-in platform. Sign-in is not rebuilt and no app is started:
 * authorize() answers for an account whose id, name and avatar are made up from the platform name; share() takes
 * the content and reports completion. Both report to the PlatformActionListener on the calling thread. */
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        String key = name.toLowerCase(Locale.US);
        db.userId = key + "_openid";
        db.userName = name + "用户";
        db.userIcon = "http://files.example/files/" + key + "_avatar.png";
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        res.put("icon", db.userIcon);
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, res);
        }
    }

    public void share(ShareParams params) {
        Log.d("ShareSDK", name + " share: " + params.title + " | " + params.text + " | " + params.imageUrl + " | "
                + (params.url != null ? params.url : params.titleUrl));
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }

    public static class ShareParams {
        String title;
        String text;
        String imageUrl;
        String titleUrl;
        String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
