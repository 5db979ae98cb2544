// Stand-in for the juhe ad SDK: start settings (the app key); its presence marks the SDK as available.
package com.calroza.juhe_sdk;

import android.content.Context;

public class SDKConfiguration {
    private final String appKey;

    private SDKConfiguration(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder(Context context) {
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public SDKConfiguration build() {
            return new SDKConfiguration(appKey);
        }
    }
}
