// Stand-in for the GDT ad SDK: confirm policy for app-download ads.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
