// Stand-in for the Baichuan trade SDK: an add-to-cart page given by its URL (opened only; nothing is added).
package com.alibaba.baichuan.android.trade.page;

public class AlibcAddCartPage extends AlibcPage {
    public AlibcAddCartPage(String url) {
        super(url);
    }
}
