// Stand-in for com.qq.e.ads.cfg.DownAPPConfirmPolicy (GDT app download confirmation policy).
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
