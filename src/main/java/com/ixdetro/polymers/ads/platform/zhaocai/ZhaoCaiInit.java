/*
 * Sets the config's appKey as the SDK app id, then builds the request configuration: subKey
 * becomes the code id, and adStyle 0 requests one ad while any other value requests ten.
 */
package com.ixdetro.polymers.ads.platform.zhaocai;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.zhaocai.ad.sdk.AdConfiguration;
import com.zhaocai.ad.sdk.ZhaoCaiSDK;

public class ZhaoCaiInit {
    public static AdConfiguration createConfig(ADOnlineConfig config) {
        ZhaoCaiSDK.INSTANCE.setAppId(ContextUtils.getContext(), config.appKey);
        return new AdConfiguration.Builder()
                .setAdCount(config.adStyle == 0 ? 1 : 10)
                .setCodeId(config.subKey)
                .build();
    }

}
