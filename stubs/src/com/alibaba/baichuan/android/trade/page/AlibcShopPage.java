// Stand-in for the Baichuan trade SDK: a shop page given by its URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcPage {
    public AlibcShopPage(String url) {
        super(url);
    }
}
