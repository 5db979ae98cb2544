// Stand-in for the ZhaoCai ad SDK: feed ad events.
package com.zhaocai.ad.sdk;

import java.util.List;

public interface ZhaoCaiFeedListener {
    void onFailed(int code, String message);

    void onFeedLoad(List<ZhaoCaiNative> list);
}
