// Stand-in for the Baichuan trade SDK: a trade result.
package com.alibaba.baichuan.trade.biz.context;

import java.util.ArrayList;
import java.util.List;

public class AlibcTradeResult {
    public AlibcResultType resultType;
    public PayResult payResult = new PayResult();

    public AlibcTradeResult(AlibcResultType resultType) {
        this.resultType = resultType;
    }

    public static class PayResult {
        public List<String> paySuccessOrders = new ArrayList<>();
    }
}
