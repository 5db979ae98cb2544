// Stand-in for the GDT ad SDK: browser choice for ad landing pages.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
