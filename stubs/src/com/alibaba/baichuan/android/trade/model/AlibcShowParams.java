// Stand-in for the Baichuan trade SDK: show options (kept, not used by the stand-in).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private String clientType;

    public AlibcShowParams(OpenType openType, boolean proxyWebview) {
        this.openType = openType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
