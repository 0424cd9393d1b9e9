// Stand-in for com.qq.e.ads.cfg.BrowserType (GDT landing page browser choice).
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default
}
