// Stand-in for the Baichuan trade SDK: show options (not used by the stand-in).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean proxyWebview) {
    }

    public void setClientType(String clientType) {
    }
}
