// Stand-in for com.qq.e.ads.banner.ADSize (GDT banner sizes).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
