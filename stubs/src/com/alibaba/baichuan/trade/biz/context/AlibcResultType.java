// Stand-in for the Baichuan trade SDK: result kinds (TYPEOPEN: the page was opened).
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPEOPEN, TYPECART, TYPEPAY
}
