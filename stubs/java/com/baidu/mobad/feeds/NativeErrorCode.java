// Stand-in for com.baidu.mobad.feeds.NativeErrorCode (Baidu native ad error codes).
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
