// Stand-in for the iFlytek ad SDK: native ad events.
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {
    void onADLoaded(List<NativeADDataRef> list);

    void onAdFailed(AdError adError);

    void onConfirm();

    void onCancel();
}
