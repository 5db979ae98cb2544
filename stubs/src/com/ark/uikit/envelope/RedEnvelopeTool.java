// Stand-in for the ark uikit library: red-envelope settings and links from the common config
// (keys ad_dialog_enable, ad_dialog_bottom, ad_dialog_links = JSON array of URLs).
package com.ark.uikit.envelope;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.polymers.common.data.ConfigMapLoader;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class RedEnvelopeTool {
    private static Context sContext;
    private static int sLinkIndex;

    private final int dismissType;
    private final boolean defaultEnable;
    private final OnLaunchListener launchListener;

    private RedEnvelopeTool(Builder builder) {
        dismissType = builder.dismissType;
        defaultEnable = builder.defaultEnable;
        launchListener = builder.launchListener;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Map<String, String> getConfig() {
        return sContext == null ? new HashMap<String, String>() : ConfigMapLoader.getResponseMap(sContext);
    }

    /** The configured links in turn; about:blank when there are none. */
    public static String getNextLink() {
        String[] links = getLinks();
        if (links.length == 0) return "about:blank";
        return links[sLinkIndex++ % links.length];
    }

    private static String[] getLinks() {
        try {
            JSONArray array = new JSONArray(getConfig().get("ad_dialog_links"));
            String[] links = new String[array.length()];
            for (int i = 0; i < links.length; i++) links[i] = array.getString(i);
            return links;
        } catch (Exception e) {
            return new String[0];
        }
    }

    public void preload(final Activity activity, final OnPreloadListener listener) {
        sContext = activity.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> config = getConfig();
                boolean enable = config.containsKey("ad_dialog_enable")
                        ? TextUtils.equals("true", config.get("ad_dialog_enable")) : defaultEnable;
                boolean bottom = TextUtils.equals("true", config.get("ad_dialog_bottom"));
                String[] links = getLinks();
                String initUrl = links.length > 0 ? links[0] : "";
                listener.onStatus(enable, !enable, bottom, initUrl, links);
                if (!enable) return;
                if (links.length == 0) {
                    listener.onLoadFailed(initUrl);
                } else {
                    listener.onResourceReady(new RedEnvelopeDialog(activity, dismissType, bottom, launchListener));
                }
            }
        });
    }

    public interface OnLaunchListener {
        void onShouldLaunch(View v);
    }

    public interface OnPreloadListener {
        void onResourceReady(RedEnvelopeDialog dialog);

        void onLoadFailed(String url);

        void onStatus(boolean isEnable, boolean isHidden, boolean isBottom, String initUrl, String[] links);
    }

    public static class Builder {
        private int dismissType;
        private boolean defaultEnable;
        private OnLaunchListener launchListener;

        public Builder withDismissType(int dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder withDefaultEnable(boolean defaultEnable) {
            this.defaultEnable = defaultEnable;
            return this;
        }

        public Builder withLaunch(OnLaunchListener launchListener) {
            this.launchListener = launchListener;
            return this;
        }

        public RedEnvelopeTool build() {
            return new RedEnvelopeTool(this);
        }
    }
}
