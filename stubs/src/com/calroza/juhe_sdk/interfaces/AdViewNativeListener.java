// Stand-in for the juhe ad SDK: native ad events.
package com.calroza.juhe_sdk.interfaces;

import java.util.ArrayList;

public interface AdViewNativeListener {
    void onAdRecieved(String uniqueId, ArrayList list);

    void onAdFailed(String message);

    void onAdStatusChanged(String uniqueId, int status);
}
